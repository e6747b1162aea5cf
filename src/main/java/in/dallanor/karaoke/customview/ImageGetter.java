package in.dallanor.karaoke.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Resolves an img src of Html.fromHtml as a drawable resource name (e.g. "whisper_tag"), drawn at
 * its own size.
 */
public class ImageGetter implements Html.ImageGetter {

    private Context mContext;

    public ImageGetter(Context context) {
        mContext = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = mContext.getResources().getIdentifier(source, "drawable", mContext.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = mContext.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
