/*
 * Shows event rule entries, each made of an optional title, description and image. In every row,
 * each part is hidden when its string is empty and shown and filled otherwise. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.EventRulesBean;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.List;

public class EventRulesAdapter extends BaseAdapter {
    private Context mContext;
    private List<EventRulesBean> mData;
    private LayoutInflater mInflater;

    private static class ViewHolder {
        private LinearLayout linearLayoutTitle;
        private TextView textViewTitle;
        private TextView textViewMessage;
        private SimpleDraweeView simpleDraweeView;
    }

    public EventRulesAdapter(Context context, List<EventRulesBean> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mData == null ? 0 : mData.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Every view this adapter returns comes from the one rule layout with a ViewHolder tag, so
        // the cast in the else branch holds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_event_rules, null);
            viewHolder.linearLayoutTitle = (LinearLayout) convertView.findViewById(R.id.item_event_rules_title_layout);
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.item_event_rules_title);
            viewHolder.textViewMessage = (TextView) convertView.findViewById(R.id.item_event_rules_message);
            viewHolder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.item_event_rules_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EventRulesBean itemBean = mData.get(position);
        // Visibility is set in both branches because a recycled row that hid its title must show
        // it again.
        if (TextUtils.isEmpty(itemBean.getTitle())) {
            viewHolder.linearLayoutTitle.setVisibility(View.GONE);
        } else {
            viewHolder.textViewTitle.setText(itemBean.getTitle());
            viewHolder.linearLayoutTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itemBean.getDesc())) {
            viewHolder.textViewMessage.setVisibility(View.GONE);
        } else {
            // Each tab in the description becomes a line break. For example, "a\tb" is shown as
            // "a" and "b" on two lines.
            viewHolder.textViewMessage.setText(itemBean.getDesc().replace("\t", "\n"));
            viewHolder.textViewMessage.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(itemBean.getImg())) {
            viewHolder.simpleDraweeView.setVisibility(View.GONE);
        } else {
            // Loads the image URL as given, with no size suffix and no resize.
            FrescoUtils2.load(viewHolder.simpleDraweeView).url(itemBean.getImg()).build();
            viewHolder.simpleDraweeView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
