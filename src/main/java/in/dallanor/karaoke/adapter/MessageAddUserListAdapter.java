/*
 * Binds a list of recommended users into rows that show avatar, name, gender icon, join date and a
 * follow button, and lets the viewer follow or unfollow each one. getView fills a recycled row
 * through its ViewHolder and wires two click listeners. The button goes through attention, which
 * picks addFollow or removeFollow from the bean's follow flag, and tapping the row opens the
 * user's profile. Both follow methods share the isFollowing flag, show a loading animation on the
 * button, and on success update the bean, post the new state on the event bus and refresh the
 * list. The context must be an Activity, because click handlers cast it to start screens and login
 * dialogs.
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.RecommendFriendsBean;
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
import java.util.List;

import org.simple.eventbus.EventBus;

public class MessageAddUserListAdapter extends BaseAdapter {

    /**
     * Gender substring for male users. It is matched only after the "WOMAN" check in getView.
     */
    public static final String MAN = "MAN";

    private LayoutInflater inflater;
    private List<RecommendFriendsBean> list;
    private Context context;
    /**
     * Passed to the login dialog when a follow tap needs login, so the host activity receives that
     * result under the code it chose.
     */
    private int requestCode;
    /**
     * Shared by every row. It is true from the moment a follow or unfollow task is started until
     * one of its callbacks runs, and while it is true, taps on any row's button send no request.
     */
    private boolean isFollowing;

    /**
     * The list is kept by reference, not copied: the adapter reads the caller's beans and changes
     * their follow flag in place.
     */
    public MessageAddUserListAdapter(Context context, List<RecommendFriendsBean> list, int requestCode) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.requestCode = requestCode;
    }

    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once and stored as the tag; a
        // recycled row reuses that holder and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_user_message_add, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.sexiImageView = (ImageView) convertView.findViewById(R.id.sex);
            viewHolder.datetTextView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.attentioniImageView = (SimpleDraweeView) convertView.findViewById(R.id.attention);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecommendFriendsBean user = null;
        // With an empty list, user stays null, and the row is returned without binding or
        // listeners.
        if (list.size() > 0) {
            user = list.get(position);
        }
        if (user != null) {
            String url = user.getHeadImg();
            String name = user.getName();
            int sex = -1;
            // "WOMAN" also contains "MAN", so it is checked first
            if (user.getGender().contains("WOMAN")) {
                sex = 1;
            } else if (user.getGender().contains(MAN)) {
                sex = 0;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // createDate is a string of epoch milliseconds. Long.valueOf parses it, and
            // SimpleDateFormat formats the resulting Long as a "yyyy-MM-dd" day in the default
            // time zone.
            String date = sdf.format(Long.valueOf(user.getCreateDate()));
            // 0 means the viewer does not follow this user; any other value is drawn and toggled
            // as "followed".
            final int isFollowed = user.getmIsFollowed();
            final long uid = Long.parseLong(user.getUid());

            // Only URLs containing "http" are loaded over the network at 100x100; empty or other
            // values show the placeholder avatar instead.
            if (!TextUtils.isEmpty(url) && url.contains("http")) {
                FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, url, viewHolder.img, 100, 100);
            } else {
                FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, viewHolder.img, 100, 100);
            }
            viewHolder.nameTextView.setText(name);
            if (sex == 0) {
                viewHolder.sexiImageView.setBackgroundResource(R.drawable.ic_man);
            } else if (sex == 1) {
                viewHolder.sexiImageView.setBackgroundResource(R.drawable.ic_woman);
            } else if (sex == -1) {
                viewHolder.sexiImageView.setBackgroundResource(R.drawable.ic_sex_unknown);
            }
            viewHolder.datetTextView.setText(date);
            // The button has three states. With no logged-in id, it is the plain follow button; on
            // the viewer's own row, it is hidden; otherwise it shows follow or followed from
            // isFollowed, each with its pressed variant.
            if (TextUtils.isEmpty(LoginManager.getLoginUserID())) {
                FrescoUtils2
                    .load(viewHolder.attentioniImageView)
                    .url(R.drawable.follow)
                    .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            } else if (uid == Long.valueOf(LoginManager.getLoginUserID()).longValue()) {
                viewHolder.attentioniImageView.setVisibility(View.GONE);
            } else {
                // Needed because rows are recycled: a view hidden for the viewer's own row must be
                // shown again when bound to someone else.
                viewHolder.attentioniImageView.setVisibility(View.VISIBLE);
                FrescoUtils2
                    .load(viewHolder.attentioniImageView)
                    .url(isFollowed == 0 ? R.drawable.follow : R.drawable.followed)
                    .setPressDrawable(context, context.getResources().getDrawable(isFollowed == 0 ? R.drawable.follow_on : R.drawable.followed_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            }
            // A final copy, so the listener, which outlives this call, acts on this row's bean.
            final RecommendFriendsBean parameter = user;
            viewHolder.attentioniImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    System.out.println();
                    // A tap while login is needed opens the login dialog with requestCode;
                    // otherwise it toggles the follow state.
                    if (LoginManager.needLogin()) {
                        LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                    } else {
                        attention(parameter, view);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // The profile screen gets a snapshot of uid, follow flag, nickname and avatar taken at
            // bind time.
            final UserProfileInfo userProfileInfo = new UserProfileInfo();
            userProfileInfo.setmUID(user.getUid());
            userProfileInfo.setmIsFollowed(user.getmIsFollowed());
            userProfileInfo.setmNickName(user.getName());
            userProfileInfo.setmAvatarPath(user.getHeadImg());
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("gaao_profile_info", userProfileInfo);
                    intent.putExtra("isReturnAttention", false);
                    // REORDER_TO_FRONT brings an already running ProfileActivity forward instead
                    // of stacking a new one, and the result comes back to the host under request
                    // code 12.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((Activity) context).startActivityForResult(intent, 12);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    /**
     * Does nothing for a null user or view. A follow flag of 0 sends a follow request, and any
     * other value sends an unfollow.
     */
    private void attention(RecommendFriendsBean user, View view) {
        if (user != null && view != null) {
            if (user.getmIsFollowed() == 0) {
                addFollow(user, view);
            } else {
                removeFollow(user, view);
            }
        }
    }

    private void removeFollow(final RecommendFriendsBean user, final View view) {
        // The isFollowing check keeps a second tap from starting another request while one is in
        // flight.
        if (!isFollowing && user != null) {
            // While the request runs, the button shows a loading animation with its pressed
            // drawable cleared.
            FrescoUtils2
                .playGif((DraweeView) view)
                .url(R.drawable.loading_gif_40)
                .clearPressDrawable(context)
                .build();
            new RemoveFollowTask(context, String.valueOf(user.getUid())) {
                public void onTaskSucceed(BasicResponse obj) {
                    // On success, the flag is cleared and the bean is set to not followed. Then 0
                    // is posted under "gaao_update_follow_number" for subscribers, and the list is
                    // rebound from the updated beans.
                    isFollowing = false;
                    ToastUtil.show(context, R.string.cancel_successfully, Toast.LENGTH_SHORT);
                    user.setmIsFollowed(0);
                    FrescoUtils2
                        .load((DraweeView) view)
                        .url(R.drawable.follow)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                    EventBus.getDefault().post(Integer.valueOf(0), "gaao_update_follow_number");
                    notifyDataSetChanged();
                }

                public void onTaskErr(Exception e) {
                    // A failed unfollow leaves the state unchanged, so the button goes back to
                    // "followed".
                    FrescoUtils2
                        .load((DraweeView) view)
                        .url(R.drawable.followed)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.followed_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                    isFollowing = false;
                    // The error message is compared to response codes. RESP_NO_SHOW is only
                    // logged, no-login opens the login dialog (here without requestCode), and any
                    // other error shows a failure toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) context);
                    } else {
                        ToastUtil.show(context, R.string.cancel_followed_failed, Toast.LENGTH_SHORT);
                    }
                }
            }.execute();
            // The flag is set after execute returns; both callbacks clear it again.
            isFollowing = true;
        }
    }

    private void addFollow(final RecommendFriendsBean user, final View view) {
        if (!isFollowing && user != null) {
            FrescoUtils2
                .playGif((DraweeView) view)
                .url(R.drawable.loading_gif_40)
                .clearPressDrawable(context)
                .build();
            new AddFollowTask(context, user.getUid()) {
                public void onTaskSucceed(BasicResponse obj) {
                    // A successful follow is logged to both analytics helpers with the label
                    // "Gaao" before the UI updates.
                    FlurryUtils.logEvent_findfriends_follow("Gaao");
                    AFUtils.logEvent_findfriends_follow(context, "Gaao");
                    isFollowing = false;
                    ToastUtil.show(context, R.string.attention_success, Toast.LENGTH_SHORT);
                    // The bean becomes followed (1), the button switches to "followed", and 1 is
                    // posted on the same event tag so counts can be raised.
                    user.setmIsFollowed(1);
                    FrescoUtils2
                        .load((DraweeView) view)
                        .url(R.drawable.followed)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                    EventBus.getDefault().post(Integer.valueOf(1), "gaao_update_follow_number");
                    notifyDataSetChanged();
                }

                public void onTaskErr(Exception e) {
                    // A failed follow restores the plain follow button, since nothing changed on
                    // the server side as far as this adapter knows.
                    FrescoUtils2
                        .load((DraweeView) view)
                        .url(R.drawable.follow)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                    isFollowing = false;
                    // Here, no-login is checked first and reopens login with requestCode;
                    // RESP_NO_SHOW is only logged; other errors show a toast.
                    if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                    } else if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        ToastUtil.show(context, R.string.attention_fail, Toast.LENGTH_SHORT);
                    }
                }
            }.execute();
            isFollowing = true;
        }
    }

    /**
     * Child views of one row, cached in the row's tag so recycled rows are rebound without new
     * lookups.
     */
    static class ViewHolder {
        SimpleDraweeView img;
        TextView nameTextView;
        ImageView sexiImageView;
        TextView datetTextView;
        SimpleDraweeView attentioniImageView;
        LinearLayout layout;
    }

}
