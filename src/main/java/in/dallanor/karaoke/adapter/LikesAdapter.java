/*
 * Lists users from a likes page, with each row showing an avatar, nickname, gender icon, like date
 * and a follow toggle. Tapping a row opens ProfileActivity. Data can be appended with addList or
 * emptied with clearData. A follow tap first checks login; if the user is logged in, attention
 * picks addFollow or removeFollow from the row's mIsFollowed. Each of those shows a loading GIF on
 * the tapped button and runs a network task. Its callback then updates the stored flag, the button
 * image and the list. The shared isFollowing flag lets only one follow request run at a time
 * across all rows.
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

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.interfaces.IGetPosition;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description: 用户喜欢页面的adapter
 */
public class LikesAdapter extends BaseAdapter {
    /**
     * Gender value matched in getView; "WOMAN" and "UNKNOW" are matched there as literals.
     */
    public static final String MAN = "MAN";
    /**
     * Sent as an extra to ProfileActivity on each row tap. It is read at tap time, so
     * setIsReturnAttention also affects rows already bound.
     */
    boolean isReturnAttention = false;
    private LayoutInflater inflater;
    private List<UserProfileInfo> list;
    private Context context;
    /**
     * Passed to the login page when a follow tap, or a failed follow request, finds the user not
     * logged in; row taps use the fixed request code 11 instead.
     */
    private int requestCode;
    private CustomConfirmDialog followDialog;

    public LikesAdapter(Context context, List<UserProfileInfo> list, int requestCode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.requestCode = requestCode;
    }

