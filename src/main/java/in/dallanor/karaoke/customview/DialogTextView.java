/*
 * TextView whose constructors all pass R.attr.DialogSingleTextView as the default style attribute,
 * so the theme's value for that attribute styles every instance, including ones created in code.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import in.dallanor.karaoke.R;

public class DialogTextView extends TextView
{
	public DialogTextView(Context context) {
		super(context, null, R.attr.DialogSingleTextView);
	}	
	
	public DialogTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.attr.DialogSingleTextView);
	}

	public DialogTextView(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.DialogSingleTextView);
	}

}
