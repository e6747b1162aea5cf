/*
 * Binds a list of user profiles to rows showing avatar, nickname, gender icon, a formatted
 * creation date and a follow button, and runs the follow and unfollow requests started from that
 * button. getView fills each row from the shared profile list and attaches two click handlers: the
 * button goes through attention to addFollow or removeFollow, and the row opens the profile
 * screen. Those requests share one isFollowing flag, so only one follow change can be pending
 * across the whole list. On success they update the profile object in the list, swap the button
 * image, post a follow-count event and call notifyDataSetChanged so rebinding reads the new state.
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
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FindFriendsAdapter extends BaseAdapter {
    public static final String MAN = "MAN";
    private LayoutInflater inflater;
    private List<UserProfileInfo> list;
    private Context context;
    /**
     * Adapter-wide lock shared by addFollow and removeFollow. It is set once a request is started
     * and cleared in both the success and the error callback, so a second tap on any row is
     * ignored while a request is pending.
     */
    private boolean isFollowing;
    /**
     * Passed to the login dialog whenever a click or a failed request needs the user to log in, so
     * the hosting Activity can recognise the result.
     */
    private int requestCode;
    /**
     * Only passed to the analytics calls made after a successful follow.
     */
    private String platform;

    public FindFriendsAdapter(Context context, List<UserProfileInfo> list, int requestCode, String platform) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.requestCode = requestCode;
        this.platform = platform;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty. getView and getItem still index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating without a parent means the item layout's root layout params are not
            // applied from the parent.
            convertView = inflater.inflate(R.layout.item_list_user_message_add,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.sexiImageView = (ImageView) convertView
                    .findViewById(R.id.sex);
            viewHolder.datetTextView = (TextView) convertView
                    .findViewById(R.id.date);
            viewHolder.attentioniImageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.attention);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserProfileInfo userProfileInfo1 = null;
        // With an empty list no profile is bound and the recycled view is returned as it is.
        if (list.size() > 0) {
            userProfileInfo1 = list.get(position);
        }
        // Copied into a final local so the click listeners below can capture it. The captured
        // object is the same one stored in the list, so the callbacks' changes to it show up on
        // the next rebind.
        final UserProfileInfo userProfileInfo = userProfileInfo1;
        if (userProfileInfo != null) {
            String url = userProfileInfo.getmAvatarPath();
            String name = userProfileInfo.getmNickName();
            // The creation date is formatted with the year-month-day pattern, and a new formatter
            // is created for every bound row.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(userProfileInfo.getCreateDate());
            int isFollowed = userProfileInfo.getmIsFollowed();
            // The UID string must be numeric, or parseLong throws NumberFormatException and the
            // row fails to bind.
            long uid = Long.parseLong(userProfileInfo.getmUID());
            // 加载头像
            if (!TextUtils.isEmpty(url) && url.contains("http")) {
                // Only a non-empty avatar path containing "http" is loaded as a remote URI at
                // 100x100. Anything else shows the circular placeholder.
                FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, url, viewHolder.img, 100, 100);
            } else {
                FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, viewHolder.img, 100, 100);
            }
            // 绑定昵称
            viewHolder.nameTextView.setText(name);

            // 绑定性别
            String gender = userProfileInfo.getmGender();
            // Only the three exact strings "MAN", "WOMAN" and "UNKNOW" set a gender icon. Any other
            // value clears it.
            if (MAN.equals(gender)) {
                viewHolder.sexiImageView
                        .setBackgroundResource(R.drawable.ic_man);
            } else if ("WOMAN".equals(gender)) {
                viewHolder.sexiImageView
                        .setBackgroundResource(R.drawable.ic_woman);
            } else if ("UNKNOW".equals(gender)) {
                viewHolder.sexiImageView
                        .setBackgroundResource(R.drawable.ic_sex_unknown);
            } else {
                viewHolder.sexiImageView.setBackgroundResource(0);
            }
            // 绑定时间
            viewHolder.datetTextView.setText(date);
            // 绑定关注、被关注状态
            if (TextUtils.isEmpty(LoginManager.getLoginUserID())) {
                //未登录
                FrescoUtils2.load(viewHolder.attentioniImageView).url(R.drawable.follow)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE).build();
            } else if (uid == Long.valueOf(LoginManager.getLoginUserID())) {//自己的不显示
                // The user's own row has no follow button. Both sides are compared as long values,
                // so a UID of "007" matches a login ID of "7".
                viewHolder.attentioniImageView.setVisibility(View.GONE);
            } else {
                //已登录
                viewHolder.attentioniImageView.setVisibility(View.VISIBLE);
                // A follow flag of 0 shows the follow image and its pressed version. Any other
                // value shows the followed pair, which matches attention treating every non-zero
                // value as followed.
                FrescoUtils2.load(viewHolder.attentioniImageView).url(isFollowed == 0 ? R.drawable.follow :
                        R.drawable.followed)
                        .setPressDrawable(context, context.getResources().
                                        getDrawable(isFollowed == 0 ? R.drawable.follow_on : R.drawable.followed_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE).build();
            }
            // The button handler checks login again at tap time rather than relying on the state
            // seen at bind time. A logged-out tap opens the login dialog instead of sending a
            // request.
            viewHolder.attentioniImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println();
                    if (LoginManager.needLogin()) {
                        LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                    } else {
                        attention(userProfileInfo, v);
                    }

                }
            });


            // Only the UID and the follow flag are copied into the object handed to the profile
            // screen, so no other profile fields travel in the Intent.
            final UserProfileInfo userProfileInfo4intent = new UserProfileInfo();
            userProfileInfo4intent.setmUID(userProfileInfo.getmUID());
            userProfileInfo4intent.setmIsFollowed(userProfileInfo.getmIsFollowed());

            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("gaao_profile_info", userProfileInfo4intent);
                    intent.putExtra("isReturnAttention", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Map<String, Object> map = new HashMap<>();
                    map.put("position", position);
                    // The row position is posted on the event bus before the profile activity
                    // starts, so a subscriber can remember which row opened it. The activity is
                    // then started for a result with request code 12.
                    EventBus.getDefault().post(new EventMessage(null, map), "gaao_get_adapter_click_position");
                    ((Activity) context).startActivityForResult(intent, 12);
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView img;
        TextView nameTextView;
        ImageView sexiImageView;
        TextView datetTextView;
        SimpleDraweeView attentioniImageView;
        LinearLayout layout;
    }

    /**
     * Chooses the request from the profile's current follow flag: 0 sends a follow, any other
     * value sends an unfollow. A null profile or view does nothing.
     */
    private void attention(UserProfileInfo parseInt, View v) {
        if (parseInt != null && v != null) {
            if (parseInt.getmIsFollowed() == 0) {// 去关注
                addFollow(parseInt, v);
            } else {// 去取消关注
                removeFollow(parseInt, v);
            }
        }

    }

    private void addFollow(UserProfileInfo userProfileInfo, View v) {
        if (!isFollowing && userProfileInfo != null) {
            // While the request runs, the button shows a looping loading image with its pressed
            // drawable cleared. Both callbacks replace that image again.
            FrescoUtils2.playGif((DraweeView) v).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();
            new AddFollowTask(context, userProfileInfo.getmUID()) {

                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    FlurryUtils.logEvent_findfriends_follow(platform);
                    AFUtils.logEvent_findfriends_follow(context, platform);
                    isFollowing = false;
                    ToastUtil.show(context, R.string.attention_success, Toast.LENGTH_SHORT);
                    // Sets the flag on the shared list object so the next bind and the next tap on
                    // this row see the user as followed.
                    userProfileInfo.setmIsFollowed(1);
                    FrescoUtils2.load((DraweeView) v).url(R.drawable.followed)
                            .setPressDrawable(context, context.getResources().getDrawable(R.drawable.followed_on),
                                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    // The posted 1 marks a follow. removeFollow posts 0 under the same tag.
                    EventBus.getDefault().post(Integer.valueOf(1), "gaao_update_follow_number");
                    notifyDataSetChanged();
                }

                @Override
                public void onTaskErr(Exception exception) {
                    // On failure the button goes back to the unfollowed image, because the flag
                    // was not changed. A no-login error reopens the login dialog, a no-show error
                    // is only logged, and any other error shows a failure toast.
                    FrescoUtils2.load((DraweeView) v).url(R.drawable.follow)
                            .setPressDrawable(context, context.getResources().
                                            getDrawable(R.drawable.follow_on),
                                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    isFollowing = false;
                    if (ResponseCode.RESP_NOLOGIN.equals(exception.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                    } else if (ResponseCode.RESP_NO_SHOW.equals(exception.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        ToastUtil.show(context, R.string.attention_fail, Toast.LENGTH_SHORT);
                    }
                }
            }.execute();
            // Set only after the task has been started, and only when the guard above passed.
            isFollowing = true;
        }
    }


    /**
     * Mirrors addFollow: the same guard and loading image, then it clears the flag to 0 and posts
     * 0 on success. On failure it restores the followed image. It does not log analytics events.
     */
    private void removeFollow(UserProfileInfo userProfileInfo, View v) {
        if (!isFollowing && userProfileInfo != null) {
            FrescoUtils2.playGif((DraweeView) v).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();
            new RemoveFollowTask(context, String.valueOf(userProfileInfo.getmUID())) {

                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isFollowing = false;
                    ToastUtil.show(context, R.string.cancel_successfully, Toast.LENGTH_SHORT);
                    userProfileInfo.setmIsFollowed(0);
                    FrescoUtils2.load((DraweeView) v).url(R.drawable.follow)
                            .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on),
                                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    EventBus.getDefault().post(Integer.valueOf(0), "gaao_update_follow_number");
                    notifyDataSetChanged();
                }

                @Override
                public void onTaskErr(Exception exception) {
                    FrescoUtils2.load((DraweeView) v).url(R.drawable.followed)
                            .setPressDrawable(context, context.getResources().
                                            getDrawable(R.drawable.followed_on),
                                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    isFollowing = false;
                    // The two special error messages are checked in the reverse order from
                    // addFollow. A message can equal only one of them, so the outcome is the same.
                    if (ResponseCode.RESP_NO_SHOW.equals(exception.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(exception.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                    } else {
                        ToastUtil.show(context, R.string.cancel_followed_failed, Toast.LENGTH_SHORT);
                    }
                }
            }.execute();
            isFollowing = true;
        }
    }

}
