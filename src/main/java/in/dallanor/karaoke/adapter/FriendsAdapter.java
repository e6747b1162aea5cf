/*
 * Binds FriendInfo entries to rows with avatar, nickname, a divider and a follow-state icon. It
 * handles no clicks itself: the row layout, the avatar and, for other users, the relation icon are
 * all given the single listener passed in. Each of those views is tagged with its FriendInfo, so
 * the listener can tell which friend was tapped from the view's tag.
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

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FriendInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    private Context mContext;
    private List<FriendInfo> mDatas = new ArrayList<>();
    private View.OnClickListener mListener;

    public FriendsAdapter(Context context, List<FriendInfo> datas, View.OnClickListener listener) {
        mContext = context;
        // The list passed in replaces the initial empty list, so a null argument makes getCount
        // throw.
        mDatas = datas;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public FriendInfo getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend, viewGroup, false);
            viewHolder.mAvatar = (SimpleDraweeView) view.findViewById(R.id.friend_avatar);
            viewHolder.mName = (TextView) view.findViewById(R.id.friend_name);
            viewHolder.mRelation = (SimpleDraweeView) view.findViewById(R.id.friend_relations);
            viewHolder.mLayout=(LinearLayout)view.findViewById(R.id.friend_layout);
            viewHolder.fengexian = view.findViewById(R.id.fengexian);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) view.getTag();
        }

        FriendInfo friendInfo=getItem(i);
        viewHolder.mName.setText(friendInfo.mUserInfo.mNickName);
        // The friend's UID must be non-null for this comparison. The user's own row hides the
        // relation icon with INVISIBLE, which keeps its space in the layout.
        if(friendInfo.mUserInfo.mUID.equals(LoginManager.getLoginUserID())){
            viewHolder.mRelation.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.mRelation.setVisibility(View.VISIBLE);
            // Only a follow flag of exactly 1 shows the followed image. Every other value shows
            // the follow image.
            if(1==friendInfo.mUserInfo.mIsFollowed) {
                FrescoUtils2.load(viewHolder.mRelation).url(R.drawable.followed)
                        .setPressDrawable(mContext, mContext.getResources().getDrawable(R.drawable.followed_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE).build();
            }else{
                FrescoUtils2.load(viewHolder.mRelation).url(R.drawable.follow)
                        .setPressDrawable(mContext, mContext.getResources().getDrawable(R.drawable.follow_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE).build();
            }
            // The tag is set on every bind, so a recycled view always carries the FriendInfo of
            // the row it now shows.
            viewHolder.mRelation.setTag(friendInfo);
            viewHolder.mRelation.setOnClickListener(mListener);
        }
        viewHolder.mLayout.setOnClickListener(mListener);
        viewHolder.mLayout.setTag(friendInfo);
        viewHolder.mAvatar.setOnClickListener(mListener);
        viewHolder.mAvatar.setTag(friendInfo);
        // An empty avatar path uses the placeholder resource. Any other path is loaded as an HTTP
        // URI at 100x100.
        if(TextUtils.isEmpty(friendInfo.mUserInfo.mAvatarPath)) FrescoUtils.setImageFromResource(R.drawable.placeholder_circle_avatar,viewHolder.mAvatar);
        else FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI,friendInfo.mUserInfo.mAvatarPath,viewHolder.mAvatar,100,100);

        // The divider is hidden only when the list holds exactly one friend. With two or more,
        // every row shows it, the last row included.
        if(mDatas.size()==1)
            viewHolder.fengexian.setVisibility(View.INVISIBLE);
        else
            viewHolder.fengexian.setVisibility(View.VISIBLE);

        return view;
    }

    static class ViewHolder{
        private SimpleDraweeView mAvatar;
        private TextView mName;
        private SimpleDraweeView mRelation;
        private LinearLayout mLayout;
        private View fengexian;
    }
}
