/*
 * Shows a list of TagSearchBean.Tag as single-line rows, one tag name per row, reusing recycled
 * rows where the list view offers them.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.dallanor.karaoke.commbean.TagSearchBean;

import java.util.List;

/**
 * One row per tag, showing its name (TagSelectActivity, tag search).
 */
public class TagSelectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TagSearchBean.Tag> mData;

    public TagSelectAdapter(Context context, List<TagSearchBean.Tag> data) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied, so changes the caller makes to it
        // show after notifyDataSetChanged.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without attaching to parent, and the root of this layout is a
            // TextView, which the cast below relies on.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getName());
        return convertView;
    }
}
