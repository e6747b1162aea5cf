/*
 * Lays feeds out two per list row, pairing consecutive entries of one shared list: getCount and
 * getItem work in pairs, and getView binds entry 2·position into the left tile and 2·position+1
 * into the right tile. Each tile is filled by setItem (cover, badges, counters) and then wired by
 * setOnItemClick, whose listener reads the list index that getView stored in the tile's tag just
 * before. A tap either opens the player screen for the feed already playing or starts playback of
 * the whole list from the tapped index. isShowRank adds rank badges and picks which analytics
 * events are logged.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.List;

public class FeedListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Both values are in pixels and computed once in the constructor, so a later change of screen
	 * width is not picked up by this adapter.
	 */
	private int cover_height = 0;
	private int padding = 0;
	/**
	 * Held by reference, not copied: every count, bind and click reads it directly, and playback
	 * is given this same list object.
	 */
	private List<FeedInfo>infos;
	private IsingPlayerManager playManager;

	/**
	 * When true, the first four entries get a rank badge and plays are logged as hot rather than
	 * new events.
	 */
	private boolean isShowRank = false;
	
	public FeedListViewAdapter(Context c,List<FeedInfo>infos,boolean isShowRank) {
		mContext = c;
		this.infos = infos;
		this.isShowRank = isShowRank;

		mInflater = LayoutInflater.from(mContext);
		padding = Tool.dip2Pix(10, mContext);
		// Three paddings come off the width: two from the row's left and right padding set in
		// getView and one more between the tiles. For example, a 1080 px screen with padding at 30
		// px gives (1080 - 90) / 2 = 495 px per cover.
		cover_height = (GaaoApplication.getsScreenWidth(mContext) - padding * 3) / 2;
		playManager = IsingPlayerManager.getInstance(mContext);
	}
	
	// Each row shows two feeds side by side
	@Override
	public int getCount() {
		// Rounds up so an odd last feed still gets a row: 5 feeds give (5 + 1) / 2 = 3 rows, and 0
		// feeds give 0.
		return (infos.size() + 1) / 2;
	}

	@Override
	public List<FeedInfo> getItem(int position) {
		// Returns a fresh list of one or two feeds for the row, or an empty list when there are no
		// feeds at all.
		List<FeedInfo> itemList = new ArrayList<FeedInfo>();
		if(infos.size() > 0){
			itemList.add(infos.get(position * 2));
			if(infos.size() > (position * 2 + 1)){
				itemList.add(infos.get(position * 2 + 1));
			}

		}
		return itemList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_feed, null);
			holder = new ViewHolder();
			holder.leftView = convertView.findViewById(R.id.item_listview_left);
			holder.item_feed_iv_cover1 = (SimpleDraweeView) holder.leftView.findViewById(R.id.item_feed_iv_cover);
			holder.item_feed_tv_singername1 = (TextView) holder.leftView.findViewById(R.id.item_feed_tv_singername);
			holder.item_feed_tv_songname1 = (TextView) holder.leftView.findViewById(R.id.item_feed_tv_songname);
			holder.item_feed_tv_count1 = (TextView) holder.leftView.findViewById(R.id.item_feed_tv_count);
			holder.item_feed_tv_like1 = (TextView) holder.leftView.findViewById(R.id.item_feed_tv_like);
			holder.item_feed_tv_comment1 = (TextView) holder.leftView.findViewById(R.id.item_feed_tv_comment);
            holder.item_feed_tv_share1 = (TextView) holder.leftView.findViewById(R.id.item_feed_tv_share);
			holder.item_feed_iv_mv1 = (ImageView) holder.leftView.findViewById(R.id.item_feed_iv_mv);
			holder.item_feed_iv_event1 = (ImageView) holder.leftView.findViewById(R.id.item_feed_iv_competition);
			holder.item_feed2016_rank_layout1 = (RelativeLayout)holder.leftView.findViewById(R.id.item_feed2016_rank_layout);
			holder.item_feed2016_rank_tv1 = (TextView) holder.leftView.findViewById(R.id.item_feed2016_rank_text);
			// The cover height is set only when a row is inflated; recycled rows keep it from then
			// on.
			RelativeLayout.LayoutParams lp1 = (android.widget.RelativeLayout.LayoutParams) holder.item_feed_iv_cover1.getLayoutParams();
			lp1.height = cover_height;
			holder.item_feed_iv_cover1.setLayoutParams(lp1);
			
			holder.rightView = convertView.findViewById(R.id.item_listview_right);
			holder.item_feed_iv_cover2 = (SimpleDraweeView) holder.rightView.findViewById(R.id.item_feed_iv_cover);
			holder.item_feed_tv_singername2 = (TextView) holder.rightView.findViewById(R.id.item_feed_tv_singername);
			holder.item_feed_tv_songname2 = (TextView) holder.rightView.findViewById(R.id.item_feed_tv_songname);
			holder.item_feed_tv_count2 = (TextView) holder.rightView.findViewById(R.id.item_feed_tv_count);
			holder.item_feed_tv_like2 = (TextView) holder.rightView.findViewById(R.id.item_feed_tv_like);
			holder.item_feed_tv_comment2 = (TextView) holder.rightView.findViewById(R.id.item_feed_tv_comment);
            holder.item_feed_tv_share2 = (TextView) holder.rightView.findViewById(R.id.item_feed_tv_share);
			holder.item_feed_iv_mv2 = (ImageView) holder.rightView.findViewById(R.id.item_feed_iv_mv);
			holder.item_feed_iv_event2 = (ImageView) holder.rightView.findViewById(R.id.item_feed_iv_competition);
			holder.item_feed2016_rank_layout2 = (RelativeLayout)holder.rightView.findViewById(R.id.item_feed2016_rank_layout);
			holder.item_feed2016_rank_tv2 = (TextView) holder.rightView.findViewById(R.id.item_feed2016_rank_text);
			RelativeLayout.LayoutParams lp2 = (android.widget.RelativeLayout.LayoutParams) holder.item_feed_iv_cover2.getLayoutParams();
			lp2.height = cover_height;
			holder.item_feed_iv_cover2.setLayoutParams(lp2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row gets top padding, so every gap between rows is the single bottom
		// padding of the row above.
		if (position == 0)
			convertView.setPadding(padding, padding, padding, padding);
		else{
			convertView.setPadding(padding, 0, padding, padding);
		}
		
		// The right tile exists only when index 2·position+1 is inside the list, which fails on
		// the last row of an odd-length list.
		if (infos.size() > (position * 2 + 1)) {
			holder.rightView.setVisibility(View.VISIBLE);
			FeedInfo bean =infos.get(position * 2 + 1);
			setItem(bean, holder.item_feed_iv_cover2,
					holder.item_feed_tv_singername2, 
					holder.item_feed_tv_songname2, 
					holder.item_feed_tv_count2, 
					holder.item_feed_tv_like2,
                    holder.item_feed_tv_comment2,
                    holder.item_feed_tv_share2,
                    holder.item_feed_iv_mv2,
					holder.item_feed_iv_event2
			);

			// The tag must hold the list index before the listener is attached, because onClick
			// reads it back to compare ids and to choose the playback start.
			holder.rightView.setTag(position * 2 + 1);
			setOnItemClick(bean, holder.rightView);

			if(isShowRank){
				// Right tiles hold odd indices, so only indices 1 and 3 pass and show ranks "2"
				// and "4".
				if ((position * 2 + 1) <= 3) {
					holder.item_feed2016_rank_layout2.setVisibility(View.VISIBLE);
					holder.item_feed2016_rank_tv2.setText(String.valueOf(position * 2 + 1 + 1));
				} else {
					holder.item_feed2016_rank_layout2.setVisibility(View.GONE);
				}
			}
		} else {
			// INVISIBLE keeps the tile's space in the row, unlike GONE, so the row's layout does
			// not change.
			holder.rightView.setVisibility(View.INVISIBLE);
		}

		// The left entry always exists, since getCount rounds up and each row starts at an even
		// index inside the list.
		FeedInfo bean =infos.get(position * 2);
		holder.leftView.setTag(position * 2);
		setItem(bean, holder.item_feed_iv_cover1,
				holder.item_feed_tv_singername1, 
				holder.item_feed_tv_songname1, 
				holder.item_feed_tv_count1, 
				holder.item_feed_tv_like1,
                holder.item_feed_tv_comment1,
                holder.item_feed_tv_share1,
                holder.item_feed_iv_mv1,
				holder.item_feed_iv_event1);
		setOnItemClick(bean, holder.leftView);

		if(isShowRank){
			// Left tiles hold even indices, so indices 0 and 2 pass and show ranks "1" and "3";
			// together with the right tile this ranks the first four feeds.
			if ((position * 2) <= 3) {
				holder.item_feed2016_rank_layout1.setVisibility(View.VISIBLE);
				holder.item_feed2016_rank_tv1.setText(String.valueOf(position * 2 + 1));
			} else {
				holder.item_feed2016_rank_layout1.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private void setItem(final FeedInfo bean,SimpleDraweeView item_feed_iv_cover,
						 TextView item_feed_tv_singername, 
						 TextView item_feed_tv_songname, 
						 TextView item_feed_tv_count, 
						 TextView item_feed_tv_like,
						 TextView item_feed_tv_comment,
						 TextView item_feed_tv_share,
                         ImageView item_feed_iv_mv,
						 ImageView item_feed_iv_event
	){
		// The cover comes from the cover URL, else from the first picture in the list, with the
		// same fixed query suffix and square resize to cover_height. getPicList is read only when
		// the cover URL is empty, so it must then be non-null.
		if(!TextUtils.isEmpty(bean.getCover_url())){
			FrescoUtils2.load(item_feed_iv_cover).url(bean.getCover_url()+"?imageView/1/w/200/h/200").resize(cover_height,cover_height).build();
		}else if(bean.getPicList().size()>0){
			FrescoUtils2.load(item_feed_iv_cover).url(bean.getPicList().get(0)+"?imageView/1/w/200/h/200").resize(cover_height,cover_height).build();
		}else {
			// Clearing the image matters because rows are recycled; without it a feed with no
			// picture would show the previous feed's cover.
			item_feed_iv_cover.setImageURI((Uri) null);
		}

		if(bean.getType() == "VEDIO" || bean.getType().equals("VEDIO")){
			item_feed_iv_mv.setVisibility(View.VISIBLE);
		}else {
			item_feed_iv_mv.setVisibility(View.GONE);
		}
		
		// The event icon appears only for a positive event code; zero or negative hides it.
		if(bean.getEventCode()>0){
			item_feed_iv_event.setVisibility(View.VISIBLE);
		}else {
			item_feed_iv_event.setVisibility(View.GONE);
		}
		
		// Concatenating with "" turns a null name into the text "null" instead of passing null to
		// setText.
		item_feed_tv_singername.setText(bean.getUser_name()+"");
		item_feed_tv_songname.setText(bean.getDisplaySongName()+"");
		// All four counters go through the same short-number formatter.
		item_feed_tv_count.setText(StringUtil.getShortNum(bean.getListener_num()));
		item_feed_tv_like.setText(StringUtil.getShortNum(bean.getCollection_num()));
        item_feed_tv_comment.setText(StringUtil.getShortNum(bean.getComments_num()));
        item_feed_tv_share.setText(StringUtil.getShortNum(bean.getShare_num()));

	}

	/**
	 * Called on every bind, so it replaces the recycled view's listener. The captured bean is used
	 * only for analytics ids, while the playing check and the playback start use the index stored
	 * in the view's tag.
	 */
	private void setOnItemClick(final FeedInfo bean,View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
                // If downloads are not allowed the tap only shows the no-Wi-Fi dialog. This cast
                // requires the adapter's context to be a BaseActivity; any other context throws
                // ClassCastException here.
                if(!GaaoApplication.isAllowDownload(mContext)){
                    ((BaseActivity) mContext).showNoWifiDialog( view);
                }else{
					// Clicking the feed that is already playing opens the player screen
					if((playManager.isPlaying() || playManager.isBuffering())&&playManager.getFeedInfo()!=null
							&&playManager.getFeedInfo().getId() == infos.get((int)view.getTag()).getId()){
						Intent intent = new Intent(mContext,
								NewListenActivity.class);
						mContext.startActivity(intent);
					}else {
						// Playback receives the whole list and the tapped index, so the player can
						// move on to the neighbouring feeds.
						playManager.playCurrentSongListAtPosition(infos,(int)view.getTag());

						// The same flag that shows rank badges decides whether the play is logged
						// as a hot or a new play, each to both analytics helpers.
						if(isShowRank){
                            FlurryUtils.logEvent_home_hot_play(bean.getId());
							AFUtils.logEvent_home_hot_play(mContext.getApplicationContext(),bean.getId());
						}else{
                            FlurryUtils.logEvent_home_new_play(bean.getId());
							AFUtils.logEvent_home_new_play(mContext.getApplicationContext(),bean.getId());
						}
					}
                }
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
	}

	/**
	 * Fields ending in 1 belong to the left tile and fields ending in 2 to the right tile. Both
	 * halves are looked up with the same ids inside their own container view.
	 */
	public class ViewHolder {
		
		public View leftView;
		public SimpleDraweeView item_feed_iv_cover1;
		public TextView item_feed_tv_singername1;
		public TextView item_feed_tv_songname1;
		public TextView item_feed_tv_count1;
		public TextView item_feed_tv_like1;
		public TextView item_feed_tv_comment1;
		public TextView item_feed_tv_share1;
		public ImageView item_feed_iv_mv1;
		public ImageView item_feed_iv_event1;
		public RelativeLayout item_feed2016_rank_layout1;
		public TextView item_feed2016_rank_tv1;
		
		
		public View rightView;
		public SimpleDraweeView item_feed_iv_cover2;
		public TextView item_feed_tv_singername2;
		public TextView item_feed_tv_songname2;
		public TextView item_feed_tv_count2;
		public TextView item_feed_tv_like2;
		public TextView item_feed_tv_comment2;
		public TextView item_feed_tv_share2;
		public ImageView item_feed_iv_mv2;
		public ImageView item_feed_iv_event2;
		public RelativeLayout item_feed2016_rank_layout2;
		public TextView item_feed2016_rank_tv2;

	}



}
