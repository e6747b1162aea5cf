/*
 * Sets a ListView or GridView's layout height to the total height of its content, so the view can
 * show every row without scrolling on its own. Each method measures items from its adapter, writes
 * the height into the view's layout params and returns it. A null adapter leaves the view
 * unchanged and returns 0.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

public class ViewHightUtil {
	
	/**
	 * Assumes every row is as tall as item 0. For 4 items of 60 px with a 2 px divider this gives
	 * 240 + 6 = 246. With isLoadMore, the last row counts as a fixed 50 dp instead. An empty
	 * adapter returns 0.
	 */
	public static int setListViewHeightBasedOnChildren(ListView listView,Context context,boolean isLoadMore) {
		int height = 0;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null && listAdapter.getCount() > 0) {
			int totalHeight = 0;
			View listItem = listAdapter.getView(0, null, listView);
			listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so the item reports its
			// natural height.
			listItem.measure(0,0);
			if(isLoadMore){
				totalHeight += listItem.getMeasuredHeight() * (listAdapter.getCount() - 1);
				totalHeight+= DensityUtils.dp2px(context, 50.0F);
			}else{
				totalHeight += listItem.getMeasuredHeight() * listAdapter.getCount();
			}
			// The list must already have layout params for the height to be written.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
			height = params.height;
		}
		return height;
	}

	/**
	 * 根据列数和每行子项的高度设置GridView的高度
	 *
	 * @param gridView
	 * @param emptyViewHeight  为空固定高度
	 * @return
	 */
	public static int setGridViewHeightBasedOnChildren(GridView gridView,int emptyViewHeight) {
		int height = 0;
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			int row=0;
			//获取GridView的列数
			Class<?> gridViewClass = gridView.getClass();
			int mRequestedNumColumns = 0;
			int mRequestedHorizontalSpacing =0;
			try {
				// Reads private GridView fields by reflection. If this fails, the column count
				// falls back to getNumColumns().
				Field mRequestedNumColumnsfiled = gridViewClass.getDeclaredField("mRequestedNumColumns");
				mRequestedNumColumnsfiled.setAccessible(true);
				mRequestedNumColumns=(int) mRequestedNumColumnsfiled.get(gridView);

				Field mRequestedHorizontalSpacingfiled = gridViewClass.getDeclaredField("mRequestedHorizontalSpacing");
				mRequestedHorizontalSpacingfiled.setAccessible(true);
				mRequestedHorizontalSpacing=(int) mRequestedHorizontalSpacingfiled.get(gridView);

			} catch (Exception e) {
				e.printStackTrace();
				// The fallback applies only when the column field could not be read.
				if (mRequestedNumColumns == 0) {
					mRequestedNumColumns = gridView.getNumColumns();
				}
			}
			//获取GridViewItem的数目是否为该行列的整数倍,
			if(listAdapter.getCount()%mRequestedNumColumns>0){
				// This rounds up to whole rows: 7 items in 3 columns give 3 rows.
				row=listAdapter.getCount()/mRequestedNumColumns+1;
			}else{
				row=listAdapter.getCount()/mRequestedNumColumns;
			}
			int totalHeight = 0;
			if(row>0){
				for (int i = 0; i < row; i++) {
					// Adapter positions 0 through row - 1 are measured, and each gives the height
					// of one row.
					View listItem = listAdapter.getView(i, null, gridView);
					listItem.measure(0,0);
					totalHeight += listItem.getMeasuredHeight() ;
				}
			}else {
				totalHeight = emptyViewHeight;
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// Vertical spacing is added between rows, plus a fixed 15 px. With 0 rows this gives
			// emptyViewHeight - spacing + 15.
			params.height = totalHeight+(row-1)*gridView.getVerticalSpacing()+15;
			gridView.setLayoutParams(params);
			height = params.height;
		}
		return height;
	}
	
}