    /**
     * A null current list is replaced by l only when l is non-null; otherwise l is appended.
     * Adopting l shares it by reference, so later appends also change the caller's list. A null l
     * only triggers a refresh.
     */
    public void addList(List<UserProfileInfo> l) {
        if (list == null) {
            if (l != null) {
                list = l;
            }
        } else if (l != null) {
            list.addAll(l);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

    /**
     * The list must be non-null here, since clear() is called on it directly.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled rows are expected to carry the ViewHolder tag set in this branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_user, null);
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
        final UserProfileInfo userProfileInfo = list.get(position);

        // set view
        String imgStr = userProfileInfo.getmAvatarPath();
        String name = userProfileInfo.getmNickName();
        // The like time is read as epoch milliseconds and shown in the default time zone; for
        // example, 86400000 gives 1970-01-02 in UTC.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(userProfileInfo.getLikeTime()));
        final int state = userProfileInfo.getmIsFollowed();
        // The UID string must be numeric, or parseLong throws; it is compared below with the
        // logged-in user's ID.
        long uid = Long.parseLong(userProfileInfo.getmUID());
        // Only a non-empty avatar path containing "http" anywhere is loaded from the network at
        // 100×100; any other value falls back to the round placeholder.
        if (!TextUtils.isEmpty(imgStr) && imgStr.indexOf("http") != -1) {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, imgStr, viewHolder.img,100, 100);
        } else {
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, viewHolder.img,100, 100);
        }
        viewHolder.nameTextView.setText(name);
        String gender = userProfileInfo.getmGender();
        if (MAN.equals(gender)) {
            viewHolder.sexiImageView.setBackgroundResource(R.drawable.ic_man);
        } else if ("WOMAN".equals(gender)) {
            viewHolder.sexiImageView.setBackgroundResource(R.drawable.ic_woman);
        } else if ("UNKNOW".equals(gender)){
            viewHolder.sexiImageView.setBackgroundResource(R.drawable.ic_sex_unknown);
        } else {
            // Any other gender clears the icon, so a recycled row does not keep the previous
            // user's icon.
            viewHolder.sexiImageView.setBackgroundResource(0);
        }
        viewHolder.datetTextView.setText(time);

        // The follow button has three cases. With no logged-in user, it shows the follow image
        // whatever the state. On the viewer's own row it is hidden. Otherwise state 0 shows follow
        // and any other value shows followed, each with its matching pressed image.
        if (TextUtils.isEmpty(LoginManager.getLoginUserID())){
            viewHolder.attentioniImageView.setVisibility(View.VISIBLE);
            FrescoUtils2.load(viewHolder.attentioniImageView).url(R.drawable.follow).setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on),
                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
        }else if (uid == Long.valueOf(LoginManager.getLoginUserID())) {
            viewHolder.attentioniImageView.setVisibility(View.GONE);
        } else {
            viewHolder.attentioniImageView.setVisibility(View.VISIBLE);
            FrescoUtils2.load(viewHolder.attentioniImageView).url(state == 0 ? R.drawable.follow : R.drawable.followed).setPressDrawable(context, context.getResources().getDrawable(state == 0 ? R.drawable.follow_on : R.drawable.followed_on),
                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
        }


        viewHolder.attentioniImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                System.out.println();
                // While login is needed, a tap opens the login page with requestCode instead of
                // sending a request.
                if (LoginManager.needLogin()) {
                    LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                } else {
                    attention(userProfileInfo, view);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                Intent intent = new Intent(context, ProfileActivity.class);
                // REORDER_TO_FRONT brings an existing ProfileActivity instance forward instead of
                // stacking a new one. A context implementing IGetPosition is given the tapped
                // position before the activity starts. The context must be an Activity for the
                // startActivityForResult cast.
                intent.putExtra("gaao_profile_info", userProfileInfo);
                intent.putExtra("isReturnAttention", isReturnAttention);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (context instanceof IGetPosition){
                    ((IGetPosition) context).setClickPosition(position);
                }
                ((Activity) context).startActivityForResult(intent, 11);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Last row data and button passed to attention; these are overwritten on each follow tap.
     */
    private UserProfileInfo mUserProfileInfo;
    private View mView;
    /**
     * Set once a follow or unfollow request is issued and cleared in its success or error
     * callback. While it is set, addFollow and removeFollow ignore taps on every row.
     */
    private boolean isFollowing;

    private void attention(UserProfileInfo info, View v) {
        mUserProfileInfo = info;
        mView = v;
        if (mUserProfileInfo == null || mView == null) {
            return;
        }
        // mIsFollowed 0 means the user is not followed, so the tap follows; any other value
        // unfollows.
        if (info.getmIsFollowed() == 0) {
            addFollow(mUserProfileInfo, mView);
        } else {
            removeFollow(mUserProfileInfo, mView);

        }
    }

    //关注
    private void addFollow(UserProfileInfo info, View view) {
        if (!isFollowing && info != null) {
            // While the request runs, the button shows a loading GIF with no pressed image.
            FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();
            new AddFollowTask(context, String.valueOf(info.getmUID())) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isFollowing = false;
                    ToastUtil.show(context, R.string.succeed, 0);
                    // Writing the flag into the shared UserProfileInfo keeps it across rebinding,
                    // because getView reads mIsFollowed again after notifyDataSetChanged.
                    info.setmIsFollowed(1);
                    FrescoUtils2.load((DraweeView) view).url(R.drawable.followed).setPressDrawable(context, context.getResources().getDrawable(R.drawable.followed_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    notifyDataSetChanged();
                }

                @Override
                public void onTaskErr(Exception ex) {
                    // On failure the button reverts to the unfollowed image and mIsFollowed is
                    // left as it was. The error message chooses what happens next: a not-logged-in
                    // code opens the login page, a no-show code is only logged, and anything else
                    // shows a failure toast.
                    FrescoUtils2.load((DraweeView) view).url(R.drawable.follow).setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    isFollowing = false;
                    notifyDataSetChanged();
                    if (ResponseCode.RESP_NOLOGIN.equals(ex.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                    } else if (ResponseCode.RESP_NO_SHOW.equals(ex.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        ToastUtil.show(context, R.string.attention_fail, 0);
                    }
                }
            }.execute();
            isFollowing = true;
        }
    }

    //取消关注
    private void removeFollow(UserProfileInfo info, View view) {
        if (!isFollowing && info != null) {
            FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40).clearPressDrawable(context).build();
            new RemoveFollowTask(context, String.valueOf(info.getmUID())) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isFollowing = false;
                    ToastUtil.show(context, R.string.succeed, 0);
                    // Mirror of addFollow: on success the flag becomes 0 and the follow image is
                    // shown.
                    info.setmIsFollowed(0);
                    FrescoUtils2.load((DraweeView) view).url(R.drawable.follow).setPressDrawable(context, context.getResources().getDrawable(R.drawable.follow_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    notifyDataSetChanged();
                }

                @Override
                public void onTaskErr(Exception ex) {
                    // On failure the followed image is restored and the flag is kept. The same
                    // message codes route to logging only, the login page, or an unfollow-failed
                    // toast.
                    FrescoUtils2.load((DraweeView) view).url(R.drawable.followed).setPressDrawable(context, context.getResources().getDrawable(R.drawable.followed_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE).build();
                    isFollowing = false;
                    notifyDataSetChanged();

                    if (ResponseCode.RESP_NO_SHOW.equals(ex.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(ex.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) context, requestCode);
                    } else {
                        ToastUtil.show(context, R.string.cancel_followed_failed, 0);
                    }
                }
            }.execute();
            isFollowing = true;
        }
    }


    /**
     * Affects every later row tap, including taps on rows bound before this call.
     */
    public void setIsReturnAttention(boolean isReturnAttention) {
        this.isReturnAttention = isReturnAttention;
    }

    static class ViewHolder {
        SimpleDraweeView img;
        LinearLayout layout;
        TextView datetTextView;
        SimpleDraweeView attentioniImageView;
        ImageView sexiImageView;
        TextView nameTextView;
    }
}
