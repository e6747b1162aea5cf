/*
 * Shows feeds as a two-column grid built on a single-column list. Each list row holds two feed
 * cells: the left is bound to data index 2·row and the right to 2·row+1. While there is no data,
 * one placeholder row is shown instead, and the state field picks its loading, failed or empty
 * panel. Tapping a cell opens the listening screen and hands the whole feed list, with the cell's
 * index, to the shared player manager.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import in.dallanor.karaoke.ui.songstore.TagDetailActivity;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.List;

public class TagDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<FeedInfo> data;
	private int padding;
	private int cover_height;
	public int placeholder_height;
	/**
	 * Placeholder mode, used only while data is empty. 1 shows the loading animation, 2 the failed
	 * panel with retry, and 3 the empty panel; any other value leaves the three panels as
	 * inflated.
	 */
	private int state = 1;// loading
	private IsingPlayerManager playManager;
    /**
     * Lower bound for placeholder_height, 324 dp converted to pixels; setPlaceholder_height
     * enforces it.
     */
    public int maxMinPlaceholder_height;

	public TagDetailAdapter(Context mContext, List<FeedInfo> data,
			int placeholder_height) {
		this.mContext = mContext;
		this.data = data;
		padding = DensityUtils.dp2px(mContext, 10);
		// Square cover size, chosen so that two covers and three paddings fill the screen width.
		// For a 1080 px wide screen with a padding of 30 px this gives (1080 - 90) / 2 = 495 px.
		cover_height = (GaaoApplication.getsScreenWidth(mContext) - padding * 3) / 2;
		this.placeholder_height = placeholder_height;
		playManager = IsingPlayerManager.getInstance(mContext);
        maxMinPlaceholder_height=DensityUtils.dp2px(mContext,324);
	}

	@Override
	public int getCount() {
		// Counts rows, not feeds. With no data there is one placeholder row. Otherwise the count
		// rounds up, so an odd count gets a last row with only the left cell; for example, 5 feeds
		// give (5 + 1) / 2 = 3 rows.
		return data == null || data.size() == 0 ? 1
				: (data.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (data != null && data.size() != 0) {
			ViewHolder holder = null;
			// A reused view without a tag is a placeholder row, which has no holder, so a fresh
			// pair row is inflated instead of casting a null tag.
			if (convertView == null || (convertView != null && convertView.getTag() == null)) {
				view = View.inflate(mContext, R.layout.item_tag_detail, null);
				holder = new ViewHolder();
				holder.leftView = view.findViewById(R.id.item_tag_detail_listview_left);
				holder.item_feed_iv_cover1 = (SimpleDraweeView) holder.leftView
						.findViewById(R.id.item_feed_iv_cover);
				holder.item_feed_tv_singername1 = (TextView) holder.leftView
						.findViewById(R.id.item_feed_tv_singername);
				holder.item_feed_tv_songname1 = (TextView) holder.leftView
						.findViewById(R.id.item_feed_tv_songname);
				holder.item_feed_tv_count1 = (TextView) holder.leftView
						.findViewById(R.id.item_feed_tv_count);
				holder.item_feed_tv_like1 = (TextView) holder.leftView
						.findViewById(R.id.item_feed_tv_like);
				holder.item_feed_iv_mv1 = (ImageView) holder.leftView
						.findViewById(R.id.item_feed_iv_mv);
				holder.item_feed_iv_event1 = (ImageView) holder.leftView
						.findViewById(R.id.item_feed_iv_competition);

				// Both covers get the same fixed height, set once per inflated row, so that the
				// cells line up in a grid.
				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.item_feed_iv_cover1
						.getLayoutParams();
				lp1.height = cover_height;
				holder.item_feed_iv_cover1.setLayoutParams(lp1);

				holder.rightView = view
						.findViewById(R.id.item_tag_detail_listview_right);
				holder.item_feed_iv_cover2 = (SimpleDraweeView) holder.rightView
						.findViewById(R.id.item_feed_iv_cover);
				holder.item_feed_tv_singername2 = (TextView) holder.rightView
						.findViewById(R.id.item_feed_tv_singername);
				holder.item_feed_tv_songname2 = (TextView) holder.rightView
						.findViewById(R.id.item_feed_tv_songname);
				holder.item_feed_tv_count2 = (TextView) holder.rightView
						.findViewById(R.id.item_feed_tv_count);
				holder.item_feed_tv_like2 = (TextView) holder.rightView
						.findViewById(R.id.item_feed_tv_like);
				holder.item_feed_iv_mv2 = (ImageView) holder.rightView
						.findViewById(R.id.item_feed_iv_mv);
				holder.item_feed_iv_event2 = (ImageView) holder.rightView
						.findViewById(R.id.item_feed_iv_competition);

				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.item_feed_iv_cover2
						.getLayoutParams();
				lp2.height = cover_height;
				holder.item_feed_iv_cover2.setLayoutParams(lp2);

				// The holder goes on the root view, while the left and right cell views carry data
				// indices in their own tags.
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// Only the first row gets top padding, so rows stack with one padding of space between
			// them rather than two.
			if (position == 0) {
				view.setPadding(padding, padding, padding, padding);
			} else {
				view.setPadding(padding, 0, padding, padding);
			}

			// The right cell exists only if index 2·row+1 is within data. For example, with 5
			// feeds row 2 would need index 5, so its right cell is hidden. INVISIBLE, unlike GONE,
			// still takes its space in the layout.
			if (data.size() > position * 2 + 1) {
				holder.rightView.setVisibility(View.VISIBLE);
				FeedInfo bean2 = data.get(position * 2 + 1);
				setItem(bean2, holder.item_feed_iv_cover2,
						holder.item_feed_tv_singername2,
						holder.item_feed_tv_songname2,
						holder.item_feed_tv_count2, holder.item_feed_tv_like2,
						holder.item_feed_iv_mv2, holder.item_feed_iv_event2);
				// The click listener reads this index back to pick the starting song in the list.
				holder.rightView.setTag(position * 2 + 1);
				setOnItemClick(holder.rightView);
			} else {
				holder.rightView.setVisibility(View.INVISIBLE);
			}

			FeedInfo bean1 = data.get(position * 2);
			holder.leftView.setTag(position * 2);
			setItem(bean1, holder.item_feed_iv_cover1,
					holder.item_feed_tv_singername1,
					holder.item_feed_tv_songname1, holder.item_feed_tv_count1,
					holder.item_feed_tv_like1, holder.item_feed_iv_mv1,
					holder.item_feed_iv_event1);
			setOnItemClick(holder.leftView);
		} else {
			RelativeLayout placeholder = (RelativeLayout) View.inflate(mContext,
					R.layout.tag_detail_placeholder, null);
			view = placeholder;
			// The placeholder fills the width and takes placeholder_height as it is at this call,
			// so a new height shows the next time getView builds the placeholder.
			placeholder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					placeholder_height));
			placeholder.setGravity(Gravity.CENTER);

			SimpleDraweeView placeholder_loading = (SimpleDraweeView) view
					.findViewById(R.id.tag_detail_placeholder_loading);
			View placeholder_failed = view
					.findViewById(R.id.tag_detail_placeholder_failed);
			View placeholder_empty = view
					.findViewById(R.id.tag_detail_placeholder_empty);

			switch (state) {
			case 1:
				FrescoUtils2.playGif(placeholder_loading).url(R.drawable.tag_detail_placeholder_loading).build();
				placeholder_loading.setVisibility(View.VISIBLE);
				placeholder_failed.setVisibility(View.GONE);
				placeholder_empty.setVisibility(View.GONE);
				break;
			case 2:
				placeholder_loading.setVisibility(View.GONE);
				placeholder_failed.setVisibility(View.VISIBLE);
				placeholder_empty.setVisibility(View.GONE);
				// The retry button reports to the context cast to TagDetailActivity, so in the
				// failed state the adapter must have been built with that activity.
				view.findViewById(R.id.tag_detail_placeholder_failed_retry)
						.setOnClickListener((TagDetailActivity) mContext);
				break;
			case 3:
				placeholder_loading.setVisibility(View.GONE);
				placeholder_failed.setVisibility(View.GONE);
				placeholder_empty.setVisibility(View.VISIBLE);
				break;
			}
		}

		return view;
	}

	private void setItem(FeedInfo bean, SimpleDraweeView item_feed_iv_cover,
			TextView item_feed_tv_singername, TextView item_feed_tv_songname,
			TextView item_feed_tv_count, TextView item_feed_tv_like,
			ImageView item_feed_iv_mv, ImageView item_feed_iv_event) {
		// The cover comes from the cover URL if set, else from the first picture in the list; each
		// gets a resize query appended and is decoded at cover_height square. With neither, the
		// controller is cleared so a recycled cell drops the previous feed's image.
		if (!TextUtils.isEmpty(bean.getCover_url())) {
            FrescoUtils2.load(item_feed_iv_cover).url(bean.getCover_url() + "?imageView/1/w/200/h/200")
                    .resize(cover_height, cover_height).build();
		} else if (bean.getPicList().size() > 0) {
            FrescoUtils2.load(item_feed_iv_cover).url(bean.getPicList().get(0) + "?imageView/1/w/200/h/200")
                    .resize(cover_height, cover_height).build();
		} else {
			item_feed_iv_cover.setController(null);
		}
		// The mv icon shows only for type "VEDIO", and the event icon only for a positive event
		// code.
		if (bean.getType().equals("VEDIO")) {
			item_feed_iv_mv.setVisibility(View.VISIBLE);
		} else {
			item_feed_iv_mv.setVisibility(View.GONE);
		}
		if (bean.getEventCode() > 0) {
			item_feed_iv_event.setVisibility(View.VISIBLE);
		} else {
			item_feed_iv_event.setVisibility(View.GONE);
		}
		item_feed_tv_singername.setText(bean.getUser_name() + "");
		item_feed_tv_songname.setText(bean.getDisplaySongName() + "");
		item_feed_tv_count.setText(StringUtil.getShortNum(bean
				.getListener_num()));
		item_feed_tv_like.setText(StringUtil.getShortNum(bean
				.getCollection_num()));
	}

	private void setOnItemClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				// When isAllowDownload says no, the context, cast to BaseActivity, shows its
				// no-Wi-Fi dialog and nothing plays.
				if (!GaaoApplication.isAllowDownload(mContext)) {
					((BaseActivity) mContext).showNoWifiDialog(view);
				} else {
					Intent intent = new Intent(mContext, NewListenActivity.class);
					// REORDER_TO_FRONT brings an existing listen screen forward instead of
					// stacking a new one. Playback then starts over the whole list from the tapped
					// cell's data index.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					mContext.startActivity(intent);
					playManager.playCurrentSongListAtPosition(data,
							(Integer) view.getTag());
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	public void setPlaceholder_height(int placeholder_height) {
		// Subtracts the argument from the current height rather than setting it, then clamps at
		// maxMinPlaceholder_height, so calls accumulate. For example, from 1500 px, passing 400
		// gives 1100; passing 400 again gives 700, which is raised to the minimum if the minimum
		// is larger.
		this.placeholder_height -= placeholder_height;
        if (this.placeholder_height<maxMinPlaceholder_height) {
            this.placeholder_height=maxMinPlaceholder_height;
        }
	}

	public void setState(int state) {
		// Only stores the mode; getView reads it when the placeholder row is next built, so the
		// caller must refresh the adapter for a change to show.
		this.state = state;
	}

	/**
	 * Holds two sets of the same widgets, found by the same ids inside the left and right cell
	 * subtrees. Suffix 1 is the left cell and suffix 2 the right.
	 */
	public class ViewHolder {
		public View leftView, rightView;
		 public SimpleDraweeView item_feed_iv_cover1;
		public TextView item_feed_tv_singername1;
		public TextView item_feed_tv_songname1;
		public TextView item_feed_tv_count1;
		public TextView item_feed_tv_like1;
		public ImageView item_feed_iv_mv1;
		public ImageView item_feed_iv_event1;

		 public SimpleDraweeView item_feed_iv_cover2;
		public TextView item_feed_tv_singername2;
		public TextView item_feed_tv_songname2;
		public TextView item_feed_tv_count2;
		public TextView item_feed_tv_like2;
		public ImageView item_feed_iv_mv2;
		public ImageView item_feed_iv_event2;
	}

}
