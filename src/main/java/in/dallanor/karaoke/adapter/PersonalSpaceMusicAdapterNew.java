/*
 * Feeds a ListView with a user's uploaded songs, or with a single status row showing loading, load
 * failure or no data while the list is null or empty. getView binds each UploadedItemInfo to a
 * recycled row and wires its buttons: play hands the whole list to the shared IsingPlayerManager,
 * comment and share open their screens, and the right-hand icon either deletes the upload (owner's
 * space) or toggles a like. Like, unlike and delete run network tasks whose callbacks change the
 * shared item objects or the list, then call notifyDataSetChanged so rows redraw from that data.
 * The host fragment sets the status code through setState and is called back around a delete; the
 * context must be an activity of the types the casts below expect.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.LikeInfo;
import in.dallanor.karaoke.commbean.LikeItemInfo;
import in.dallanor.karaoke.commbean.UploadedItemInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.ToastView;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.DelUploadedItemTask;
import in.dallanor.karaoke.net.task.DisLikeTask;
import in.dallanor.karaoke.net.task.LikeTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.hall.SongCommentsActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.ui.profiles.fragment.NewPersonalSpaceFragment;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CommbeanUtil;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * The list passed in is kept by reference, so the remove in deleteMusic also changes the caller's
 * list.
 */
public class PersonalSpaceMusicAdapterNew extends BaseAdapter {
    private Context mContext;
    private List<UploadedItemInfo> mData;
    /**
     * Boxed Boolean that is unboxed at each check, so it must be non-null before any item row is
     * bound. True shows delete icons and keeps the play button from opening the listen screen.
     */
    private Boolean isOwnerSpace;
    private LayoutInflater mInflater;
    /**
     * Widest the song title may grow, in pixels; the MV and event icons subtract from this base
     * per row.
     */
    private int mTextTitleMaxWidth = 0;
    /**
     * Host fragment that shows and hides the loading dialog and reloads totals around a delete.
     */
    private NewPersonalSpaceFragment fragment;
    private boolean isLiking;//是否在喜欢时间段
    private int state = 1;// 1:正在加载, 2:加载失败, 3:暂无数据

    public PersonalSpaceMusicAdapterNew(Context context, List<UploadedItemInfo> data, Boolean ownerSpace,NewPersonalSpaceFragment fragment) {
        this.mContext = context;
        playerManager = IsingPlayerManager.getInstance(mContext);
        this.mData = data;
        this.isOwnerSpace = ownerSpace;
        this.mInflater = LayoutInflater.from(mContext);
        this.fragment = fragment;
        // Example: on a 1080 px wide screen at density 3, 134.75 dp is about 404 px, leaving about
        // 676 px for the title.
        mTextTitleMaxWidth = GaaoApplication.getsScreenWidth(mContext)
                - DensityUtils.dp2px(mContext, 134.75f);
    }

