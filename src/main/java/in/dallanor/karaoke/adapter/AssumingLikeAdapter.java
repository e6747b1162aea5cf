/*
 * Binds a list of FeedInfo recordings to expandable rows and wires each row's buttons to playback,
 * follow, like, comment, share, sing and report actions. It animates the row of the player's
 * current recording open and collapses the row expanded before it. getView inflates a fresh row on
 * every call and caches it by position in items; notifyDataSetChanged clears that cache, and the
 * player status listener finds rows through getItem. The click listener stores the tapped row's
 * FeedInfo in the shared bean field, which the report dialog later reads. The fields position,
 * lastClickPosition and item_view record which row is expanded, so the same row is not animated
 * twice.
 */
package in.dallanor.karaoke.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.LikeInfo;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.FeedbackTask;
import in.dallanor.karaoke.net.task.LikeTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.player.DeFaultStatusChangeListener;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.hall.SongCommentsActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.Animation;
import in.dallanor.karaoke.utils.Blur;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class AssumingLikeAdapter extends BaseAdapter
{

    /**
     * Click handlers cast this activity to BaseActivity for dialogs and sing mode, so the adapter
     * must be built with a BaseActivity subclass.
     */
    private Activity mContext;
    private CustomOperateDialog commonDialog_more;
    private LayoutInflater mInflater;
    private List<FeedInfo> infos;
    private OnPlayListener playListener;
    /**
     * Row views keyed by adapter position, filled by getView and emptied by notifyDataSetChanged.
     * A row not rebuilt since the last refresh has no entry here.
     */
    private HashMap<Integer, View> items;
    private NameOnClickListener onClick = new NameOnClickListener();
    private IsingPlayerManager playManager;
    /**
     * Layout of the row currently drawn expanded, set by getView or playAnimation. pauseAnimation
     * reads its child views, so it must be set before a collapse runs.
     */
    private View item_view;
    /**
     * Index of the playing feed as last found by the status listener or getView; -1 until one is
     * found.
     */
    private int position = -1;
	public static final float SCALE_IMAGE = (float) 0.277778;
	public static final float SCALE_IMAGE_Y = (float) 0.4;
	/**
	 * Cover scale for a fully expanded row. The animation update formula moves from 1 at the
	 * collapsed height to this value at the expanded height.
	 */
	public static final float SCALE_IMAGE_X = (float) 0.277778;
	/**
	 * Position of the row already expanded. The status listener skips the animation when the
	 * playing position equals it.
	 */
	private int lastClickPosition = -1;
	/**
	 * Cleared when an expand animation starts and set again on end or cancel; while false, taps on
	 * a row body are ignored.
	 */
	private boolean is_animation_complate = true;
    public final AssumingLikeStatuChangeListener assumingLikeStatuChangeListener;
    /**
     * One flag for the whole adapter. While any follow or unfollow request is in flight, follow
     * taps on every row are dropped until the task reports success or error.
     */
    private boolean isFollowing = false;
    /**
     * Collapsed row height in pixels, from DensityUtils for 276 dp.
     */
    private int sourceLayoutHeight;
    /**
     * Extra height in pixels, from 60 dp, added when a row expands; expanded rows are therefore
     * 336 dp tall.
     */
    private int measuredHeight;

    /**
     * Shared by every tappable child of every row. Each view carries its row position as a tag;
     * the listener reads it back, stores that row's FeedInfo in bean, then picks the action by
     * view id.
     */
    class NameOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Every exit path pairs this enter hook with onClickEventExit, including each early
            // return below.
            NBSEventTraceEngine.onClickEventEnter(view, this);
            int position = (Integer) view.getTag();
            bean = infos.get(position);

            switch (view.getId())
            {
            case R.id.new_item_list_assuming_layout:

            	//当点击正在执行动画的时候不做任何操作
            	if(!is_animation_complate){
                    NBSEventTraceEngine.onClickEventExit();
            		return;
            	}

                // When downloading is not currently allowed, only the no-wifi dialog is shown;
                // nothing is logged or played.
                if (!GaaoApplication.isAllowDownload(mContext)) {
                    ((BaseActivity) mContext).showNoWifiDialog(view);
                    break;
                }

                FlurryUtils.logEvent_youmaylike_play(infos.get(position).getId());
                AFUtils.logEvent_youmaylike_play(mContext.getApplicationContext(), infos.get(position).getId());

                // The match is by feed id, not position: a recording already playing or buffering
                // opens the listen screen, and anything else starts the whole list at this
                // position. The status listener then expands that row.
                if ((playManager.isPlaying() || playManager.isBuffering())
                        && playManager.getFeedInfo() != null
                        && infos.get(position).getId() == playManager.getFeedInfo().getId()) {

                    if (!NetUtil.isConnected(mContext)) {
                        ToastUtil.show(mContext,
                                mContext.getResources().getString(R.string.net_no_connected),
                                Toast.LENGTH_SHORT);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    // REORDER_TO_FRONT brings an existing listen screen forward instead of
                    // stacking a new one.
                    Intent intent = new Intent(mContext, NewListenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    mContext.startActivity(intent);
                } else {
                    playManager.playCurrentSongListAtPosition(infos, position);
                }
                break;
            case R.id.item_list_assuming_user_attention:

                if (LoginManager.needLogin()) {
                    LoginManager.loadLoginPageWithDialog(mContext, 10000);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // isFollowed "0" means not followed yet and sends a follow. Any other value,
                // including null, sends an unfollow.
                if ("0".equals(bean.getIsFollowed())) {
                    addFollow(bean, view, position);
                    FlurryUtils.logEvent_youmaylike_follow();
                    AFUtils.logEvent_youmaylike_follow(mContext.getApplicationContext());
                } else {
                    removeFollow(bean, view);
                }

                break;
            case R.id.item_list_assuming_comments:

                if (LoginManager.needLogin()) {
                    LoginManager.loadLoginPageWithDialog(mContext, 10000);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                int loginState = LoginManager.isOnlyEmailLogin();

                // Login state 0 shows a no-user-info toast and 1 shows the email-only dialog. Any
                // other value lets the comments screen open.
                if (loginState == 0) {
                    ToastUtil.showToast(mContext.getString(R.string.no_user_info));
                    break;
                } else if (loginState == 1) {
                    ((BaseActivity) mContext).showOnlyEmailLoginDialog();
                    break;
                }
                Intent listen_comments_layout_intent = new Intent(mContext, SongCommentsActivity.class);
                // The song id travels as a String extra built by concatenation.
                listen_comments_layout_intent.putExtra("gaao_song_id", "" + bean.getId());

                FlurryUtils.logEvent_youmaylike_comment(bean.getId());
                AFUtils.logEvent_youmaylike_comment(mContext.getApplicationContext(), bean.getId());

    			mContext.startActivity(listen_comments_layout_intent);
    			break;
            // Liking your own recording only shows an info dialog. When isLike is not "1", a like
            // is sent only for login state 2; states 0 and 1 show their prompts, and other values
            // do nothing.
            case R.id.item_list_assuming_like:
                FeedInfo feedInfo = infos.get(position);

                if (LoginManager.needLogin()) {
                    LoginManager.loadLoginPageWithDialog(mContext, 10000);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                if (feedInfo != null) {
                    FlurryUtils.logEvent_youmaylike_like(feedInfo.getId());
                    AFUtils.logEvent_youmaylike_like(mContext.getApplicationContext(), feedInfo.getId());

                    if (Tool.isMy(String.valueOf(feedInfo.getUid()))) {
                        String title = mContext.getString(R.string.listen_like_yourself);
                        String title_message = mContext.getString(R.string.listen_like_yourself_message);
                        String yes = mContext.getString(R.string.queding);

                        new CustomConfirmDialog(mContext, title, title_message, yes, null,
                                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                                    @Override
                                    public void onClick(CustomConfirmDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, null).show();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    /**点赞逻辑**/
                    if (!"1".equals(feedInfo.getIsLike())) {
                        int onlyEmailLogin = LoginManager.isOnlyEmailLogin();

                        if (onlyEmailLogin == 0) {
                            ToastUtil.showToast(mContext.getResources().getString(R.string.no_user_info));
                            break;
                        } else if (onlyEmailLogin == 1) {
                            ((BaseActivity) mContext).showOnlyEmailLoginDialog();
                            break;
                        } else if (onlyEmailLogin == 2) {
                            // The button stays unclickable so repeated taps cannot send duplicate
                            // likes; both task callbacks in postHost_like make it clickable again.
                            view.setClickable(false);
                            postHost_like(feedInfo, view, position);
                        }
                    }

                }
                break;
            // Sharing needs a network. The cover is cover_url, or the first entry of the picture
            // list if cover_url is empty. Only the first comma-separated tag is sent, e.g. tags
            // "pop,rock" share as "pop". Recordings with eventCode greater than zero use the event
            // share.
            case R.id.item_list_assuming_share:
                GoogleAnalyticsUtils.countShare(mContext.getApplicationContext());
    			if (ConnectUtil.isNetworkAvailable(mContext)) {
    				if (bean != null) {
    					FlurryUtils.logEvent_youmaylike_share(bean.getId());
    					AFUtils.logEvent_youmaylike_share(mContext.getApplicationContext(), bean.getId());
    					String cover = "";
    					if (bean.getCover_url() != null && bean.getCover_url().length() > 0) {
                            cover = bean.getCover_url();
    					} else if (bean.getPicList().size() > 0) {
    						cover = bean.getPicList().get(0);
    					}

                        String tags = bean.getTags();

                        if (bean.getEventCode() > 0) {
                            CustomShareDialogUtil.shareEventSong(mContext, (BaseActivity) mContext,
                                    String.valueOf(bean.getId()), cover, String.valueOf(bean.getEventCode()),
                                    bean.getDisplaySongName(), bean.getUser_name(),
                                    TextUtils.isEmpty(tags) ? null : tags.split(",")[0],
                                    bean.getMood_text());
                        } else {
                            CustomShareDialogUtil.shareSong(mContext, (BaseActivity) mContext,
                                    String.valueOf(bean.getId()), cover, bean.getDisplaySongName(),
                                    TextUtils.isEmpty(tags) ? null : tags.split(",")[0],
                                    bean.getUser_name(), bean.getMood_text());
                        }
    				}
    			}

    			break;
    		// Without song info nothing happens. A downloaded song, or one allowed to download,
    		// opens sing mode; otherwise the no-wifi dialog appears.
    		case R.id.item_list_assuming_sing_button:

                if (bean.getSonginfo() == null) {
                    break;
                }
                if (bean.getSonginfo().isOr_download()
                        || GaaoApplication.isAllowDownload(mContext)) {
                    SongInfo songInfo = infos.get(position).getSonginfo();
                    ((BaseActivity) mContext).selectSingMode(songInfo, false, false);
                } else {
                    ((BaseActivity) mContext).showNoWifiDialog(view);
                }

    			break;
    		// The report choices are later sent for the recording this tap stored in bean.
    		case R.id.item_list_assuming_more:
    			feedback_DialogShow();
    			break;
    			default:
    			break;
    		}
            NBSEventTraceEngine.onClickEventExit();
    	}

    }

	/**
	 * Registers this adapter's status listener with the shared player manager, so load-complete
	 * events drive row expansion. The list is held by reference, so changes made here to its
	 * FeedInfo items are seen by whoever else holds the list.
	 */
	public AssumingLikeAdapter(Activity context, List<FeedInfo> infos, OnPlayListener playListener) {
		mContext = context;
		playManager = IsingPlayerManager.getInstance(mContext);
		mInflater = LayoutInflater.from(mContext);
		this.infos = infos;
		this.playListener = playListener;
    	items = new HashMap<Integer,View>();
    	sourceLayoutHeight = DensityUtils.dp2px(mContext, 276);
    	measuredHeight     = DensityUtils.dp2px(mContext, 60);
    	assumingLikeStatuChangeListener = new AssumingLikeStatuChangeListener();
    	playManager.setStatuChangerListener(assumingLikeStatuChangeListener);
	}


    /**
     * The row count comes straight from the list, so the list must be non-null.
     */
    public int getCount() {
        return infos.size();
    }

    /**
     * Clearing the cache before the base refresh makes getItem return null for each row until
     * getView rebuilds it, so the status listener never animates a discarded view.
     */
    @Override
    public void notifyDataSetChanged() {
        items.clear();
        super.notifyDataSetChanged();
    };

    /**
     * Returns the cached row View for the position, not a FeedInfo, or null when that row has not
     * been built since the last refresh.
     */
    public Object getItem(int position) {
        return items !=null && items.containsKey(position) ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

	FeedInfo bean;

	/**
	 * Ignores convertView and inflates a new row on each call, so every binding below starts from
	 * the layout's defaults. At the end the row is cached in items under its position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedInfo bean = infos.get(position);
		
		View view = mInflater.inflate(R.layout.new_item_list_assuming, null);
		ViewHolder holder = new ViewHolder();
		holder.new_item_list_assuming_layout = (RelativeLayout)view.findViewById(R.id.new_item_list_assuming_layout);
		holder.item_list_assuming_user_img = (SimpleDraweeView) view.findViewById(R.id.item_list_assuming_user_img);
		holder.item_list_assuming_user_attention = (SimpleDraweeView) view.findViewById(R.id.item_list_assuming_user_attention);
		holder.item_list_assuming_user_name = (TextView) view.findViewById(R.id.item_list_assuming_user_name);
		holder.item_list_assuming_singer_img = (SimpleDraweeView) view.findViewById(R.id.item_list_assuming_singer_img);
		holder.item_list_assuming_cover_img = (SimpleDraweeView) view.findViewById(R.id.item_list_assuming_cover_img);
		holder.item_list_assuming_play_img = (ImageView) view.findViewById(R.id.item_list_assuming_play_img);
		holder.item_list_assuming_song_time = (TextView) view.findViewById(R.id.item_list_assuming_song_time);
		holder.item_list_assuming_song_name = (TextView) view.findViewById(R.id.item_list_assuming_song_name);
		holder.item_list_assuming_description = (TextView) view.findViewById(R.id.item_list_assuming_description);
		holder.tv_recomment_reason = (TextView) view.findViewById(R.id.tv_recomment_reason);
		holder.item_list_assuming_mv_img = view.findViewById(R.id.item_list_assuming_mv_img);
		holder.item_list_assuming_competition_img = view.findViewById(R.id.item_list_assuming_competition_img);
		holder.item_list_assuming_like = (ImageView) view.findViewById(R.id.item_list_assuming_like);
		holder.item_list_assuming_more = (ImageView) view.findViewById(R.id.item_list_assuming_more);
		holder.item_list_assuming_share = (ImageView) view.findViewById(R.id.item_list_assuming_share);
		holder.item_list_assuming_comments = (ImageView) view.findViewById(R.id.item_list_assuming_comments);
		holder.item_list_assuming_sing_button = (TextView) view.findViewById(R.id.item_list_assuming_sing_button);

		// The sing button's background and text style show whether the song is already downloaded;
		// missing song info counts as not downloaded.
		if (bean.getSonginfo() != null && bean.getSonginfo().isOr_download()) {
			holder.item_list_assuming_sing_button.setBackgroundResource((R.drawable.selector_image_sing));
			holder.item_list_assuming_sing_button.setTextAppearance(mContext, R.style.SingTextViewStyleDownload);
		} else {
			holder.item_list_assuming_sing_button.setBackgroundResource((R.drawable.selector_image_sing_no));
			holder.item_list_assuming_sing_button.setTextAppearance(mContext, R.style.SingTextViewStyleUnDownload);
		}

		// SYSTEM and unknown types show the generic text. UPLOAD, LIKE and COMMENT insert the
		// friend's name, shortened by getNameSubString. recType must be non-null, since a switch
		// on a null String throws NullPointerException.
		String friendUserName = "";
		String string = "";
		String recType = bean.getRecType();
		switch (recType) {
			case "SYSTEM":
				string = mContext.getResources().getString(R.string.ising_recommended);
				break;
			case "UPLOAD":
				friendUserName = bean.getFriendUserName();
				friendUserName = getNameSubString(friendUserName);
				string = mContext.getResources().getString(R.string.friend_published, friendUserName);
				break;
			case "LIKE":
				friendUserName = bean.getFriendUserName();
				friendUserName = getNameSubString(friendUserName);
				string = mContext.getResources().getString(R.string.friend_liked, friendUserName);
				break;
			case "COMMENT":
				friendUserName = bean.getFriendUserName();
				friendUserName = getNameSubString(friendUserName);
				string = mContext.getResources().getString(R.string.friend_commented, friendUserName);
				break;
			default:
				string = mContext.getResources().getString(R.string.ising_recommended);
				break;
		}
		Spanned spanned = Html.fromHtml(string);

		// When a friend name was inserted, the first friendUserName.length() characters become a
		// link to that friend's profile. LinkMovementMethod lets the TextView pass taps to the
		// span. An empty friend uid links to uid 0.
		if (!TextUtils.isEmpty(friendUserName)) {
			String uid = infos.get(position).getFriendUId();
			 spanned = setTextClickToPersonalSpaceActivity(spanned, friendUserName.length(), TextUtils.isEmpty(uid) ? 0 : Integer.valueOf(uid));
			holder.tv_recomment_reason.setMovementMethod(LinkMovementMethod.getInstance());
		}

		holder.tv_recomment_reason.setText(spanned);

		SongInfo songinfo = bean.getSonginfo();
		// The avatar is requested at 100 by 100 and the cover at 400 by 400.
		FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, StringUtil.isEmptyString(bean.getPhoto_url()), holder.item_list_assuming_user_img, 100, 100);
		  LogUtils.e("info.getPhoto_url() 用户头像地址："+bean.getPhoto_url());
		FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, StringUtil.isEmptyString(bean.getCover_url()), holder.item_list_assuming_cover_img, 400, 400);
		holder.item_list_assuming_user_name.setText(bean.getUser_name());
		holder.item_list_assuming_song_name.setText(bean.getDisplaySongName());
		holder.item_list_assuming_description.setText(bean.getMood_text());
		holder.item_list_assuming_song_time.setText(StringUtil.setTime(mContext, bean.getDateType(),bean.getDate()));

		// isFollowed "0" shows the follow icon; any other value shows the followed icon. Each has
		// its own pressed drawable.
		if ("0".equals(bean.getIsFollowed())) {
			FrescoUtils2.load(holder.item_list_assuming_user_attention)
					.url(R.drawable.follow)
					.setPressDrawable(mContext, mContext.getResources().getDrawable(R.drawable.follow_on), ScalingUtils.ScaleType.CENTER_INSIDE)
					.build();
		} else {
			FrescoUtils2.load(holder.item_list_assuming_user_attention)
					.url(R.drawable.followed)
					.setPressDrawable(mContext, mContext.getResources().getDrawable(R.drawable.followed_on), ScalingUtils.ScaleType.CENTER_INSIDE)
					.build();
		}
	    // Type "VEDIO" shows the mv badge, and any nonzero eventCode, negative ones included,
	    // shows the competition badge.
	    if("VEDIO".equals(bean.getType())){
	    	holder.item_list_assuming_mv_img.setVisibility(View.VISIBLE);
	    }else{
	    	holder.item_list_assuming_mv_img.setVisibility(View.GONE);
	    }
	    
	    if(bean.getEventCode()!= 0){
	    	holder.item_list_assuming_competition_img.setVisibility(View.VISIBLE);
	    }else{
	    	holder.item_list_assuming_competition_img.setVisibility(View.GONE);
	    }
		
		// On the logged-in user's own recordings the follow button is hidden and gets no tag or
		// listener.
		if (LoginManager.getLoginUserID().equals("" + bean.getUid())) {
			holder.item_list_assuming_user_attention.setVisibility(View.INVISIBLE);
		} else {
			holder.item_list_assuming_user_attention.setTag(position);
			holder.item_list_assuming_user_attention.setOnClickListener(onClick);
		}

		// Each button is tagged with its row position, because the shared listener reads that tag
		// to find the row's FeedInfo.
		holder.item_list_assuming_like.setTag(position);
		holder.item_list_assuming_like.setOnClickListener(onClick);
		
		holder.item_list_assuming_sing_button.setTag(position);
		holder.item_list_assuming_sing_button.setOnClickListener(onClick);

        holder.item_list_assuming_comments.setTag(position);
        holder.item_list_assuming_comments.setOnClickListener(onClick);

		holder.new_item_list_assuming_layout.setTag(position);
		holder.new_item_list_assuming_layout.setOnClickListener(onClick);

		holder.item_list_assuming_more.setTag(position);
		holder.item_list_assuming_more.setOnClickListener(onClick);

        holder.item_list_assuming_share.setTag(position);
        holder.item_list_assuming_share.setOnClickListener(onClick);

		// 是否喜欢加载这首歌曲
	    if(bean.getIsLike() != null && bean.getIsLike().equals("0")){
	    	// Only isLike "0" shows the unliked selector; null or any other value shows the filled
	    	// icon.
	    	holder.item_list_assuming_like.setImageResource(R.drawable.selector_youmaylike_praise);
	    }else{
	    	holder.item_list_assuming_like.setImageResource(R.drawable.like_orange_fill);
	    }
		
		String songPicCoverUrl = "";
		if(songinfo != null){
			songPicCoverUrl = songinfo.getSong_pic_url();
		}

		// The row of the recording the player holds is drawn already expanded: cover at
		// SCALE_IMAGE_X and height at sourceLayoutHeight plus measuredHeight. lastClickPosition,
		// position and item_view are recorded so the status listener does not animate this row
		// again.
		if(playManager.getFeedInfo() != null && bean.getId() == playManager.getFeedInfo().getId()){
	    	 FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, StringUtil.isEmptyString(songPicCoverUrl), holder.item_list_assuming_singer_img, 430, 150);
	    	 holder.item_list_assuming_description.setVisibility(View.VISIBLE);
	    	 try {
				// The callback hands the loaded singer image to setBGAdapter. An exception thrown
				// by the request is printed, and the rest of the row still binds.
				FrescoUtils.getBitmap(FRESCOURITYPE.HTTPURI, holder.item_list_assuming_singer_img,StringUtil.isEmptyString(songPicCoverUrl), new FrescoBitmapCallback(){
					 @Override
					 public void getBitmap(Bitmap bitmap) {
						 setBGAdapter(bitmap);
					 }
				 });
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			holder.item_list_assuming_play_img.setVisibility(View.INVISIBLE);
			holder.item_list_assuming_cover_img.setVisibility(View.VISIBLE);
			holder.item_list_assuming_cover_img.setScaleX(SCALE_IMAGE_X);
			holder.item_list_assuming_cover_img.setScaleY(SCALE_IMAGE_X);
			if(sourceLayoutHeight != 0){
				// New LayoutParams replace whatever the layout had, e.g. 276 dp plus 60 dp gives a
				// 336 dp row.
				RelativeLayout.LayoutParams item_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sourceLayoutHeight + measuredHeight);
				holder.new_item_list_assuming_layout.setLayoutParams(item_params);  
			}
			lastClickPosition = position;
			this.position = position;
			item_view = holder.new_item_list_assuming_layout;
		}else{
    		// Every other row is drawn collapsed: play icon shown, cover hidden at scale 1,
    		// description invisible and height sourceLayoutHeight.
    		FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, StringUtil.isEmptyString(songPicCoverUrl), holder.item_list_assuming_singer_img, 430, 150);
			holder.item_list_assuming_description.setVisibility(View.INVISIBLE);
			holder.item_list_assuming_cover_img.setVisibility(View.GONE);
			holder.item_list_assuming_play_img.setVisibility(View.VISIBLE);
			holder.item_list_assuming_cover_img.setScaleX(1);
			holder.item_list_assuming_cover_img.setScaleY(1);
			if(sourceLayoutHeight != 0){
				RelativeLayout.LayoutParams item_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sourceLayoutHeight);
				holder.new_item_list_assuming_layout.setLayoutParams(item_params);
			}
		}

		items.put(position, view);
		return view;
	}

	/**
	 * Copies the rendered text and puts a profile link on characters 0 to length, clamped to the
	 * text length; e.g. a 13-character shortened name in a 10-character text gets a span of 0 to
	 * 10. The link assumes the friend name opens the formatted string.
	 */
	private SpannableString setTextClickToPersonalSpaceActivity(Spanned str, int length, int friendUId) {
		SpannableString spanttt = new SpannableString(str);
		ClickableSpan clickttt = new ClickableSpanToPersonSpace(mContext, friendUId);
		spanttt.setSpan(clickttt, 0, length > spanttt.length()? spanttt.length():length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanttt;
	}

	/**
	 * Opens ProfileActivity for the stored user id, passed as a UserProfileInfo whose mUID is the
	 * id as a string. REORDER_TO_FRONT brings an existing profile screen forward.
	 */
	class ClickableSpanToPersonSpace extends ClickableSpan{

		private int userId;

		private Context context;

		public ClickableSpanToPersonSpace(Context context, int userId) {
			this.context = context;
			this.userId = userId;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// keep the link text unstyled
		}

		@Override
		public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
			UserProfileInfo userProfileInfo = new UserProfileInfo();
			userProfileInfo.mUID = String.valueOf(userId);
			Intent intent = new Intent(context, ProfileActivity.class);
			intent.putExtra("gaao_profile_info", userProfileInfo);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
            NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * Measures the trimmed name but cuts the untrimmed one, so " Alexandrina1" (12 characters once
	 * trimmed) becomes " Alexandri...", while a 10-character name stays unchanged. The name must
	 * be non-null, since trim is called on it.
	 */
	@NonNull
	private String getNameSubString(String friendUserName) {
		if (friendUserName.trim().length() > 10) {
			friendUserName = friendUserName.substring(0, 10) + "...";
		}
		return friendUserName;
	}

	/**
	 * Only one follow change runs at a time, and the button shows a loading gif while it does. On
	 * success every feed by this uid is marked followed and 1 is posted on the follow-number
	 * topic. On error the user is sent to login, the failure is only logged, or a toast appears;
	 * then all rows are rebuilt, restoring the icon from the unchanged isFollowed value.
	 */
	private void addFollow(final FeedInfo bean, final View v, final int position) {

		if (!isFollowing) {
			isFollowing = true;

			if (bean != null) {
				FrescoUtils2.playGif((DraweeView) v)
						.url(R.drawable.loading_gif_40)
						.clearPressDrawable(mContext)
						.build();
				AddFollowTask addFollowTask = new AddFollowTask(mContext, "" + bean.getUid()) {
					@Override
					public void onTaskSucceed(BasicResponse obj) {
						isFollowing = false;
						ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.attention_success), Toast.LENGTH_SHORT);
						setFollowData(bean.getUid(), 1);
						EventBus.getDefault().post(1, "gaao_update_follow_number");
					}

					@Override
					public void onTaskErr(Exception e) {
						isFollowing = false;
						if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
							LoginManager.loadLoginPageWithDialog(mContext);
					  	} else if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())){
					  		Logger.e("强制更新导致的请求失败，不做处理");
					  	}  else {
							ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.attention_fail) , Toast.LENGTH_SHORT);
						}
						notifyDataSetChanged();
					}
				};

				addFollowTask.execute();
			}
		}
	}

	/**
	 * Works like addFollow, but success marks every feed by this uid as "0" and posts 0 on the
	 * follow-number topic.
	 */
	private void removeFollow(final FeedInfo bean, final View v) {

		if (!isFollowing) {
			isFollowing = true;

			if (bean != null) {
				FrescoUtils2.playGif((DraweeView) v)
						.url(R.drawable.loading_gif_40)
						.clearPressDrawable(mContext)
						.build();

				RemoveFollowTask removeFollowTask = new RemoveFollowTask(mContext, ""
						+ bean.getUid()) {
					@Override
					public void onTaskSucceed(BasicResponse obj) {
						isFollowing = false;

						ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.cancel_successfully), Toast.LENGTH_SHORT);

						setFollowData(bean.getUid(), 0);
						EventBus.getDefault().post(0, "gaao_update_follow_number");
					}

					@Override
					public void onTaskErr(Exception e) {
						isFollowing = false;
						e.printStackTrace();
						if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())){
					  		Logger.e("强制更新导致的请求失败，不做处理");
					  	}else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
					  		LoginManager.loadLoginPageWithDialog(mContext);
					  	}else {
							ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.cancel_followed_failed), Toast.LENGTH_SHORT);
						}
						notifyDataSetChanged();
					}
				};
				removeFollowTask.execute();

			}
		}
	}

	/**
	 * Fills the icon and plays the like animation before the request is sent. If the response
	 * needs login, the icon reverts and login opens. On success, isLike becomes "1" in the list
	 * and the feed is posted on the like-status topic. Any other response reverts the icon with a
	 * toast. Errors revert the icon and rebuild all rows.
	 */
	public void postHost_like(final FeedInfo bean, final View v, final int position){
		ImageView img = (ImageView)v;
		img.setImageResource(R.drawable.like_orange_fill);
		new Animation().addAnimation(v);
		
		LikeTask likeTask = new LikeTask(mContext, "" + bean.getId()) {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onTaskSucceed(LikeInfo obj) {
				v.setClickable(true);

				if (obj.isIs_need_login()) {
					((ImageView) v).setImageResource(R.drawable.selector_youmaylike_praise);
					LoginManager.loadLoginPageWithDialog(mContext);
				} else if(obj.isIs_success()){
					infos.get(position).setIsLike("1");
					EventBus.getDefault().post(new EventMessage(infos.get(position), null), "gaao_update_like_status");
				} else {
                    ((ImageView) v).setImageResource(R.drawable.selector_youmaylike_praise);
                    ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.like_song_failed), Toast.LENGTH_SHORT);
                }
				// The analytics count runs for every response that reaches onTaskSucceed,
				// including need-login and unsuccessful ones.
				GoogleAnalyticsUtils.countLike(mContext);
			}

			@Override
			public void onTaskErr(Exception e) {
				v.setClickable(true);

				if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())){
			  		Logger.e("强制更新导致的请求失败，不做处理");
			  	}else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
			  		LoginManager.loadLoginPageWithDialog(mContext);
			  	}else {
					ToastUtil.show(mContext.getApplicationContext(), mContext.getString(R.string.like_song_failed) , Toast.LENGTH_SHORT);
				}

				ImageView img = (ImageView)v;
				img.setImageResource(R.drawable.selector_youmaylike_praise);

				notifyDataSetChanged();
			}
		};
		likeTask.execute();
	}

	/**
	 * Updates every feed whose uid matches, because one user can own several rows. It then asks
	 * the host through playListener to refresh, rather than refreshing this adapter directly.
	 */
	private void setFollowData(int uid, int isFollowed) {
		for (int i = 0; i < infos.size(); i++) {
			if(infos.get(i).getUid() == uid){
				infos.get(i).setIsFollowed(""+isFollowed);
			}
		}
		playListener.notifyDataSetChanged();
	}


	public List<FeedInfo> getInfos() {
		return infos;
	}

	/**
	 * Replaces the list reference without a refresh. Call notifyDataSetChanged afterwards so
	 * cached rows built from the old list are dropped.
	 */
	public void setInfos(List<FeedInfo> infos) {
		this.infos = infos;
	}
	
	/**
	 * Expands the row over 860 ms. ViewWrapper's height goes from sourceLayoutHeight to the
	 * expanded height while the update listener shrinks the cover. At start it blocks row taps,
	 * swaps the play icon for cover and description, and records the row in item_view. End and
	 * cancel both snap to the final height and scale and allow taps again.
	 */
	public void playAnimation(final View view, final int position){
		final SimpleDraweeView item_list_assuming_cover_img    = (SimpleDraweeView)view.findViewById(R.id.item_list_assuming_cover_img);
		final SimpleDraweeView item_list_assuming_singer_img   = (SimpleDraweeView)view.findViewById(R.id.item_list_assuming_singer_img);
		final ImageView        item_list_assuming_play_img     = (ImageView)view.findViewById(R.id.item_list_assuming_play_img);
		final ViewWrapper viewWrapper = new ViewWrapper(view);
        final ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "height", new int[]{sourceLayoutHeight, sourceLayoutHeight + measuredHeight});
		animator.setDuration(860);
		animator.addListener(new AnimatorListenerAdapter(){
			 @Override
			public void onAnimationStart(Animator animation) {
				 is_animation_complate = false;
				 item_list_assuming_play_img.setVisibility(View.GONE);
				 item_list_assuming_cover_img.setVisibility(View.VISIBLE);
				 view.findViewById(R.id.item_list_assuming_description).setVisibility(View.VISIBLE);
				 item_view = view;
				 try {
					FrescoUtils.getResizeBitmap(FRESCOURITYPE.HTTPURI, item_list_assuming_singer_img,infos.get(position).getSonginfo().getSong_pic_cover(),430,150, new FrescoBitmapCallback() {
						
						@Override
						public void getBitmap(Bitmap bitmap) {
							setBGAdapter(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				 super.onAnimationStart(animation);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {// 取消时调用
				super.onAnimationCancel(animation);
				is_animation_complate = true;
				viewWrapper.setHeight(sourceLayoutHeight + measuredHeight);
                item_list_assuming_cover_img.setScaleY(SCALE_IMAGE_X);
                item_list_assuming_cover_img.setScaleX(SCALE_IMAGE_X);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {// 结束时调用
				lastClickPosition = position;
				super.onAnimationEnd(animation);
				is_animation_complate = true;
                viewWrapper.setHeight(sourceLayoutHeight + measuredHeight);
                item_list_assuming_cover_img.setScaleY(SCALE_IMAGE_X);
                item_list_assuming_cover_img.setScaleX(SCALE_IMAGE_X);
			}
		});
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                  int value = (int)animation.getAnimatedValue();
                  // The scale falls linearly with height: 1 at the collapsed height, 1 - 0.722222
                  // = 0.277778 at the expanded height, and 1 - 0.5 * 0.722222 ≈ 0.639 halfway (30
                  // of 60 dp). The float cast comes before the division, so fractions are kept.
                  float i_Y = 1.0F - (float)(value -      sourceLayoutHeight)/measuredHeight * (1 - SCALE_IMAGE_X);
                  item_list_assuming_cover_img.setScaleY(i_Y);
                  item_list_assuming_cover_img.setScaleX(i_Y);
              }
        });
		animator.start();
	}

	/**
	 * Collapses over 860 ms from the expanded height back to sourceLayoutHeight, so the same
	 * formula raises the cover scale from 0.277778 to 1. Child views come from item_view while the
	 * height animates on the view argument; the status listener passes item_view as that argument.
	 * position picks the feed whose singer image is reloaded. This method does not change
	 * is_animation_complate.
	 */
	public void pauseAnimation(final View view, final int position){
		final SimpleDraweeView item_list_assuming_singer_img   = (SimpleDraweeView)item_view.findViewById(R.id.item_list_assuming_singer_img);
		final SimpleDraweeView item_list_assuming_cover_img    = (SimpleDraweeView)item_view.findViewById(R.id.item_list_assuming_cover_img);
		final ImageView        item_list_assuming_play_img     = (ImageView)item_view.findViewById(R.id.item_list_assuming_play_img);
		final View item_list_assuming_description = item_view.findViewById(R.id.item_list_assuming_description);
		final ViewWrapper viewWrapper = new ViewWrapper(view);
      final ObjectAnimator animator = ObjectAnimator.ofInt(viewWrapper, "height", new int[]{sourceLayoutHeight + measuredHeight, sourceLayoutHeight});
		animator.setDuration(860);
		animator.addListener(new AnimatorListenerAdapter(){
			 @Override
			public void onAnimationEnd(Animator animation) {
				 // At the end the row takes its collapsed look: play icon visible, cover and
				 // description invisible, and the singer image reloaded when song info exists.
				 // Height and scale are reset.
				 item_list_assuming_play_img.setVisibility(View.GONE);
				 view.findViewById(R.id.item_list_assuming_description).setVisibility(View.INVISIBLE);
				super.onAnimationEnd(animation);
				 item_list_assuming_cover_img.setVisibility(View.INVISIBLE);
				 item_list_assuming_play_img.setVisibility(View.VISIBLE);
				 item_list_assuming_description.setVisibility(View.INVISIBLE);
				 if (infos.get(position).getSonginfo() != null) {
					 FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, infos.get(position).getSonginfo().getSong_pic_cover(),item_list_assuming_singer_img,430,150);
				 }
				 viewWrapper.setHeight(sourceLayoutHeight);
				 item_list_assuming_cover_img.setScaleY(1);
				 item_list_assuming_cover_img.setScaleX(1);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {// 取消时调用
				super.onAnimationCancel(animation);
				// A cancelled collapse still snaps to the collapsed height and full scale, so the
				// row never stays half-sized.
				viewWrapper.setHeight(sourceLayoutHeight);
				item_list_assuming_cover_img.setScaleY(1);
				item_list_assuming_cover_img.setScaleX(1);
			}
			
			 @Override
			public void onAnimationStart(Animator animation) {
				 super.onAnimationStart(animation);
			}
		});
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                  int value = (int)animation.getAnimatedValue();
                  float i_Y = 1.0F - (float)(value -      sourceLayoutHeight)/measuredHeight * (1 - SCALE_IMAGE_X);
                  item_list_assuming_cover_img.setScaleY(i_Y);
                  item_list_assuming_cover_img.setScaleX(i_Y);
              }
        });
		animator.start();
		
	}
	
    //背景虚化
	private Bitmap setBGAdapter(Bitmap temp){
        return Blur.fastblur(mContext, temp, 18);
	}
	
	private void feedback_DialogShow(){
		
		// The view id array and string array pair up by index, so text view 1 shows feedback
		// string 1, and so on. Each choice dismisses the dialog and reports that same string. The
		// dialog is kept in a field so the click handler can dismiss it.
		int[] textViewsID = { R.id.item_textView_1,
				              R.id.item_textView_2,
				              R.id.item_textView_3,
				              R.id.item_textView_4 };
		int[] stringsID = {R.string.listen_feedback_1,R.string.listen_feedback_2,R.string.listen_feedback_3,R.string.listen_feedback_4};
		
		commonDialog_more = new CustomOperateDialog(mContext, stringsID, textViewsID, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                switch (view.getId()) {
                case R.id.item_textView_1:
                    commonDialog_more.dismiss();
                    feedback(mContext.getString(R.string.listen_feedback_1));
                    break;
                case R.id.item_textView_2:
                    commonDialog_more.dismiss();
                    feedback(mContext.getString(R.string.listen_feedback_2));
                    break;
                case R.id.item_textView_3:
                    commonDialog_more.dismiss();
                    feedback(mContext.getString(R.string.listen_feedback_3));
                    break;
                case R.id.item_textView_4:
                    commonDialog_more.dismiss();
                    feedback(mContext.getString(R.string.listen_feedback_4));
                    break;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
		commonDialog_more.show();
	}
	
	/**
	 * Reports the recording stored in bean by the last row tap as "songId:text", e.g. song 42 with
	 * choice text T sends "42:T". Does nothing if no row has been tapped. RESP_NO_SHOW errors are
	 * only logged, need-login errors open login, and others show a failure toast.
	 */
	private void feedback(final String content){
		if(bean != null){
			FeedbackTask feedbackTask = new FeedbackTask(mContext, bean.getSongId() + ":" + content, null, FeedbackTask.REPORT) {
				@Override
				public void onTaskSucceed(BasicResponse obj) {
					ToastUtil.show(mContext.getApplicationContext(), R.string.listen_feedback_success, Toast.LENGTH_SHORT);
				}
				
				@Override
				public void onTaskErr(Exception e) {
					e.printStackTrace();
					if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
						Logger.e("强制更新导致的请求失败，不做处理");
						return;
					} else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
						LoginManager.loadLoginPageWithDialog(mContext);
					} else {
						ToastUtil.show(mContext.getApplicationContext(), R.string.failed_operation, Toast.LENGTH_SHORT);
					}
				}
			};
			feedbackTask.execute();
		}
	}
	
	/**
	 * ObjectAnimator's "height" property resolves to these setHeight and getHeight methods.
	 * setHeight writes the layout params height and requests layout, so the target must already
	 * have layout params.
	 */
	class ViewWrapper {
        private View target;

        public ViewWrapper(View target) {
            this.target = target;
        }

        public void setHeight(int height) {
            target.getLayoutParams().height = height;
            target.requestLayout();
        }

        public int getHeight() {
            return target.getLayoutParams().height;
        }

    }

    /**
     * Host callback. setFollowData calls its notifyDataSetChanged after a follow change so the
     * host can refresh.
     */
    public interface OnPlayListener {
        public void palay(FeedInfo bean);
        public void notifyDataSetChanged();
    }
    

    public AssumingLikeStatuChangeListener getAssumingLikeStatuChangeListener() {
		return assumingLikeStatuChangeListener;
	}

	/**
	 * When the player finishes loading, reads the player's current feed and finds the first row
	 * with that id. If that row is cached and not already expanded, it collapses item_view when
	 * one is recorded and expands the new row. An uncached row is not animated here; getView draws
	 * it expanded when it is next built.
	 */
	public class AssumingLikeStatuChangeListener extends DeFaultStatusChangeListener{

    	AssumingLikeStatuChangeListener(){}

		@Override
		public void onPlayerLoadDataComplete(FeedInfo feedInfo) {

			FeedInfo feedinfo = playManager.getFeedInfo();
			if(feedinfo != null){
				
				for(int i =0 ; i < infos.size() ;i ++){
					if(infos.get(i).getId() == feedinfo.getId()){
						position = i;
						View view = (View)getItem(i);
						if(view != null && position != lastClickPosition){
							View viewById = view.findViewById(R.id.new_item_list_assuming_layout);
							if(position != -1 && item_view != null){
								pauseAnimation(item_view, lastClickPosition);
							}
							playAnimation(viewById, position);
							lastClickPosition = position;
						}
						break;
					}
				}
			}
		
		}
    }

    /**
     * Holds one row's child views. getView fills a new holder per row and does not keep it after
     * binding.
     */
    public class ViewHolder {
        public ImageView item_list_assuming_comments;
        public View item_list_assuming_competition_img;
        public SimpleDraweeView item_list_assuming_cover_img;
        public TextView item_list_assuming_description;
        public ImageView item_list_assuming_like;
        public ImageView item_list_assuming_more;
        public View item_list_assuming_mv_img;
        public ImageView item_list_assuming_play_img;
        public ImageView item_list_assuming_share;
        public TextView item_list_assuming_sing_button;
        public SimpleDraweeView item_list_assuming_singer_img;
        public TextView item_list_assuming_song_name;
        public TextView item_list_assuming_song_time;
        public SimpleDraweeView item_list_assuming_user_attention;
        public SimpleDraweeView item_list_assuming_user_img;
        public TextView item_list_assuming_user_name;
        public RelativeLayout new_item_list_assuming_layout;
        public TextView tv_recomment_reason;
    }

}
