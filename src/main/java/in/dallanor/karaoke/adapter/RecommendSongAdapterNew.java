/*
 * Builds one list row per recommended item, showing the item's song cover, name, singer, status
 * tags and a play button. getView inflates item_recommend_song once per recycled view and caches
 * its child views in a ViewHolder kept as the view's tag. Each call then rebinds every visual from
 * the item's content_song SongInfo. Views that only some rows show are switched on or off
 * explicitly, because a recycled row keeps whatever the previous row set.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.ui.songstore.fragment.RecommendSongFragment;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendSongAdapterNew extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The empty list is replaced by the constructor argument, which may be null; getCount and
	 * getItem check for null, so getView is only reached when there is at least one item.
	 */
	List<RecommendSongFragment.RecommendItem> mData = new ArrayList<RecommendSongFragment.RecommendItem>();

	public RecommendSongAdapterNew(Context context, List<RecommendSongFragment.RecommendItem> item_List) {
		mContext = context;
		mData = item_List;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_recommend_song, null);
			viewHolder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.iv_resouce_pic);
			viewHolder.textViewTag_hot = (TextView) convertView.findViewById(R.id.tv_resouce_tag_hot);
			viewHolder.textViewTag_new = (TextView) convertView.findViewById(R.id.tv_resouce_tag_new);
			viewHolder.textViewTag_hq = (TextView) convertView.findViewById(R.id.tv_resouce_tag_hq);
			viewHolder.textViewSongName = (TextView) convertView.findViewById(R.id.tv_resouce_name);
			viewHolder.textViewSongSinger = (TextView) convertView.findViewById(R.id.tv_resouce_singer_name);
			viewHolder.textViewPlay = (TextView) convertView.findViewById(R.id.btn_play);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		SongInfo data = mData.get(position).content_song;

		// The row position is stored as the play button's tag, so code that reads the tag can map
		// the button back to an index in mData.
		viewHolder.textViewPlay.setTag(position);

		// Only URLs containing "http" are loaded, with the imageView query appended and a 100x100
		// target size. Any other value clears the image so a recycled row does not keep the
		// previous song's cover.
		if (data.getSong_pic_url().contains("http"))
			FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, data.getSong_pic_url()
					+ "?imageView/1/w/100/h/100",
					viewHolder.simpleDraweeView,100,100);
		else
			viewHolder.simpleDraweeView.setImageURI((Uri) null);
		// Both tags are hidden first because the loop below can only turn them on; a song tagged
		// both HOT and NEW shows both.
		viewHolder.textViewTag_hot.setVisibility(View.GONE);
		viewHolder.textViewTag_new.setVisibility(View.GONE);
		List<String> tags = data.getTag();
		if (tags != null) {
			for (String str_tag : tags) {
				if ("HOT".equals(str_tag))
					viewHolder.textViewTag_hot.setVisibility(View.VISIBLE);
				else if ("NEW".equals(str_tag))
					viewHolder.textViewTag_new.setVisibility(View.VISIBLE);
			}
		}

		// A quality value of exactly 1 shows the HQ tag; every other value hides it.
		if (data.getQuality() == 1) {
			viewHolder.textViewTag_hq.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textViewTag_hq.setVisibility(View.GONE);
		}

		// In the Taiwan locale the _tw variants of name and singer are shown instead of the
		// default fields.
		if (LanguageUtil.isTaiwan()) {
			viewHolder.textViewSongName.setText(data.getSong_name_tw());
			viewHolder.textViewSongSinger.setText(data.getSong_singer_tw());
		} else {
			viewHolder.textViewSongName.setText(data.getSong_name());
			viewHolder.textViewSongSinger.setText(data.getSong_singer());
		}

		// The download flag picks both the text style and the background of the play button, so
		// the two are always changed as a pair.
		if (data.isOr_download()) {
			viewHolder.textViewPlay.setTextAppearance(mContext, R.style.SingTextViewStyleDownload);
			viewHolder.textViewPlay.setBackgroundResource(R.drawable.selector_image_sing);
		} else {
			viewHolder.textViewPlay.setBackgroundResource(R.drawable.selector_image_sing_no);
			viewHolder.textViewPlay.setTextAppearance(mContext, R.style.SingTextViewStyleUnDownload);
		}
		// The divider is hidden only on the last row; for example, with 5 items, position 4 hides
		// it. The else branch must restore it on recycled rows.
		if(position == mData.size()-1){
			viewHolder.line.setVisibility(View.GONE);
		}
		else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the looked-up child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		SimpleDraweeView simpleDraweeView;
		TextView textViewPlay;
		TextView textViewSongName;
		TextView textViewSongSinger;
		TextView textViewTag_hot;
		TextView textViewTag_new;
		TextView textViewTag_hq;
		View line;
	}


}
