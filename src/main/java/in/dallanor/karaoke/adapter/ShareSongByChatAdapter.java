/*
 * Shows a friend list for sharing a song in chat, or a single placeholder row when there are no
 * friends. When the list is null or empty, getCount returns 1 and getView inflates a new
 * placeholder whose contents depend on state: 1 shows a loading gif, 2 shows a failure view whose
 * retry button goes to the hosting ShareSongByChatActivity, and 3 shows an empty hint. Otherwise
 * rows are recycled through ViewHolder, and each avatar carries its FriendInfo as a tag and uses
 * the click listener given to the constructor. setState alone does not redraw; the placeholder
 * changes on the next getView.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FriendInfo;
import in.dallanor.karaoke.ui.message.chat.ShareSongByChatActivity;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.List;

public class ShareSongByChatAdapter extends BaseAdapter {
    /**
     * The empty list is replaced in the constructor by the caller's list, which may be null;
     * getCount and getView both allow for that.
     */
    private List<FriendInfo> mDatas = new ArrayList<>();
    private View.OnClickListener mListener;
    private Context mContext;
    /**
     * Pixel height for the placeholder row, which spans the full width.
     */
    private int placeholder_height;
    // 用来控制状态
    private int state = 1;

    public ShareSongByChatAdapter(Context context, List<FriendInfo> datas, View.OnClickListener onClickListener,
                                  int placeholder_height) {
        this.mContext = context;
        this.mDatas = datas;
        this.mListener = onClickListener;
        this.placeholder_height = placeholder_height;
    }

    @Override
    public int getCount() {
        // One extra row stands in for the placeholder: a null or empty list gives 1, and three
        // friends give 3.
        return mDatas != null && mDatas.size() != 0 ? mDatas.size() : 1;
    }

    @Override
    public FriendInfo getItem(int position) {
        // Valid only when the list is non-empty; getView calls it only in that case.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (mDatas == null || mDatas.size() == 0) {
            // The placeholder is inflated anew on every call and never tagged, so the tag check
            // below will not treat it as a friend row if it is recycled.
            RelativeLayout viewPlaceholderDetail = (RelativeLayout) View.inflate(mContext, R.layout.tag_detail_placeholder, null);
            view = viewPlaceholderDetail;
            viewPlaceholderDetail.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, placeholder_height));
            viewPlaceholderDetail.setGravity(Gravity.CENTER);
            SimpleDraweeView placeholder_loading = (SimpleDraweeView) viewPlaceholderDetail.findViewById(R.id.tag_detail_placeholder_loading);
            View placeholder_failed = viewPlaceholderDetail.findViewById(R.id.tag_detail_placeholder_failed);
            View placeholder_empty = viewPlaceholderDetail.findViewById(R.id.tag_detail_placeholder_empty);
            ImageView empty_imageview = (ImageView) viewPlaceholderDetail.findViewById(R.id.tag_detail_placeholder_empty_imageview);
            TextView empty_hint = (TextView) viewPlaceholderDetail.findViewById(R.id.tag_detail_placeholder_empty_hint);
            // A state other than 1, 2 or 3 leaves the children as the layout inflates them.
            switch (state) {
                case 1:
                    FrescoUtils2.playGif(placeholder_loading).url(R.drawable.tag_detail_placeholder_loading).build();
                    placeholder_loading.setVisibility(View.VISIBLE);
                    placeholder_failed.setVisibility(View.GONE);
                    placeholder_empty.setVisibility(View.GONE);
                    break;
                case 2:
                    placeholder_loading.setVisibility(View.GONE);
                    placeholder_failed.setVisibility(View.VISIBLE);
                    placeholder_empty.setVisibility(View.GONE);
                    // The cast needs the context to be a ShareSongByChatActivity, which then
                    // handles the retry click.
                    viewPlaceholderDetail.findViewById(R.id.tag_detail_placeholder_failed_retry).setOnClickListener((ShareSongByChatActivity) mContext);
                    break;
                case 3:
                    placeholder_loading.setVisibility(View.GONE);
                    placeholder_failed.setVisibility(View.GONE);
                    placeholder_empty.setVisibility(View.VISIBLE);
                    empty_imageview.setImageResource(R.drawable.fans_isempty);
                    empty_hint.setText(R.string.guanzhu_list_nodata);
                    break;
            }
        } else {
            FriendInfo mFriendInfo;
            ShareSongByChatAdapter.ViewHolder viewHolder;
            // A recycled view without a tag, such as the placeholder, is inflated again instead of
            // reused.
            if (convertView != null && convertView.getTag()!=null) {
                viewHolder = (ShareSongByChatAdapter.ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ShareSongByChatAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
                viewHolder.mAvatar = (SimpleDraweeView) convertView.findViewById(R.id.friend_avatar);
                viewHolder.mName = (TextView) convertView.findViewById(R.id.friend_name);
                viewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.friend_layout);
                viewHolder.fengexian=convertView.findViewById(R.id.fengexian);
                convertView.setTag(viewHolder);
            }
            mFriendInfo = getItem(position);
            viewHolder.mName.setText(mFriendInfo.mUserInfo.getmNickName());
            // The shared listener receives the avatar view and can read the friend from the tag
            // set on the next line.
            viewHolder.mAvatar.setOnClickListener(mListener);
            viewHolder.mAvatar.setTag(mFriendInfo);
            // An empty or null avatar path shows the placeholder avatar instead of loading a URL.
            if ((TextUtils.isEmpty(mFriendInfo.mUserInfo.getmAvatarPath()))){
                FrescoUtils2.load(viewHolder.mAvatar).url(R.drawable.placeholder_circle_avatar).build();
            }else{
                FrescoUtils2.load(viewHolder.mAvatar).url(mFriendInfo.mUserInfo.getmAvatarPath()).build();
            }
            // The divider is hidden only when exactly one friend is listed; with more friends,
            // every row, including the last one, shows it.
            if (mDatas.size()==1)
                viewHolder.fengexian.setVisibility(View.INVISIBLE);
            else
                viewHolder.fengexian.setVisibility(View.VISIBLE);
            view = convertView;
        }
        return view;
    }
    public int getState() {
        return state;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list for the placeholder to
     * change.
     */
    public void setState(int state) {
        this.state = state;
    }
    static class ViewHolder {
        private SimpleDraweeView mAvatar;
        private LinearLayout mLayout;
        private View fengexian;
        private TextView mName;
    }
}
