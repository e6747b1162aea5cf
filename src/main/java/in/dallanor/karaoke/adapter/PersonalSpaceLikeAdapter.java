/*
 * Backs a list of liked songs on a personal space screen, turning each LikeItemInfo's song into a
 * row with owner, upload time, cover, title badges, listen count and introduction. When the list
 * is null or empty, a single placeholder row shows the loading, failure or empty layout chosen by
 * state, which the host sets through setState. Row buttons play the whole list from the tapped
 * position, open comments, share, open the owner's profile, or toggle the like through like and
 * unlike. Those two share the isRequest flag, so one like request runs at a time. On success they
 * update mIsLiked, redraw, and post the new status on EventBus.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.LikeInfo;
import in.dallanor.karaoke.commbean.LikeItemInfo;
import in.dallanor.karaoke.commbean.UploadedItemInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.DisLikeTask;
import in.dallanor.karaoke.net.task.LikeTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.hall.SongCommentsActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CommbeanUtil;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 作用：歌曲Adapter
 */
public class PersonalSpaceLikeAdapter extends BaseAdapter {
    /**
     * Click handlers cast this to BaseActivity or Activity, so the adapter must be built with an
     * activity context.
     */
    private Context mContext;
    /**
     * The caller's list is kept as passed, not copied, so removals in the error handlers also
     * change the caller's list.
     */
    private List<LikeItemInfo> mData;
    /**
     * When false, starting playback also brings NewListenActivity forward.
     */
    private boolean isOwner;
    private IsingPlayerManager playerManager;

    private LayoutInflater mInflater;
    /**
     * Read once in the constructor and appended to every listen count.
     */
    private String mCountHint = "";
    /**
     * Shared by like and unlike, so while any like or unlike request is pending, further taps on
     * any row are ignored; each task callback resets it.
     */
    private boolean isRequest = false;
    /**
     * Base title width in pixels; getView narrows it per row for the MV and competition icons.
     */
    private int mTextTitleMaxWidth = 0;
    // 1 = loading, 2 = load failed, 3 = empty
    private int state = 1;

