/*
 * Binds a list of user profiles into rows that show an avatar, nickname, gender icon, creation
 * date and a follow button. getView reuses row views through ViewHolder and stores the bound
 * profile as a tag on the follow button, so later network callbacks can check that the row still
 * shows that profile before they redraw it. Tapping the follow button either opens the login
 * dialog with requestCode or calls attention, which chooses addFollow or removeFollow from the
 * profile's followed flag. Both show a loading gif and run a network task; on success they update
 * the profile's flag and post EventBus messages, and on error they restore the previous icon. The
 * shared isFollowing flag stops a second request from starting while one is pending, and tapping
 * the avatar posts the row position on the bus and opens the profile screen for a result.
 */
package in.dallanor.karaoke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/***
 * 用户列表的适配器
 */
public class SearchUserToShareAdapter extends BaseAdapter {
    /**
     * Passed to the login dialog when a follow tap, or a follow request that fails for lack of
     * login, needs the user to sign in.
     */
    private int requestCode;//请求的标记
    private Context context;
    private List<UserProfileInfo> list;
    private LayoutInflater inflater;
    /**
     * Set to true once a follow or unfollow task has started and cleared by that task's success or
     * error callback; addFollow and removeFollow do nothing while it is true, so the whole adapter
     * runs at most one such request at a time.
     */
    private boolean isFollowing;
    /**
     * Compared with the profile's gender string; the other gender values, "WOMAN" and "UNKNOW",
     * are written as literals in getView.
     */
    public static final String MAN = "MAN";

    public SearchUserToShareAdapter(Context context, List<UserProfileInfo> list, int requestCode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.requestCode = requestCode;
    }




    @Override
    public int getCount() {
         // A null list counts as zero rows instead of failing.
         return list == null ? 0 : list.size();
        }

    @Override
    public Object getItem(int postion) {
            return list.get(postion);
            }

    @Override
    public long getItemId(int postion) {
            return postion;
            }