    @Override
    public int getCount() {
        // With no items the list still reports one row, so getView can draw the loading, failed or
        // empty panel instead of a blank list.
        if(mData == null || mData.size()==0){
            return 1;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift for later rows when an item is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 根据数据长度显示正在加载，失败，和暂无数据
        if (mData == null || mData.size()==0) {
            // The status row is inflated fresh each time and gets no tag; that missing tag is what
            // makes the holder check below inflate a real item row instead of reusing a status
            // view.
            convertView = mInflater.inflate(R.layout.user_upload_list_empty_layout, null);
            View empty_layout = convertView.findViewById(R.id.user_upload_empty_layout);
            View failed_layout = convertView.findViewById(R.id.user_upload_load_failed_layout);
            View loading_layout = convertView.findViewById(R.id.user_upload_loading_layout);
            SimpleDraweeView loading = (SimpleDraweeView) convertView.findViewById(R.id.user_upload_loading);
            // A state other than 1, 2 or 3 leaves all three panels at their layout defaults.
            switch (state) {
                case 1:
                    // The loading gif is started only in state 1, while the loading panel is
                    // visible.
                    FrescoUtils2.playGif(loading).url(R.drawable.tag_detail_placeholder_loading).build();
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
            }

            return convertView;
        }
        final ViewHolder holder;
        // Reuse needs both a view and a ViewHolder tag; a recycled status row has no tag and is
        // replaced by a newly inflated item row.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_personal_space_music, null);
            holder.simpleDraweeView = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_person_space_music_head);
            holder.textViewTitle = (TextView) convertView
                    .findViewById(R.id.item_person_space_music_title);
            holder.time_text = (TextView) convertView
                    .findViewById(R.id.item_space_user_upload_list_time_text);
            holder.imageViewMV = (ImageView) convertView
                    .findViewById(R.id.item_person_space_music_mv);
            holder.imageViewEvent = (ImageView) convertView
                    .findViewById(R.id.item_person_space_music_event);
            holder.textViewCount = (TextView) convertView
                    .findViewById(R.id.item_person_space_music_count);
            holder.textViewContent = (TextView) convertView
                    .findViewById(R.id.item_person_space_music_content);
            holder.imageViewDelete = (SimpleDraweeView) convertView
                    .findViewById(R.id.item_person_space_music_delete);
            holder.imageViewComment = (ImageView) convertView
                    .findViewById(R.id.item_person_space_music_comment);
            holder.imageViewShare = (ImageView) convertView
                    .findViewById(R.id.item_person_space_music_share);
            holder.playBtn=(ImageView) convertView
                    .findViewById(R.id.item_personal_space_music_play);
            holder.content_layout=(LinearLayout) convertView
                    .findViewById(R.id.content_layout);
            holder.playBtn = (ImageView) convertView
                    .findViewById(R.id.item_personal_space_music_play);
            holder.fengexian = convertView.findViewById(R.id.item_user_upload_list_fengexian);
            // Set when the row is first built and restored for audio items. The MV and event icons
            // below narrow it further for each item.
            holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is within bounds here because the empty case returned above and getCount
        // then equals mData.size().
        final UploadedItemInfo itemData = mData.get(position);
        if(TextUtils.isEmpty(itemData.mDataCover)){
            FrescoUtils2.load(holder.simpleDraweeView).url(R.drawable.cover_default).build();
        }else{
            FrescoUtils2.load(holder.simpleDraweeView).url(itemData.mDataCover).build();
        }

        holder.textViewTitle.setText(itemData.getDisplaySongName());
        // Only the exact type "AUDIO" hides the MV icon; any other value, including null, counts
        // as video and takes 26.9 dp off the title width.
        if (TextUtils.equals(itemData.mDataType, "AUDIO")) {
            holder.imageViewMV.setVisibility(View.GONE);
            holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth);
        } else {
            holder.imageViewMV.setVisibility(View.VISIBLE);
            holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth
                    - DensityUtils.dp2px(mContext, 26.9f));
        }
        // The event width is measured from the base, not from the MV value, so a video row with an
        // event ends at base minus 29.9 dp rather than minus 56.8 dp; at density 3 that is about
        // 90 px less than the full title width.
        if (itemData.eventCode == 0) {
            holder.imageViewEvent.setVisibility(View.GONE);
        } else {
            holder.imageViewEvent.setVisibility(View.VISIBLE);
            holder.textViewTitle.setMaxWidth(mTextTitleMaxWidth
                    - DensityUtils.dp2px(mContext, 29.9f));
        }
        holder.time_text.setText(itemData.mUploadTime);
        String mCountHint = mContext.getString(R.string.views);
        // For example mNumListen 120 and a views string of "views" reads "120  views", with two
        // spaces.
        holder.textViewCount.setText(itemData.mNumListen + "  " + mCountHint);
        holder.textViewContent.setText(itemData.mIntroduce);
        // The owner's own space turns the icon into a delete button; visitors get a like toggle
        // whose icon and listener depend on the item's current mIsLiked.
        if (isOwnerSpace) {
            holder.imageViewDelete
                    .setImageResource(R.drawable.selector_delete);
            holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures this row's itemData and holder, and every bind sets
                    // new ones, so a recycled row acts on the item it now shows.
                    deleteMusic(itemData,holder.imageViewDelete);
                }
            });
        } else {
            holder.imageViewDelete
                    .setImageResource(R.drawable.selector_like);
            // mIsLiked 1 means liked; any other value is treated as not liked.
            if (itemData.mIsLiked == 1) {// 已经收藏
                holder.imageViewDelete
                        .setImageResource(R.drawable.like_orange_fill_small);
                holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When Tool.isMy reports the item as the signed-in user's, a one-button
                        // dialog is shown and no request is sent.
                        if(Tool.isMy(itemData.mOwnerUID)){
                            String title = mContext.getString(R.string.listen_like_yourself);
                            String title_message = mContext.getString(R.string.listen_like_yourself_message);
                            String yes = mContext.getString(R.string.queding);
                            BaseActivity.getConfirmDialog(mContext,
                                    title, title_message, yes, null, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                                        @Override
                                        public void onClick(CustomConfirmDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }, null).show();
                            return;
                        }
                        cancelLike(itemData,holder.imageViewDelete);
                    }
                });
            } else {
                holder.imageViewDelete.setImageResource(R.drawable.selector_like);
                holder.imageViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Tool.isMy(itemData.mOwnerUID)){
                            String title = mContext.getString(R.string.listen_like_yourself);
                            String title_message = mContext.getString(R.string.listen_like_yourself_message);
                            String yes = mContext.getString(R.string.queding);
                            BaseActivity.getConfirmDialog(mContext,
                                    title, title_message, yes, null, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                                        @Override
                                        public void onClick(CustomConfirmDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }, null).show();
                            return;
                        }
                        // Login state 0 shows a toast, 1 asks the activity for its email-only
                        // login dialog, and 2 sends the like; any other value does nothing.
                        int loginState = LoginManager.isOnlyEmailLogin();
                        if(loginState == 0){
                            ToastUtil.showToast(mContext.getResources().getString(R.string.no_user_info));
                        }else if(loginState == 1){
                            ((BaseActivity)mContext).showOnlyEmailLoginDialog();
                        }else if (loginState==2){
                            LikeMusic(itemData, holder.imageViewDelete);
                        }


                    }
                });
            }
        }
        holder.imageViewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here any value besides 0 and 1 opens the comments, whereas the like handler
                // requires exactly 2.
                int loginState = LoginManager.isOnlyEmailLogin();
                if(loginState == 0){
                    ToastUtil.showToast(mContext.getString(R.string.no_user_info));
                }else if(loginState == 1){
                    ((BaseActivity)mContext).showOnlyEmailLoginDialog();
                }else{
                    // The comment screen receives the item id, its display name and the owner uid
                    // as an Integer; the two analytics events follow a successful launch call.
                    SongCommentsActivity.startIntent(mContext,
                            itemData.mDataUID, 0, "", itemData.getDisplaySongName(), "",Integer.valueOf(itemData.mOwnerUID));
                    FlurryUtils.logEvent_profile_songlist_comment();
                    AFUtils.logEvent_profile_songlist_comment(mContext.getApplicationContext());
                }
            }
        });
        holder.imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(itemData);
            }
        });
        // The position is stored on the button and read back at click time, so the index given to
        // the player matches the item this row was last bound to.
        holder.playBtn.setTag(position);
        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When GaaoApplication.isAllowDownload refuses, the activity's no-wifi dialog is
                // shown and nothing plays.
                if (!GaaoApplication.isAllowDownload(mContext)) {
                    ((BaseActivity)mContext).showNoWifiDialog(v);
                } else{
                    // The whole list is converted to feeds so the player queue holds every upload
                    // and starts at the tapped one; tapping the third row starts at index 2.
                    playerManager.playCurrentSongListAtPosition(CommbeanUtil.UploadedItemInfo2FeedInfo(mData),(Integer)v.getTag());
                    if (!isOwnerSpace){
                        startNewListenerActivity();
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        SimpleDraweeView simpleDraweeView;
        TextView textViewTitle, time_text, textViewCount, textViewContent;
        ImageView imageViewMV, imageViewEvent, imageViewComment, imageViewShare,playBtn;
        SimpleDraweeView imageViewDelete;
        RelativeLayout footer_layout;
        LinearLayout content_layout;
        View fengexian;
    }

    /**
     * Shared player instance fetched in the constructor; all rows' play buttons go through it.
     */
    private IsingPlayerManager playerManager;
    /**
     * 取消喜欢
     */
    private void cancelLike(final UploadedItemInfo itemData,final SimpleDraweeView imageViewLike) {
        // isLiking blocks a second like or unlike while a request is pending; both callbacks clear
        // it.
        if (isLiking) {
            return;
        }
        // The icon becomes a loading gif until a callback's notifyDataSetChanged rebinds the row,
        // which redraws the heart from mIsLiked.
        FrescoUtils2.playGif(imageViewLike).url(R.drawable.loading_gif_40).clearPressDrawable(mContext).build();
        new DisLikeTask(mContext, itemData.mDataUID) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                isLiking = false;
                // Changing the shared item means the next bind draws the unliked icon and attaches
                // the like listener.
                itemData.mIsLiked = 0;
                notifyDataSetChanged();
                LikeItemInfo likeInfo = new LikeItemInfo();
                likeInfo.mSongInfo = itemData;
                // Two events announce the change, one with the item in a LikeItemInfo and one with
                // a FeedInfo holding the numeric id and "0", so subscribers on either tag can
                // update their own copies.
                EventBus.getDefault().post(
                        new EventMessage(likeInfo, null), "gaao_update_like_status_listen");
                FeedInfo feedInfo = new FeedInfo();
                feedInfo.setId(Integer.valueOf(itemData.mDataUID));
                feedInfo.setIsLike("0");
                EventBus.getDefault().post(
                        new EventMessage(feedInfo, null),
                        "gaao_update_like_status");
            }

            @Override
            public void onTaskErr(Exception e) {
                isLiking = false;
                // Error messages are matched as codes: RESP_NO_SHOW is only logged, RESP_NOLOGIN
                // opens login through a ProfileActivity cast, "-101" reports a removed song, and
                // anything else shows a generic failure toast.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager
                            .loadLoginPageWithDialog((ProfileActivity) mContext);
                }
                else if (String.valueOf(-101).equals(e.getMessage())) {
                    ToastUtil.showToast(mContext.getString(R.string.song_have_removed_data));
                }
                else {
                    ToastView.getInstances().show(
                            mContext.getApplicationContext(),
                            mContext.getString(R.string.un_like_song_failed));
                }
                // Refreshing without changing mIsLiked swaps the gif back to the icon the row had
                // before.
                notifyDataSetChanged();
            }

        }.execute();
        // Raised here and lowered by whichever callback runs.
        isLiking = true;
    }

    /**
     * 喜欢作品
     */
    private void LikeMusic(final UploadedItemInfo itemData,final SimpleDraweeView imageViewLike) {
        if (isLiking) {
            return;
        }
        FlurryUtils.logEvent_profile_songlist_like();
        AFUtils.logEvent_profile_songlist_like(mContext.getApplicationContext());
        // 爱心显示为加载动画
        FrescoUtils2.playGif(imageViewLike).url(R.drawable.loading_gif_40).clearPressDrawable(mContext).build();
        new LikeTask(mContext, "" + itemData.mDataUID) {

            @Override
            public void onTaskSucceed(LikeInfo obj) {
                isLiking = false;
                // The need-login flag is checked before is_success, so a login prompt takes
                // precedence over the success and failure branches.
                if (obj.isIs_need_login()) {
                    LoginManager
                            .loadLoginPageWithDialog((ProfileActivity) mContext);
                } else if (obj.isIs_success()) {
                    itemData.mIsLiked = 1;
                    notifyDataSetChanged();
                } else {
                    ToastView.getInstances().show(
                            mContext.getApplicationContext(),
                            mContext.getString(R.string.like_song_failed));
                }
                // This refresh runs on each path of the success callback, so the loading gif is
                // replaced even when the like failed or needs login.
                notifyDataSetChanged();
                // These events are posted only when the like succeeded.
                if (!obj.isIs_need_login() && obj.isIs_success()) {
                    LikeItemInfo likeInfo = new LikeItemInfo();
                    likeInfo.mSongInfo = itemData;
                    EventBus.getDefault().post(
                            new EventMessage(likeInfo, null), "gaao_update_like_status_listen");
                    FeedInfo feedInfo = new FeedInfo();
                    feedInfo.setId(Integer.valueOf(itemData.mDataUID));
                    feedInfo.setIsLike("1");
                    EventBus.getDefault().post(
                            new EventMessage(feedInfo, null),
                            "gaao_update_like_status");
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                // Failure paths mirror cancelLike, with the like-specific failure message.
                isLiking = false;
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager
                            .loadLoginPageWithDialog((ProfileActivity) mContext);
                }else if (String.valueOf(-101).equals(e.getMessage())) {
                    ToastUtil.showToast(mContext.getString(R.string.song_have_removed_data));
                }
                else {
                    ToastView.getInstances().show(
                            mContext.getApplicationContext(),
                            mContext.getString(R.string.like_song_failed));
                }
                // The item is unchanged here, so the rebind restores the unliked heart.
                notifyDataSetChanged();
            }

        }.execute();
        isLiking = true;
    }

    /**
     * 删除作品
     */
    private void deleteMusic(final UploadedItemInfo uploadedItemInfo, final SimpleDraweeView imageViewDelete) {
        // The analytics events are logged on the tap, before the user confirms.
        FlurryUtils.logEvent_profile_songlist_delete();
        AFUtils.logEvent_profile_songlist_delete(mContext.getApplicationContext());
        new CustomConfirmDialog(mContext,
                mContext.getString(R.string.shanchuzuopin),
                mContext.getString(R.string.shanchuzuopin_mes),
                mContext.getString(R.string.queding),
                mContext.getString(R.string.quxiao),
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        // The fragment's loading dialog covers the request; both callbacks dismiss
                        // it.
                        fragment.showLoadingDialog();
                        new DelUploadedItemTask(mContext,
                                uploadedItemInfo.mDataUID) {
                            @Override
                            public void onTaskSucceed(BasicResponse obj) {
                                fragment.dismissLoadingDialog();
                                // List.remove(Object) drops the item from the shared list; if that
                                // empties it, state 3 makes the single status row show the no-data
                                // panel instead of loading.
                                mData.remove(uploadedItemInfo);
                                if(mData.isEmpty()){
                                    state = 3;
                                }
                                notifyDataSetChanged();
                                // The fragment then updates the upload total and reloads its data.
                                fragment.setUpLoadListSongTotal();
                                fragment.refreshDataAfterDelete();
                            }

                            @Override
                            public void onTaskErr(Exception e) {
                                fragment.dismissLoadingDialog();
                                if (ResponseCode.RESP_NO_SHOW.equals(e
                                        .getMessage())) {
                                    Logger.e("强制更新导致的请求失败，不做处理");
                                } else if (ResponseCode.RESP_NOLOGIN.equals(e
                                        .getMessage())) {
                                    // This path casts to a plain Activity, while the like paths
                                    // require a ProfileActivity.
                                    LoginManager
                                            .loadLoginPageWithDialog((Activity) mContext);
                                } else {
                                    ToastView.getInstances().show(
                                            mContext.getApplicationContext(),
                                            mContext.getString(R.string.shanchucuowu));
                                }
                            }

                        }.execute();
                    }
                },
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    /**
     * 跳转NewListenActivity
     */
    private void startNewListenerActivity() {
            // Without a network connection a short toast is shown and the listen screen is not
            // opened.
            if (!NetUtil.isConnected(mContext)) {
                ToastUtil.show(mContext,
                        mContext.getResources().getString(R.string.net_no_connected), Toast.LENGTH_SHORT);
                return;
            }
            // Any open NewListenActivity is finished first, then a new one is started from the
            // ProfileActivity with request code 17, so the result comes back to that activity's
            // onActivityResult.
            GaaoApplication.finishActivity(NewListenActivity.class);
            Intent intent = new Intent(mContext, NewListenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ((ProfileActivity) mContext).startActivityForResult(intent,
                    17);
    }

    private void share(UploadedItemInfo info) {
        FlurryUtils.logEvent_profile_songlist_share();
        AFUtils.logEvent_profile_songlist_share(mContext.getApplicationContext());
        // mTags is a comma-separated list and only its first entry is shared: "pop,love" gives
        // "pop", while a null or empty value gives null.
        String tags = info.mTags;
        // An eventCode above zero uses the event share with the code as a string; zero or negative
        // uses the general song share.
        if (info.eventCode > 0) {

            // 活动歌曲分享
            CustomShareDialogUtil
                    .shareEventSong(mContext, (BaseActivity) mContext,
                            info.mDataUID, info.mDataCover, String.valueOf(info.eventCode),
                            info.getDisplaySongName(), info.mOwnerName, !TextUtils.isEmpty(tags)?tags.split(",")[0]:null,
                            info.mIntroduce);

        } else {
            //大分享
            CustomShareDialogUtil.shareSong(mContext, (BaseActivity) mContext,
                    info.mDataUID, info.mDataCover, info.getDisplaySongName(),
                    TextUtils.isEmpty(tags)?null:tags.split(",")[0], info.mOwnerName,info.mIntroduce);
        }
    }

    /**
     * Status code read by the host fragment; 1, 2 and 3 match the panels in getView.
     */
    public int getState() {
        return state;
    }

    /**
     * Only stores the code; the caller must call notifyDataSetChanged for the status row to redraw
     * with the new panel.
     */
    public void setState(int state) {
        this.state = state;
    }


}
