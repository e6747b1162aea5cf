/*
 * Binds a list of nearby song feeds to map rows: the poster's avatar, name, song cover, distance,
 * posting time and a follow button. getView fills a recycled row through its ViewHolder and
 * attaches click handlers. Avatar taps open a profile screen, song-area taps go to an optional
 * listener, and follow-button taps run addFollow or removeFollow. Those two share the isFollowing
 * flag so only one follow request runs at a time. On success, setFollowData rewrites the status in
 * the shared list and redraws, and EventBus posts tell other screens about the change.
 */
package in.dallanor.karaoke.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MapNearSongAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, dp-to-pixel conversion, toasts, the login dialog and starting the
     * profile screen.
     */
    private Activity activity;
    /**
     * The caller's list is stored by reference, so follow-status edits made by setFollowData are
     * seen by whoever owns the list.
     */
    private List<FeedInfo> datas;
    private boolean isFollowing;//添加和取消关注方法用，控制是否有正在处理的请求
    private SongContairClickListener songContairClickListener;

    public void setSongContairClickListener(SongContairClickListener songContairClickListener) {
        this.songContairClickListener = songContairClickListener;
    }

    /**
     * Receives the adapter position of the tapped song area; with no listener set, such taps do
     * nothing.
     */
    public interface SongContairClickListener{
        void clickSongContair(int position);
    }

    public MapNearSongAdapter(Activity activity, List<FeedInfo> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Fails with a NullPointerException if the adapter was built with a null list.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // its tag is reused, skipping the findViewById lookups.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_map_nearsong, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //通过ViewHolder设置布局
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)viewHolder.contair.getLayoutParams();
        // Only the first row gets a top margin. Every row has a 10dp bottom margin, so rows end up
        // 10dp apart instead of 20dp. The margins are set on every bind because a recycled row may
        // have been row 0 before.
        if(position == 0){
            layoutParams.setMargins(DensityUtils.dp2px(this.activity, 10),DensityUtils.dp2px(this.activity, 10),DensityUtils.dp2px(this.activity, 10),DensityUtils.dp2px(this.activity, 10));
        }else {
            layoutParams.setMargins(DensityUtils.dp2px(this.activity, 10), 0, DensityUtils.dp2px(this.activity, 10), DensityUtils.dp2px(this.activity, 10));
        }
        // Rows with an out-of-range position or a null feed are returned without being rebound, so
        // they keep whatever a recycled view last showed.
        if(position < datas.size()) {
            final FeedInfo feedInfo = datas.get(position);
            if (feedInfo != null) {
                // Only the exact string "0" means not followed; any other value, null included,
                // draws the followed icon.
                if ("0".equals(feedInfo.getIsFollowed())) {
                    FrescoUtils2.load(viewHolder.userAttentionImage).url(R.drawable.follow).setPressDrawable(this.activity, this.activity.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE).build();
                } else {
                    FrescoUtils2.load(viewHolder.userAttentionImage).url(R.drawable.followed).setPressDrawable(this.activity, this.activity.getResources().getDrawable(R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE).build();
                }

                // Hides the button on the viewer's own songs. INVISIBLE still keeps its space in
                // the layout, so the row lines up with the others.
                if (LoginManager.getLoginUserID().equals("" + feedInfo.getUid())) {
                    viewHolder.userAttentionImage.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.userAttentionImage.setVisibility(View.VISIBLE);
                    viewHolder.userAttentionImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(LoginManager.needLogin()){
                                // 10000: request code for the login page
                                LoginManager.loadLoginPageWithDialog(activity, 10000);
                                return;
                            }
                            // The status is read at tap time, not bind time, so the tap follows
                            // the value setFollowData last wrote.
                            if ("0".equals(feedInfo.getIsFollowed())) {
                                addFollow(feedInfo, v);
                                FlurryUtils.logEvent_youmaylike_follow();
                                AFUtils.logEvent_youmaylike_follow(activity.getApplicationContext());
                            } else {
                                removeFollow(feedInfo, v);
                            }
                        }
                    });
                }

                // Empty image URLs clear the view instead of leaving a recycled row's old picture.
                if (!TextUtils.isEmpty(feedInfo.getPhoto_url())) {
                    FrescoUtils2.load(viewHolder.userPicImage).url(feedInfo.getPhoto_url()).build();
                } else {
                    viewHolder.userPicImage.setImageURI((Uri) null);
                }
                if (!TextUtils.isEmpty(feedInfo.getUser_name())) {
                    viewHolder.userNameLab.setText(feedInfo.getUser_name());
                } else {
                    viewHolder.userNameLab.setText("");
                }
                if (!TextUtils.isEmpty(feedInfo.getCover_url())) {
                    FrescoUtils2.load(viewHolder.songPicImage).resize(DensityUtils.dp2px(this.activity, 75), DensityUtils.dp2px(this.activity, 75)).url(feedInfo.getCover_url()).build();
                } else {
                    viewHolder.songPicImage.setImageURI((Uri) null);
                }
                // Distances under 1 are taken as kilometres and shown in metres. For example, 0.35
                // becomes 0.35 * 1000 followed by "m", while 2.5 is shown as 2.5 followed by "km".
                if (feedInfo.getDistance() < 1) {
                    viewHolder.locationLab.setText(String.valueOf(feedInfo.getDistance() * 1000) + "m");
                } else {
                    viewHolder.locationLab.setText(String.valueOf(feedInfo.getDistance()) + "km");
                }
                viewHolder.songNameLab.setText(feedInfo.getDisplaySongName());
                viewHolder.songTimeLab.setText(StringUtil.setTime(this.activity, feedInfo.getDateType(), feedInfo.getDate()));

                viewHolder.userPicImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserProfileInfo userProfileInfo = new UserProfileInfo();
                        userProfileInfo.mUID = String.valueOf(feedInfo.getUid());
                        userProfileInfo.mAvatarPath = feedInfo.getPhoto_url();
                        // The profile cover is the feed's background cover if it has one;
                        // otherwise it is the first picture in its list, and otherwise it is left
                        // unset.
                        if (feedInfo.getCover_url_bg() != null && feedInfo.getCover_url_bg().length() > 0) {
                            userProfileInfo.mCoverPath = feedInfo.getCover_url_bg();
                        } else {
                            if (feedInfo.getPicList() != null && feedInfo.getPicList().size() > 0){
                                userProfileInfo.mCoverPath = feedInfo.getPicList().get(0);
                            }

                        }
                        userProfileInfo.mNickName = feedInfo.getUser_name();
                        // Parsed only when present. The value must be numeric, because
                        // Integer.valueOf throws on anything else.
                        if(!TextUtils.isEmpty(feedInfo.getIsFollowed())){
                            userProfileInfo.mIsFollowed = Integer.valueOf(feedInfo.getIsFollowed());
                        }
                        GaaoApplication.finishActivity(ProfileActivity.class);
                        Intent intent = new Intent(activity, ProfileActivity.class);
                        intent.putExtra("gaao_profile_info", userProfileInfo);
                        activity.startActivity(intent);
                    }
                });

                viewHolder.songContair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(songContairClickListener != null){
                            songContairClickListener.clickSongContair(position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Caches each row's child views so that binding a recycled row needs no new view lookups.
     */
    class ViewHolder {
        ViewGroup contair;
        SimpleDraweeView userPicImage;
        TextView userNameLab;
        TextView songTimeLab;
        TextView songNameLab;
        SimpleDraweeView userAttentionImage;
        SimpleDraweeView songPicImage;
        TextView locationLab;
        View songContair;

        public ViewHolder(View view){
            songNameLab = (TextView)view.findViewById(R.id.song_name);
            contair = (ViewGroup)view.findViewById(R.id.contair);
            userPicImage = (SimpleDraweeView)view.findViewById(R.id.user_pic);
            userNameLab = (TextView)view.findViewById(R.id.user_name);
            userAttentionImage = (SimpleDraweeView)view.findViewById(R.id.user_attention);
            songPicImage = (SimpleDraweeView)view.findViewById(R.id.song_pic);
            locationLab = (TextView)view.findViewById(R.id.location_txt);
            songTimeLab = (TextView)view.findViewById(R.id.song_time);
            songContair = view.findViewById(R.id.song_contair);
        }
    }

    /**
     * 添加关注
     */
    private void addFollow(final FeedInfo bean, final View v) {
        // Shared guard with removeFollow: a tap while either request is running is ignored.
        if (isFollowing) {
            return;
        } else {
            isFollowing = true;
        }
        if (bean == null) {
            return;
        }
        // Swaps the tapped button for a loading animation. The next rebind redraws it from the
        // feed's follow status: the new status after success, and the old one after failure.
        FrescoUtils2.playGif((DraweeView)v).url(R.drawable.loading_gif_40).clearPressDrawable(activity).build();

        AddFollowTask addFollowTask = new AddFollowTask(activity,""+bean.getUid()) {
            @Override
            public void onTaskSucceed(BasicResponse obj) {
                // Cleared first in both callbacks so the button works again whatever the outcome.
                isFollowing = false;
                ToastUtil.show(activity.getApplicationContext(), activity.getString(R.string.attention_success), Toast.LENGTH_SHORT);
                // Marks every row by this user as followed and redraws the list, replacing the
                // loading animation.
                setFollowData(bean.getUid(), 1);
                // The posted 1 here (0 in removeFollow) is sent under this tag so follow counts
                // elsewhere can be updated.
                EventBus.getDefault().post(1, "gaao_update_follow_number");
                Map<String, Object> msg = new HashMap<>();
                msg.put("uid", String.valueOf(bean.getUid()));
                msg.put("followStatus",1);
                // Sends the uid and the new status (1) so other screens showing this user can sync
                // their follow state.
                EventBus.getDefault().post(new EventMessage(null, msg), "gaao_check_friends_follow_status");
            }

            @Override
            public void onTaskErr(Exception ex) {
                isFollowing = false;
                // The exception message carries the server response code, which decides between
                // the login prompt, silent logging and a failure toast.
                if(ResponseCode.RESP_NOLOGIN.equals(ex.getMessage())){
                    LoginManager.loadLoginPageWithDialog(activity);
                }else if(ResponseCode.RESP_NO_SHOW.equals(ex.getMessage())){
                    Logger.e("强制更新导致的请求失败，不做处理");
                }else{
                    ToastUtil.show(activity.getApplicationContext(), activity.getString(R.string.attention_fail), Toast.LENGTH_SHORT);

                }
                // The status is unchanged, so this rebind just restores the button's icon in place
                // of the loading animation.
                notifyDataSetChanged();
            }
        };
        addFollowTask.execute();
    }

    /**
     * 取消关注
     */
    private void removeFollow(final FeedInfo bean, final View v) {
        // Unlike addFollow, the flag is set only at the end of the method, after the request has
        // been started.
        if (isFollowing) {
            return;
        }
        if (bean != null) {
            FrescoUtils2.playGif((DraweeView)v).url(R.drawable.loading_gif_40).clearPressDrawable(activity).build();

            RemoveFollowTask removeFollowTask = new RemoveFollowTask(activity,""+bean.getUid()){

                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isFollowing = false;
                    ToastUtil.show(activity.getApplicationContext(), activity.getString(R.string.cancel_successfully), Toast.LENGTH_SHORT);
                    // Writes "0" into every feed by this user and redraws, so each of their rows
                    // shows the follow icon again.
                    setFollowData(bean.getUid(), 0);
                    EventBus.getDefault().post(0, "gaao_update_follow_number");
                    Map<String, Object> msg = new HashMap<>();
                    msg.put("uid", String.valueOf(bean.getUid()));
                    msg.put("followStatus", 0);
                    // Tells listening screens that this uid now has follow status 0.
                    EventBus.getDefault().post(new EventMessage(null, msg), "gaao_check_friends_follow_status");
                }

                @Override
                public void onTaskErr(Exception ex) {
                    isFollowing = false;
                    ex.printStackTrace();
                    // The same three-way split on the response code as in addFollow, checked in
                    // the other order; a failure toast is shown only for codes other than these
                    // two.
                    if(ResponseCode.RESP_NO_SHOW.equals(ex.getMessage())){
                        Logger.e("强制更新导致的请求失败，不做处理");
                    }else if(ResponseCode.RESP_NOLOGIN.equals(ex.getMessage())){
                        LoginManager.loadLoginPageWithDialog(activity);
                    }else{
                        ToastUtil.show(activity.getApplicationContext(), activity.getString(R.string.cancel_followed_failed), Toast.LENGTH_SHORT);
                    }
                    notifyDataSetChanged();

                }

            };
            removeFollowTask.execute();
        }
        // Marks a request as in flight; both callbacks of removeFollow reset it to false.
        isFollowing = true;
    }

    /**
     * 关注成功或取消关注成功的回调方法
     * @param uid
     */
    private void setFollowData(int uid, int isFollowed) {
        // Updates every feed by the user, not just the tapped one, since one user can post several
        // nearby songs. For example, if uid 42 owns rows 1 and 3, both rows switch icons.
        for (int i = 0; i < datas.size(); i ++) {
            if (datas.get(i).getUid() == uid) {
                datas.get(i).setIsFollowed(""+isFollowed);
            }
        }
        // Called once after the loop, so all changed rows are redrawn in a single pass.
        notifyDataSetChanged();

    }
}
