/*
 * Lists user profiles as rows with an avatar, nickname, gender icon, creation date and a follow
 * button, and lets the viewer follow or unfollow each user. A follow tap goes through attention,
 * which picks AddFollowTask or RemoveFollowTask from the row's isFollowed value. One isFollowing
 * flag is shared by all rows, so only one request runs at a time. On success the model's flag is
 * flipped, the list is redrawn and the change is posted on the event bus. Tapping the rest of a
 * row posts its position on the event bus, then opens the profile screen for a result.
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
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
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

public class UserListAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the login, profile and follow-error paths cast it.
     */
    private Context context;
    private CustomConfirmDialog followDialog;
    private LayoutInflater inflater;
    private List<UserProfileInfo> list;
    /**
     * Gender value that selects the man icon; getView compares WOMAN and UNKNOW as literals.
     */
    public static final String MAN = "MAN";
    /**
     * Passed to the login page so the host activity can recognise the login result.
     */
    private int requestCode;
    /**
     * Busy flag shared by every row. While a follow or unfollow request is running, taps on any
     * row's button are ignored.
     */
    private boolean isFollowing;
    /**
     * Last user and button handed to attention; only attention reads them.
     */
    private UserProfileInfo mUserProfileInfo;
    private View mView;

    /**
     * Passed along as an extra each time a row opens a profile.
     */
    boolean isReturnAttention = false;

    public UserListAdapter(Context context, List<UserProfileInfo> mList, int requestCode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = mList;
        this.requestCode = requestCode;
    }

    public void addList(List<UserProfileInfo> mList) {
        // With no list yet, the adapter adopts the given list itself, which may be null; otherwise
        // the new entries are appended to the current list. Either way the view is refreshed.
        if (this.list == null) {
            this.list = mList!=null?mList:null;
        } else {
            if(mList!=null)
                this.list.addAll(mList);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void clearData() {
        // Needs a non-null list. It is cleared in place, so a list given to the constructor or to
        // addList is emptied too.
        list.clear();
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the holder stored in the view's tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_user, null);
            holder = new ViewHolder();
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.img);
            holder.nameTextView = (TextView) convertView
                    .findViewById(R.id.name);
            holder.sexiImageView = (ImageView) convertView
                    .findViewById(R.id.sex);
            holder.datetTextView = (TextView) convertView
                    .findViewById(R.id.date);
            holder.attentioniImageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.attention);
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserProfileInfo userProfileInfo = null;
        // A null entry leaves the row as it was and returns it unchanged.
        if (list.size() > 0) {
            userProfileInfo = list.get(position);
        }
        if (userProfileInfo == null)
            return convertView;
        String img = userProfileInfo.getmAvatarPath();
        String name = userProfileInfo.getmNickName();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(userProfileInfo.getCreateDate());
        userProfileInfo.getmSignString();
        int isFollowed = userProfileInfo.getmIsFollowed();
        // The UID must be a numeric string, since Long.parseLong throws otherwise; it is compared
        // with the login user id below.
        long uid = Long.parseLong(userProfileInfo.getmUID());
        // The avatar loads only for a non-empty path containing "http"; any other value shows the
        // round placeholder. Both are resized to 100 by 100.
        if (!TextUtils.isEmpty(img) && img.indexOf("http") != -1)
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, img, holder.img, 100, 100);
        else
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, holder.img, 100, 100);

        holder.nameTextView.setText(name);
        String sex = userProfileInfo.getmGender();
        // Every branch sets the background, so a recycled row never keeps the previous user's
        // icon; an unmatched value clears it with 0.
        if (MAN.equals(sex)) {
            holder.sexiImageView.setBackgroundResource(R.drawable.ic_man);
        } else if ("WOMAN".equals(sex)) {
            holder.sexiImageView.setBackgroundResource(R.drawable.ic_woman);
        } else if ("UNKNOW".equals(sex)) {
            holder.sexiImageView.setBackgroundResource(R.drawable.ic_sex_unknown);
        } else {
            holder.sexiImageView.setBackgroundResource(0);
        }
        holder.datetTextView.setText(date);
        // With no logged-in user the button always shows the follow image, and a tap then leads to
        // the login page.
        if (TextUtils.isEmpty(LoginManager.getLoginUserID())) {
            holder.attentioniImageView.setVisibility(View.VISIBLE);
            FrescoUtils2.load(holder.attentioniImageView).url(R.drawable.follow)
                    .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE).build();
        } else {
            // The viewer's own row hides the button. For other users, isFollowed 0 shows the
            // follow image and any other value the followed image, each with its pressed image.
            if (uid == Long.valueOf(LoginManager.getLoginUserID())) {
                holder.attentioniImageView.setVisibility(View.GONE);
            } else {
                holder.attentioniImageView.setVisibility(View.VISIBLE);
                FrescoUtils2.load(holder.attentioniImageView).url(isFollowed == 0 ? R.drawable.follow : R.drawable.followed)
                        .setPressDrawable(context, context.getResources()
                                .getDrawable(isFollowed == 0?R.drawable.follow_on:R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE).build();
            }
        }

        // Captures the row's model object; attention reads its follow flag at tap time, so a flag
        // changed by an earlier request is honoured.
        final UserProfileInfo finalUserProfileInfo1 = userProfileInfo;
        holder.attentioniImageView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        System.out.println();
                        // While needLogin is true, a tap opens the login page with requestCode
                        // instead of sending a request.
                        if (LoginManager.needLogin()) {
                            LoginManager.loadLoginPageWithDialog(
                                    (Activity) context, requestCode);
                        } else {
                            attention(finalUserProfileInfo1,v);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

        final UserProfileInfo finalUserProfileInfo = userProfileInfo;
        holder.layout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("gaao_profile_info", finalUserProfileInfo);
                        intent.putExtra("isReturnAttention", isReturnAttention);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The position is posted under "gaao_get_adapter_click_position" before
                        // the profile screen starts, so a subscriber learns which row was tapped.
                        Map<String, Object> extra = new HashMap<String, Object>();
                        extra.put("position", position);
                        EventBus.getDefault().post(new EventMessage(null, extra), "gaao_get_adapter_click_position");
                        ((Activity) context).startActivityForResult(intent, 12);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        return convertView;
    }//end getView

    private void attention(UserProfileInfo userProfileInfo,View v){
        mUserProfileInfo = userProfileInfo;
        mView = v;
        if(mUserProfileInfo==null||mView==null)
            return;
        // isFollowed 0 means not followed and sends a follow; any other value sends an unfollow.
        if (userProfileInfo.getmIsFollowed() == 0) {
            addFollow(mUserProfileInfo, mView);
        } else {
            removeFollow(mUserProfileInfo, mView);
        }
    }

    private void addFollow(final UserProfileInfo userProfileInfo, final View v) {
        // Returns at once while another request is in flight.
        if (isFollowing || userProfileInfo == null)
            return;

        // The button shows a loading animation, with its pressed image removed, until the task
        // answers.
        FrescoUtils2.playGif((DraweeView) v).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();
        // On success the model becomes followed, the button shows the followed image and 1 is
        // posted on "gaao_update_follow_number". On failure the follow image returns.
        new AddFollowTask(context, String.valueOf(userProfileInfo.getmUID())) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                isFollowing = false;
                ToastUtil.show(context, R.string.attention_success, Toast.LENGTH_SHORT);
                userProfileInfo.setmIsFollowed(1);
                FrescoUtils2.load((DraweeView) v).url(R.drawable.followed)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                // The tapped view may show another user by now; the rows are drawn again from
                // their models.
                notifyDataSetChanged();
                EventBus.getDefault().post(Integer.valueOf(1), "gaao_update_follow_number");
            }

            @Override
            public void onTaskErr(Exception ex) {
                FrescoUtils2.load((DraweeView) v).url(R.drawable.follow)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                isFollowing = false;
                // The busy flag is cleared before these branches. A not-logged-in error opens the
                // login page with requestCode, the no-show code is only logged, and any other
                // error shows the failure toast.
                if (ResponseCode.RESP_NOLOGIN
                        .equals(ex.getMessage())) {
                    LoginManager
                            .loadLoginPageWithDialog(
                                    (Activity) context,
                                    requestCode);
                } else if (ResponseCode.RESP_NO_SHOW
                        .equals(ex.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else {
                    ToastUtil.show(context, R.string.attention_fail,
                            Toast.LENGTH_SHORT);
                }
            }

        }.execute();
        //控制双击
        isFollowing = true;
    }

    /**
     * 取消关注
     */
    private void removeFollow(final UserProfileInfo userProfileInfo, final View v) {
        // Same guard as addFollow; because the flag is shared, a follow in flight also blocks an
        // unfollow.
        if (isFollowing || userProfileInfo == null)
            return;
        FrescoUtils2.playGif((DraweeView) v).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();

        // Mirrors addFollow. Success sets the model to 0, shows the follow image and posts 0 on
        // the same event; failure restores the followed image.
        new RemoveFollowTask(context, String.valueOf(userProfileInfo.getmUID())) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                isFollowing = false;
                ToastUtil.show(context,
                        R.string.cancel_successfully,
                        Toast.LENGTH_SHORT);
                userProfileInfo.setmIsFollowed(0);
                FrescoUtils2.load((DraweeView) v).url(R.drawable.follow)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                notifyDataSetChanged();
                EventBus.getDefault().post(Integer.valueOf(0), "gaao_update_follow_number");
            }

            @Override
            public void onTaskErr(Exception ex) {
                FrescoUtils2.load((DraweeView) v).url(R.drawable.followed)
                        .setPressDrawable(context, context.getResources().getDrawable(R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
                isFollowing = false;
                // Same error handling as addFollow, except that the login page opens without the
                // request code.
                if (ResponseCode.RESP_NO_SHOW
                        .equals(ex.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN
                        .equals(ex.getMessage())) {
                    LoginManager
                            .loadLoginPageWithDialog((Activity) context);
                } else {
                    ToastUtil.show(context,
                            R.string.cancel_followed_failed,
                            Toast.LENGTH_SHORT);
                }
            }
        }.execute();
        // Marks the adapter busy after the task starts; both callbacks above clear the flag.
        isFollowing = true;

    }

    /**
     * Views of one row, kept in the row's tag.
     */
    static class ViewHolder {
        SimpleDraweeView img;
        TextView nameTextView;
        TextView datetTextView;
        ImageView sexiImageView;
        SimpleDraweeView attentioniImageView;
        LinearLayout layout;
    }

    /**
     * Affects rows tapped after this call, since the value is read at tap time.
     */
    public void setIsReturnAttention(boolean isReturnAttention) {
        this.isReturnAttention = isReturnAttention;
    }

}
