package in.dallanor.karaoke.adapter;

import android.view.View;

/**
 * Abstract page source: subclasses give the page count, the view, and fill a container per
 * position.
 */
public abstract class PageAdapter {

	/**
	 * Fills the given container with the content of a page.
	 * 
	 * @param containerView
	 *            The view that holds the page content.
	 * @param position
	 *            Which page.
	 */
	public abstract void addContent(View containerView, int position);

	/**
	 * Count for pages.
	 */
	public abstract int getCount();

	public abstract View getView();

}
