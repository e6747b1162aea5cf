/*
 * Plain view built in code that shows the dot_normal drawable as its background.
 */
package in.dallanor.karaoke.customview;

import android.content.Context;
import android.view.View;

import in.dallanor.karaoke.R;

public class DotView extends View {
	
	public DotView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.dot_normal);
	}

}