    /**
     * Empties the same list object that was passed to the constructor, so the caller's list is
     * emptied too, then redraws the list.
     */
    public void clearData(){
        list.clear();
        notifyDataSetChanged();
    }
    @Override
    public View getView(final  int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
           // The profile is read before the reuse check so that the click listeners below can
           // capture it as a final local.
           final UserProfileInfo userProfileInfo = list.get(position);
        if (convertView == null) {
              // Inflated with no parent, so the layout parameters declared on the row's root
              // element are not applied.
              convertView = inflater.inflate(R.layout.item_list_user, null);
                holder = new ViewHolder();
                 holder.img = (SimpleDraweeView) convertView
                    .findViewById(R.id.img);
                holder.nameTextView = (TextView) convertView
                    .findViewById(R.id.name);
                holder.sexiImageView= (ImageView) convertView
                        .findViewById(R.id.sex);
                holder.datetTextView= (TextView)convertView
                        .findViewById(R.id.date);
              holder.attentioniImageView =(SimpleDraweeView)convertView
                        .findViewById(R.id.attention);
                holder.layout=(LinearLayout)convertView.findViewById(R.id.layout);
                // The holder is kept as the view's tag so recycled rows skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

        if (userProfileInfo != null) {
            String url = userProfileInfo.getmAvatarPath();
            final String name = userProfileInfo.getmNickName();
            // Formats the creation date as year-month-day separated by dashes; a new formatter is
            // built on every bind.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(userProfileInfo.getCreateDate());
            // 0 means not followed; any other value is treated as followed, both for the icon here
            // and in attention.
            final int isFollowed = userProfileInfo.getmIsFollowed();
            long uid = Long.parseLong(userProfileInfo.getmUID());
                          // Only URLs that contain "http" are loaded from the network; empty or
                          // other values get the placeholder avatar, and both are sized 100 by
                          // 100.
                          if (!TextUtils.isEmpty(url) && url.contains("http")) {
                    FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, url, holder.img, 100, 100);

                } else {
                    FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, holder.img,
                                     100, 100);
                }

                         holder.nameTextView.setText(name);

                String gender = userProfileInfo.getmGender();
                // An unrecognised or null gender clears the background with 0, so a recycled row
                // does not keep the previous row's icon.
                if(MAN.equals(gender))
                    holder.sexiImageView.setBackgroundResource(R.drawable.ic_man);
                else if ("WOMAN".equals(gender))
                    holder.sexiImageView.setBackgroundResource(R.drawable.ic_woman);
                else if ("UNKNOW".equals(gender))
                    holder.sexiImageView.setBackgroundResource(R.drawable.ic_sex_unknown);
                else
                    holder.sexiImageView.setBackgroundResource(0);
                holder.datetTextView.setText(date);
                // The profile tag is compared by reference in the follow callbacks to detect that
                // the row has been rebound to another user.
                holder.attentioniImageView.setTag(R.id.attention, userProfileInfo);
                // With no logged-in user, the button always shows the unfollowed icons, whatever
                // isFollowed says.
                if(TextUtils.isEmpty(LoginManager.getLoginUserID())) {
                            holder.attentioniImageView.setVisibility(View.VISIBLE);
                            FrescoUtils2.load( holder.attentioniImageView).url(R.drawable.follow)
                                    .setPressDrawable(context,context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                                    .build();

                        }else {
                            // 自己的条目不显示关注按钮
                            if (uid == Long.valueOf(LoginManager.getLoginUserID())) {
                                    holder.attentioniImageView.setVisibility(View.GONE);
                                } else {
                                    holder.attentioniImageView.setVisibility(View.VISIBLE);
                                    // Pressed and normal drawables are chosen as a pair: follow
                                    // with follow_on when not followed, followed with followed_on
                                    // otherwise.
                                    FrescoUtils2.load( holder.attentioniImageView).url(isFollowed == 0 ? R.drawable.follow : R.drawable.followed)
                                            .setPressDrawable(context, context.getResources().getDrawable(isFollowed == 0 ? R.drawable.follow_on : R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                                            .build();
                                }
                        }
            // The listener is replaced on every bind so that it captures the profile currently
            // shown in this row.
            holder.attentioniImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked when the button is tapped, not when the row is bound.
                    if (LoginManager.needLogin()) {
                             LoginManager.loadLoginPageWithDialog((Activity) context,requestCode);
                        } else {
                            attention(userProfileInfo, v);
                        }
                }
            });

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // REORDER_TO_FRONT brings an existing ProfileActivity to the front instead of
                    // stacking a new one.
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("gaao_profile_info", userProfileInfo);
                    intent.putExtra("isReturnAttention",isReturnAttention);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Map<String, Object> map = new HashMap<>();

                    map.put("position", position);

                    // The tapped row's position is posted under "gaao_get_adapter_click_position"
                    // before the profile screen is started with request code 12.
                    EventBus.getDefault().post(new EventMessage(null, map), "gaao_get_adapter_click_position");
                    ((Activity) context).startActivityForResult(intent, 12);
                }
            });
        }
        return convertView;
    }
    /**
     * Null arguments are ignored; a followed flag of 0 leads to addFollow, and any other value
     * leads to removeFollow.
     */
    private void attention(UserProfileInfo item, View view) {
        if (item != null && view != null) {
            if (item.getmIsFollowed() == 0) {
                addFollow(item, view);
            } else {
                removeFollow(item, view);
            }
        }
    }


    private void addFollow(final UserProfileInfo userProfileInfo, final View view) {
         if (!isFollowing && userProfileInfo != null) {
        // While the request runs, a loading gif replaces the icon and the pressed drawable is
        // removed.
        FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();
        new AddFollowTask(context, String.valueOf(userProfileInfo.getmUID())) {
            @Override
            public void onTaskSucceed(BasicResponse obj) {
                isFollowing = false;
                ToastUtil.show(context, R.string.attention_success, Toast.LENGTH_SHORT);

                // The model is updated even if the row has been recycled, so the next bind of this
                // profile shows the followed icon.
                userProfileInfo.setmIsFollowed(1);

                // Reference comparison: the icon is redrawn only if this button is still bound to
                // the same profile object; if the view now shows another user, the redraw is
                // skipped.
                if (view.getTag(R.id.attention) == userProfileInfo) {
                    FrescoUtils2.load((DraweeView) view).url(R.drawable.followed)
                            .setPressDrawable(context,context.getResources().getDrawable(R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                            .build();
                }
                // Posts 1 under "gaao_update_follow_number"; removeFollow posts 0 under the same
                // tag.
                EventBus.getDefault().post(1, "gaao_update_follow_number");
                Map<String, Object> message = new HashMap<>();
                message.put("uid", userProfileInfo.getmUID());
                message.put("followStatus", 1);
                // Other screens get the uid and the new status 1 under
                // "gaao_check_friends_follow_status".
                EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
            }

            @Override
            public void onTaskErr(Exception e) {
                // On error the unfollowed icons come back and the flag is cleared, then the
                // exception message selects the reaction.
                FrescoUtils2.load((DraweeView) view).url(R.drawable.follow)
                        .setPressDrawable(context,context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                isFollowing = false;
                // RESP_NOLOGIN opens the login dialog, RESP_NO_SHOW is only logged, and any other
                // message shows a failure toast.
                if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog((Activity) context,requestCode);
                } else if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else {
                    ToastUtil.show(context, R.string.attention_fail, Toast.LENGTH_SHORT);
                }
            }
        }.execute();
        // Set only after execute() returns; either callback clears it again.
        isFollowing = true;
    }

}



    /**
     * Works like addFollow with the states reversed: on success the profile becomes unfollowed,
     * and on failure the followed icons return.
     */
    private void removeFollow(final UserProfileInfo userProfileInfo, final View view) {
         if (!isFollowing && userProfileInfo != null) {
        FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();
        new RemoveFollowTask(context, String.valueOf(userProfileInfo.getmUID())) {
            @Override
            public void onTaskSucceed(BasicResponse obj) {

                isFollowing = false;
                ToastUtil.show(context, R.string.cancel_successfully, Toast.LENGTH_SHORT);
                // Updated on the shared profile object so that later binds and attention see it as
                // not followed.
                userProfileInfo.setmIsFollowed(0);

                if (view.getTag(R.id.attention) == userProfileInfo) {
                    FrescoUtils2.load((DraweeView) view).url(R.drawable.follow)
                            .setPressDrawable(context,context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                            .build();
                }

                // Posts 0 under the same tag that addFollow uses with 1.
                EventBus.getDefault().post(0, "gaao_update_follow_number");
                Map<String, Object> message = new HashMap<>();
                message.put("uid", userProfileInfo.getmUID());
                message.put("followStatus", 0);
                EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");

            }

            @Override
            public void onTaskErr(Exception e) {
                // Restores the followed icons because the unfollow did not go through, then clears
                // the flag before handling the message.
                FrescoUtils2.load((DraweeView) view).url(R.drawable.followed)
                        .setPressDrawable(context,context.getResources().getDrawable(R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                isFollowing = false;
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog((Activity) context,requestCode);
                } else {
                    ToastUtil.show(context, R.string.cancel_followed_failed, Toast.LENGTH_SHORT);
                }
            }
        }.execute();
         isFollowing = true;
    }
    }

    /**
     * Read each time an avatar is tapped and sent as the "isReturnAttention" extra, so calling the
     * setter also affects rows that are already bound.
     */
    private boolean  isReturnAttention=false;
    public void setIsReturnAttention(boolean isReturnAttention){
        this.isReturnAttention=isReturnAttention;
    }

    /**
     * Caches the child views of one row; created once for each inflated row view.
     */
    static class ViewHolder {
        SimpleDraweeView img;
        TextView nameTextView;
        ImageView sexiImageView;
        TextView  datetTextView;
        SimpleDraweeView attentioniImageView;
        LinearLayout layout;
    }
}
