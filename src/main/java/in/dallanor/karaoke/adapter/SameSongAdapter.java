/*
 * Shows a ranked list of feeds for one song, each row with rank, avatar, user name, gender icon
 * and mood text; tapping a row plays the whole list from that entry. When there is no data, it
 * shows a single empty-state row instead. typeNoData controls that case: -1 shows nothing at all,
 * 0 shows the empty view, and any other value shows the no-data hint. heightEmpty sets the height
 * of that single row. Taps on the empty row and dialogs are sent to the hosting activity, so the
 * Context passed in must be a SameSongActivity, which the code also casts to BaseActivity.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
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
import com.zhy.android.percent.support.PercentLinearLayout;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.songstore.SameSongActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.util.ArrayList;
import java.util.List;

public class SameSongAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<FeedInfo> mData = new ArrayList<FeedInfo>();
	private IsingPlayerManager playerManager;
	private int textViewSingerMaxWidth;
	private String tagName;
	private int heightEmpty;

	// 传进来几种情况 1）有数据，2）无数据_没有搜过歌 3）无数据_搜过歌了
	private int typeNoData = -1;// -1是默认状态，不显示任何东西。0是没搜过歌，只显示搜歌提示。=1提示无师友

	/**
	 * Refreshes at once because getCount depends on this value; leaving -1 changes the count from
	 * 0 to at least 1.
	 */
	public void setTypeNoData(int typeNoData) {
		this.typeNoData = typeNoData;
		notifyDataSetChanged();
	}

	/**
	 * Only the first non-zero height is kept; later calls are ignored once a height is set.
	 */
	public void setHeightEmpty(int heightEmpty) {
		if (this.heightEmpty == 0) {
			this.heightEmpty = heightEmpty;
			notifyDataSetChanged();
		}
	}

	public SameSongAdapter(Context context, List<FeedInfo> data, String tagName) {
		this.tagName = tagName;
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		playerManager = IsingPlayerManager.getInstance(mContext);
		// The singer name's maximum width is the screen width minus fixed dp margins (18, 10, 9
		// and 12 dp) and 30.5% of the width (7%, 5%, 14.7% and 3.8%). For example, a 1080px screen
		// loses 329.4px to the percentages before the dp amounts are subtracted.
		int widthDivice = mContext.getResources().getDisplayMetrics().widthPixels;
		textViewSingerMaxWidth = (int) (widthDivice - DensityUtils.dp2px(mContext, 18) - DensityUtils.dp2px(mContext,
				10) - widthDivice * 0.07f - widthDivice * 0.05f - widthDivice * 0.147f - widthDivice * 0.038f
				- DensityUtils.dp2px(mContext, 9) - DensityUtils.dp2px(mContext, 12));
	}

	@Override
	public int getCount() {
		// Examples: typeNoData -1 gives 0 rows; an empty or null list with any other type gives 1
		// empty-state row; 5 items give 5 rows.
		return typeNoData == -1 ? 0 : (mData == null || mData.size() == 0) ? 1 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (mData != null && mData.size() != 0) {
			{
				// A recycled view may be the empty-state row, which has no ViewHolder tag, so it
				// is discarded and a fresh item row is inflated.
				if (convertView != null)
					if (!(convertView.getTag() instanceof ViewHolder))
						convertView = null;
				ViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_same_song, null);
					viewHolder.textViewRank = (TextView) convertView.findViewById(R.id.item_same_song_rank);
					viewHolder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.item_same_song_head);
					viewHolder.textViewSinger = (TextView) convertView.findViewById(R.id.item_same_song_singer);
					viewHolder.imageViewSex = (ImageView) convertView.findViewById(R.id.item_same_song_singer_sex);
					viewHolder.textViewSign = (TextView) convertView.findViewById(R.id.item_same_song_sign);
					// The precomputed width cap is applied once, when the holder is created, since
					// it does not depend on the row.
					viewHolder.textViewSinger.setMaxWidth(textViewSingerMaxWidth);
					convertView.setTag(viewHolder);
				} else
					viewHolder = (ViewHolder) convertView.getTag();

				FeedInfo data = mData.get(position);

				// The rank is 1-based, so position 0 shows "1".
				viewHolder.textViewRank.setText(String.valueOf(position + 1));
				FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, data.getPhoto_url() + "?imageView/1/w/100/h/100",
						viewHolder.simpleDraweeView, 100, 100);
				viewHolder.textViewSinger.setText(data.getUser_name());
				// Gender matches "MAN" or "WOMAN" ignoring case; anything else gets the unknown
				// icon.
				if (data.getGender().equalsIgnoreCase("MAN")) {
					viewHolder.imageViewSex.setImageResource(R.drawable.ic_man);
				} else if (data.getGender().equalsIgnoreCase("WOMAN")) {
					viewHolder.imageViewSex.setImageResource(R.drawable.ic_woman);
				} else {
					viewHolder.imageViewSex.setImageResource(R.drawable.ic_sex_unknown);
				}
				// TextUtils.isEmpty treats both null and "" as empty, so either hides the mood
				// line.
				if (TextUtils.isEmpty(data.getMood_text())) {
					viewHolder.textViewSign.setVisibility(View.GONE);
				} else {
					viewHolder.textViewSign.setVisibility(View.VISIBLE);
					viewHolder.textViewSign.setText(data.getMood_text());
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// If the player manager is null, the tap only fetches the instance, and
						// nothing plays until the next tap.
						if (null != playerManager) {
							if (GaaoApplication.isAllowDownload(mContext)) {
								playerManager
										.playCurrentSongListAtPosition(new ArrayList<FeedInfo>(mData), position);
								FlurryUtils.logEvent_samesong_play(mData.get(position).getId());
								AFUtils.logEvent_samesong_play(mContext, mData.get(position).getId());
								NewListenActivity.startIntent(mContext, tagName);
							} else {
								((BaseActivity) mContext).showNoWifiDialog(v);
							}
						} else
							playerManager = IsingPlayerManager.getInstance(mContext);
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}

			return convertView;
		} else {
			// The empty-state row is inflated fresh on every call and not recycled.
			convertView = mInflater.inflate(R.layout.no_data_same_song, null);
			RelativeLayout layoutNoDataParent = (RelativeLayout) convertView
					.findViewById(R.id.no_data_same_song_layout_parent);
			PercentLinearLayout layoutNoData = (PercentLinearLayout) convertView
					.findViewById(R.id.no_data_same_song_layout);
			PercentLinearLayout layoutEmpty = (PercentLinearLayout) convertView
					.findViewById(R.id.same_song_empty_view);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutNoDataParent.getLayoutParams();
			// Until setHeightEmpty supplies a height, the empty row takes half the screen height.
			if (heightEmpty == 0) {
				layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
			} else {
				layoutParams.height = heightEmpty;
			}
			layoutNoDataParent.setLayoutParams(layoutParams);

			// Empty view init
			if (typeNoData == 0) {
				layoutNoData.setVisibility(View.GONE);
				layoutEmpty.setVisibility(View.VISIBLE);
			} else {
				String hint = mContext.getResources().getString(R.string.same_song_no_data_hint);
				// A '&' in the hint becomes a line break between the first two parts; for example,
				// "A&B" becomes "A" and "B" on two lines. Any text after a second '&' is dropped.
				if (hint.contains("&"))
					hint = hint.split("&")[0] + "\n" + hint.split("&")[1];
				((TextView) layoutNoData.findViewById(R.id.same_song_no_data_hint)).setText(hint);
				layoutNoData.setVisibility(View.VISIBLE);
				layoutEmpty.setVisibility(View.GONE);
			}
			// The empty view's button forwards its click to the hosting SameSongActivity.
			convertView.findViewById(R.id.empty_view_tv4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					((SameSongActivity) mContext).onClickEmpty(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		SimpleDraweeView simpleDraweeView;
		TextView textViewRank;
		TextView textViewSinger;
		ImageView imageViewSex;
		TextView textViewSign;
	}
}