    /**
     * The title limit is screen width minus 160dp; for example, on a 1080px screen where 160dp is
     * 480px, titles may use 600px.
     */
    public PersonalSpaceLikeAdapter(Context context, List<LikeItemInfo> mSongs, boolean isOwner) {
        mContext = context;
        playerManager = IsingPlayerManager.getInstance(mContext);
        mData = mSongs;
        this.isOwner = isOwner;
        mInflater = LayoutInflater.from(mContext);
        mTextTitleMaxWidth = GaaoApplication.getsScreenWidth(mContext) - DensityUtils.dp2px(mContext, 160);
        mCountHint = mContext.getString(R.string.views);
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, so getView can draw the loading, failed or
        // empty placeholder.
        return mData == null || mData.size() == 0 ? 1 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift when a song is removed from mData.
        return position;

    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        // The placeholder is inflated fresh each time and carries no tag, so it is never taken as
        // a reusable song row below.
        if (mData == null || mData.size() == 0) {
            view = mInflater.inflate(R.layout.user_like_list_empty_layout, null);
            View empty_layout = view.findViewById(R.id.user_likes_empty_layout);
            View failed_layout = view.findViewById(R.id.user_likes_load_failed_layout);
            View loading_layout = view.findViewById(R.id.user_likes_loading_layout);
            SimpleDraweeView loading = (SimpleDraweeView) view.findViewById(R.id.user_likes_loading);
            // Exactly one of the three sub-layouts is shown; any other state value leaves them as
            // inflated.
            switch (state) {
                case 1:
                    // Loading state also starts the animated loading image.
                    FrescoUtils2.playGif(loading)
                            .url(R.drawable.tag_detail_placeholder_loading)
                            .build();
                    loading_layout.setVisibility(View.VISIBLE);
                    failed_layout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.GONE);
                    break;
                case 2:
                    loading_layout.setVisibility(View.GONE);
                    failed_layout.setVisibility(View.VISIBLE);
                    empty_layout.setVisibility(View.GONE);
                    break;
                case 3:
                    loading_layout.setVisibility(View.GONE);
                    failed_layout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            ViewHolder holder = null;
            // Reuse only when the recycled view carries a ViewHolder; otherwise inflate and look
            // up every child once.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_personal_space_like, null);
                holder.linearLayoutTitle = (LinearLayout) view.findViewById(R.id.item_personal_space_like_title_layout);
                holder.simpleDraweeViewHead = (SimpleDraweeView) view.findViewById(R.id.item_personal_space_like_head);
                holder.textViewName = (TextView) view.findViewById(R.id.item_personal_space_like_name);
                holder.imageViewGender = (ImageView) view.findViewById(R.id.item_personal_space_like_gender);
                holder.textViewDay = (TextView) view.findViewById(R.id.item_personal_space_like_day);
                holder.textViewTime = (TextView) view.findViewById(R.id.item_personal_space_like_time);
                holder.simpleDraweeViewImage = (SimpleDraweeView) view.findViewById(R.id.item_personal_space_like_img);
                holder.imageViewPlay = (ImageView) view.findViewById(R.id.item_personal_space_like_play);
                holder.textViewTitle = (TextView) view.findViewById(R.id.item_personal_space_like_title);
                holder.imageViewMV = (ImageView) view.findViewById(R.id.item_personal_space_like_mv);
                holder.imageViewCompetition = (ImageView) view.findViewById(R.id.item_personal_space_like_competition);
                holder.textViewCount = (TextView) view.findViewById(R.id.item_personal_space_like_count);
                holder.textViewContent = (TextView) view.findViewById(R.id.item_personal_space_like_content);
                holder.imageViewLove = (SimpleDraweeView) view.findViewById(R.id.item_personal_space_like_love);
                holder.imageViewComment = (ImageView) view.findViewById(R.id.item_personal_space_like_comment);
                holder.imageViewShare = (ImageView) view.findViewById(R.id.item_personal_space_like_share);
                holder.content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
                holder.fengexian = view.findViewById(R.id.item_user_likes_list_fengexian);
                // Initial limit; the type and competition checks below reset it on every bind.
                holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth);
                view.setTag(holder);
                convertView = view;
            }

