/*
 * Base for list adapters that show one empty-state row when the data list is null or empty, unless
 * the constructor flag turns that off. Subclasses supply the item view and an optional empty view;
 * getView picks between them by the row type, which depends only on whether data exists.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.dallanor.karaoke.R;

import java.util.List;

public abstract class BaseProfileAdapter<T> extends BaseAdapter {

	private boolean view_null_type = true;

	static final int TYPE_NORMAL = 0;
	static final int TYPE_EMPTY = 1;

	protected List<T> mData;
	public Context mContext;

	protected BaseProfileAdapter(Context context, List<T> data, boolean type) {
		mContext = context;
		mData = data;
		view_null_type = type;
	}

	protected BaseProfileAdapter(Context context, List<T> data) {
		this(context, data, true);
	}

	@Override
	public final int getCount() {
		// With data, or with the flag false, the count is the list size or 0 for a null list;
		// otherwise it is 1 for the empty row.
		if ((mData != null && !mData.isEmpty()) || !view_null_type) {
			return mData == null ? 0 : mData.size();
		} else {
			return 1;
		}
	}
	
	
	 
	@Override
	public final int getItemViewType(int position) {
		if (mData == null || mData.isEmpty()) {
			return TYPE_EMPTY;
		} else {
			return TYPE_NORMAL;
		}
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	 

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final T getItem(int position) {
		// Positions past the end, and the empty row, give null.
		if (mData != null && !mData.isEmpty() && position < mData.size()) {
			return mData.get(position);
		}
		return null;
	}
	public void removeDataItem(int position) {
		if ( mData != null && !mData.isEmpty() ) {
			mData.remove( position );
		}
	}
	public void removeDataItem(T obj) {
		if ( mData != null && !mData.isEmpty() ) {
			mData.remove( obj );
		}
	}
	
	public void addDataItem(T t){
		// Adds only when the list already holds items; on a null or empty list the call does
		// nothing. None of these edits call notifyDataSetChanged, so callers refresh the list
		// themselves.
		if(mData != null && !mData.isEmpty()){
			mData.add(t);
		}
	}
	
	public void addAllDataItem(List<T> data){
		if(mData != null){
			mData.addAll(data);
		}
	}
	
	public void addAllTopDataItem(List<T> data){
		if(mData != null){
			mData.addAll(0,data);
		}
	}
	
	public List<T> getmData() {
		return mData;
	}


	 
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (TYPE_EMPTY == getItemViewType(position)) {
			view = creatEnptyView(mContext,convertView, parent);
			// A null empty view falls back to the shared empty layout only while the flag is true;
			// with the flag false an empty list counts 0 rows, so this branch is not reached.
			if (view == null && view_null_type) {
				view = LayoutInflater.from(mContext).inflate(R.layout.view_profiles_empty,parent, false);
			}
		} else {
			view = creatItemView(mContext, position, convertView, parent);
		}
		return view;
	}

	public abstract View creatItemView(Context context, int position,
			View convertView, ViewGroup parent);
	public abstract View creatEnptyView(Context context,
			View convertView, ViewGroup parent);

}
