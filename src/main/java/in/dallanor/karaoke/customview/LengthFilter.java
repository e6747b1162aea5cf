package in.dallanor.karaoke.customview;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the text within max chars like InputFilter.LengthFilter, and calls onCharsOerflow()
 * whenever input had to be cut.
 */
public abstract class LengthFilter extends InputFilter.LengthFilter {

    public LengthFilter(int max) {
        super(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null) {
            onCharsOerflow();
        }
        return result;
    }

    public abstract void onCharsOerflow();
}