            // Final so the click listeners below bind to this row's song, not to whatever the view
            // shows later.
            final UploadedItemInfo itemInfo = mData.get(position).mSongInfo;
            FrescoUtils2.load(holder.simpleDraweeViewHead)
                    .url(itemInfo.mOwnerAvatar)
                    .build();
            holder.textViewName.setText(itemInfo.mOwnerName);
            // Gender 0 shows the man icon, 1 the woman icon, and any other value the unknown icon.
            if (itemInfo.mOwnerGender == 0) {
                holder.imageViewGender.setImageResource(R.drawable.ic_man);
            } else if (itemInfo.mOwnerGender == 1) {
                holder.imageViewGender.setImageResource(R.drawable.ic_woman);
            } else {
                holder.imageViewGender.setImageResource(R.drawable.ic_sex_unknown);
            }
            // The upload time must contain a space: the part before the first space goes to the
            // day field, the part after it, up to any next space, to the time field.
            String[] array = itemInfo.mUploadTime.split(" ");
            holder.textViewDay.setText(array[0]);
            holder.textViewTime.setText(array[1]);
            FrescoUtils2.load(holder.simpleDraweeViewImage)
                    .url(itemInfo.mDataCover)
                    .build();
            holder.textViewTitle.setText(itemInfo.getDisplaySongName());
            // Non-audio songs show the MV icon and lose about 30dp of title width to make room.
            if (TextUtils.equals(itemInfo.mDataType, "AUDIO")) {
                holder.imageViewMV.setVisibility(View.GONE);
                holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth);
            } else {
                holder.imageViewMV.setVisibility(View.VISIBLE);
                holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth - DensityUtils.dp2px(mContext, 29.9f));
            }
            // A positive eventCode shows the competition icon and replaces the width with base
            // minus 26.9dp, overriding the MV reduction even when both icons are visible.
            if (itemInfo.eventCode > 0) {
                holder.imageViewCompetition.setVisibility(View.VISIBLE);
                holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth - DensityUtils.dp2px(mContext, 26.9f));
            } else {
                holder.imageViewCompetition.setVisibility(View.GONE);
            }
            // The listen count and hint are joined by two spaces, so a count of 25 shows as "25  "
            // followed by the hint text.
            holder.textViewCount.setText("" + itemInfo.mNumListen + "  " + mCountHint);
            holder.textViewContent.setText(itemInfo.mIntroduce);
            // The position is stored on the play button because the listener reads it from the
            // view's tag.
            holder.imageViewPlay.setTag(Integer.valueOf(position));
            holder.imageViewPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // When downloading isn't allowed, a dialog is shown instead of playback.
                    if (!GaaoApplication.isAllowDownload(mContext)) {
                        ((BaseActivity) mContext).showNoWifiDialog(view);
                    } else {
                        // The whole liked list is converted to feeds, so playback continues
                        // through the other liked songs after the tapped one.
                        List<FeedInfo> list = CommbeanUtil.LikeItemInfo2FeedInfo(mData);
                        playerManager.playCurrentSongListAtPosition(list, (Integer) view.getTag());
                        if (!isOwner) {
                            Intent intent = new Intent(mContext, NewListenActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(intent);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // The heart icon and its action follow mIsLiked: 1 means a tap unlikes; any other
            // value means a tap likes after the login checks.
            if (itemInfo.mIsLiked == 1) {
                holder.imageViewLove.setImageResource(R.drawable.like_orange_fill_small);
                final ViewHolder holder_final = holder;
                holder.imageViewLove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        unlike(mData.get(position), holder_final.imageViewLove);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                holder.imageViewLove.setImageResource(R.drawable.selector_like);
                final ViewHolder holder_final = holder;
                holder.imageViewLove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // Login result 0 shows a no-user toast, 1 shows the email-only login
                        // dialog, and only 2 proceeds to like; other values do nothing.
                        int isOnlyEmailLogin = LoginManager.isOnlyEmailLogin();
                        if (isOnlyEmailLogin == 0) {
                            ToastUtil.showToast(mContext.getResources().getString(R.string.no_user_info));
                        } else if (isOnlyEmailLogin == 1) {
                            ((BaseActivity) mContext).showOnlyEmailLoginDialog();
                        } else if (isOnlyEmailLogin == 2) {
                            like(mData.get(position), holder_final.imageViewLove);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            holder.imageViewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Unlike the like button, every value other than 0 and 1 opens comments.
                    int isOnlyEmailLogin = LoginManager.isOnlyEmailLogin();
                    if (isOnlyEmailLogin == 0) {
                        ToastUtil.showToast(mContext.getString(R.string.no_user_info));
                    } else if (isOnlyEmailLogin == 1) {
                        ((BaseActivity) mContext).showOnlyEmailLoginDialog();
                    } else {
                        // Opens the comment screen by the song's data UID, with its display name
                        // and owner UID parsed as an Integer, then logs the comment event to both
                        // analytics helpers.
                        SongCommentsActivity.startIntent(mContext, itemInfo.mDataUID, 0, "", itemInfo.getDisplaySongName(), "", Integer.valueOf(itemInfo.mOwnerUID));
                        FlurryUtils.logEvent_profile_favorite_comment();
                        AFUtils.logEvent_profile_favorite_comment(mContext.getApplicationContext());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Sharing uses the song bound at this call, so a recycled row shares its current song.
            holder.imageViewShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    share(itemInfo);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // All rows get 3dp padding on the sides and top; only the last row also gets it at the
            // bottom, so rows stack without doubled gaps.
            if (position == mData.size() - 1) {
                int dp2px = DensityUtils.dp2px(mContext, 3);
                convertView.setPadding(dp2px, dp2px, dp2px, dp2px);
            } else {
                int dp2px = DensityUtils.dp2px(mContext, 3);
                convertView.setPadding(dp2px, dp2px, dp2px, 0);
            }
            holder.simpleDraweeViewHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    UserProfileInfo userProfileInfo = new UserProfileInfo();
                    // The profile screen receives a UserProfileInfo with only the owner UID set.
                    userProfileInfo.mUID = String.valueOf(itemInfo.mOwnerUID);
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    intent.putExtra("gaao_profile_info", userProfileInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // Covers both fresh and reused rows, since the reuse path never assigns view.
            view = convertView;
        }
        return view;
    }

    /**
     * Removes the like for the song's data UID, unless another like or unlike request is still
     * pending.
     */
    private void unlike(final LikeItemInfo info, final SimpleDraweeView imageViewLove) {
        if (!isRequest) {
            FlurryUtils.logEvent_profile_favorite_dislike();
            AFUtils.logEvent_profile_favorite_dislike(mContext.getApplicationContext());
            // Set before the task starts, so a second tap during the request falls through the
            // guard above.
            isRequest = true;
            DisLikeTask disLikeTask = new DisLikeTask(mContext, info.mSongInfo.mDataUID) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isRequest = false;
                    // The local flag changes only after the server confirms, and the redraw swaps
                    // the loading image back to the heart for mIsLiked 0.
                    info.mSongInfo.mIsLiked = 0;
                    notifyDataSetChanged();
                    FeedInfo feedInfo = new FeedInfo();
                    // Listeners on "gaao_update_like_status" get the original song UID, not the
                    // data UID used for the request, with like status "0".
                    feedInfo.setId(info.mOriSongUID);
                    feedInfo.setIsLike("0");
                    //发布更新点赞事件
                    EventBus.getDefault().post(new EventMessage(feedInfo, null), "gaao_update_like_status");
                }

                @Override
                public void onTaskErr(Exception e) {
                    isRequest = false;
                    // Errors are told apart by type and message: the RESP_NO_SHOW message is only
                    // logged, I/O errors show a network toast, "401" opens the login page, "-101"
                    // shows the removed-song toast and drops the song, and anything else shows an
                    // unlike-failed toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtil.showToast(mContext.getString(R.string.alert_2));
                    } else if (String.valueOf(401).equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) mContext);
                    } else if (String.valueOf(-101).equals(e.getMessage())) {
                        ToastUtil.showToast(mContext.getString(R.string.song_have_removed_data));
                        // Removal happens before the redraw below, so the row disappears, and an
                        // emptied list falls back to the placeholder.
                        mData.remove(info);
                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.un_like_song_failed));
                    }
                    // Redrawing on every error path replaces the loading image with the heart for
                    // the unchanged mIsLiked.
                    notifyDataSetChanged();
                }
            };
            // The heart is swapped for a loading animation before the request starts; only a later
            // notifyDataSetChanged restores it.
            FrescoUtils2.playGif(imageViewLove)
                    .url(R.drawable.loading_gif_40)
                    .clearPressDrawable(mContext)
                    .build();
            disLikeTask.execute();
        }
    }

    private void like(final LikeItemInfo info, final SimpleDraweeView imageViewLove) {
        // Liking one's own song is refused with a confirm dialog, and no request or isRequest
        // change happens.
        if (Tool.isMy(info.mSongInfo.mOwnerUID)) {
            String title = mContext.getString(R.string.listen_like_yourself);
            String title_message = mContext.getString(R.string.listen_like_yourself_message);
            String yes = mContext.getString(R.string.queding);
            BaseActivity.getConfirmDialog(mContext, title, title_message, yes, null, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    dialog.dismiss();
                }
            }, null).show();
        } else if (!isRequest) {
            // Taken only for other users' songs when no request is pending.
            isRequest = true;
            LikeTask likeTask = new LikeTask(mContext, info.mSongInfo.mDataUID) {
                @Override
                public void onTaskSucceed(LikeInfo obj) {
                    isRequest = false;
                    notifyDataSetChanged();
                    // A response that needs login opens the login page and leaves mIsLiked
                    // unchanged; the earlier redraw has already restored the unliked heart.
                    if (obj.isIs_need_login()) {
                        LoginManager.loadLoginPageWithDialog((Activity) mContext);
                    } else if (obj.isIs_success()) {
                        // Only a successful response marks the song liked and posts status "1"
                        // with the original song UID.
                        info.mSongInfo.mIsLiked = 1;
                        notifyDataSetChanged();
                        FeedInfo feedInfo = new FeedInfo();
                        feedInfo.setId(info.mOriSongUID);
                        feedInfo.setIsLike("1");
                        EventBus.getDefault().post(new EventMessage(feedInfo, null), "gaao_update_like_status");
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    isRequest = false;
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtil.showToast(mContext.getString(R.string.like_song_failed));
                    } else if (String.valueOf(401).equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) mContext);
                    } else if (String.valueOf(-101).equals(e.getMessage())) {
                        ToastUtil.showToast(mContext.getString(R.string.song_have_removed_data));
                        mData.remove(info);
                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.like_song_failed));
                    }
                    notifyDataSetChanged();
                }
            };
            FrescoUtils2.playGif(imageViewLove)
                    .url(R.drawable.loading_gif_40)
                    .clearPressDrawable(mContext)
                    .build();
            likeTask.execute();
        }
    }

    /**
     * Logs the share event, then passes at most the first comma-separated tag, or null when mTags
     * is empty.
     */
    private void share(UploadedItemInfo info) {
        FlurryUtils.logEvent_profile_favorite_share();
        AFUtils.logEvent_profile_favorite_share(mContext.getApplicationContext());
        String tag = info.mTags;
        // Competition songs use the event share with eventCode as a string; note the two share
        // calls take the tag and the owner name in different argument positions.
        if (info.eventCode > 0) {
            CustomShareDialogUtil.shareEventSong(mContext, (BaseActivity) mContext, info.mDataUID, info.mDataCover, String.valueOf(info.eventCode), info.getDisplaySongName(), info.mOwnerName, TextUtils.isEmpty(tag) ? null : tag.split(",")[0], info.mIntroduce);
        } else {
            CustomShareDialogUtil.shareSong(mContext, (BaseActivity) mContext, info.mDataUID, info.mDataCover, info.getDisplaySongName(), TextUtils.isEmpty(tag) ? null : tag.split(",")[0], info.mOwnerName, info.mIntroduce);
        }
    }

    /**
     * Caches one song row's child views; a few are looked up but never bound in getView.
     */
    private class ViewHolder {
        LinearLayout linearLayoutTitle;
        SimpleDraweeView simpleDraweeViewHead;
        TextView textViewName;
        ImageView imageViewGender;
        TextView textViewDay;
        TextView textViewTime;
        SimpleDraweeView simpleDraweeViewImage;
        ImageView imageViewPlay;
        TextView textViewTitle;
        ImageView imageViewMV;
        ImageView imageViewCompetition;
        TextView textViewCount;
        TextView textViewContent;
        SimpleDraweeView imageViewLove;
        ImageView imageViewComment;
        ImageView imageViewShare;
        LinearLayout content_layout;
        View fengexian;
    }

    /**
     * Read by callers to see which placeholder state is shown.
     */
    public int getState() {
        return state;
    }

    /**
     * Only stores the value; the placeholder changes once the list redraws, and only while mData
     * is null or empty.
     */
    public void setState(int state) {
        this.state = state;
    }
}
