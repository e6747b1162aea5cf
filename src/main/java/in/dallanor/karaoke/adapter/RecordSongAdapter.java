/*
 * Builds the list rows for a list of recorded songs, each showing name, creation date, duration,
 * MV and event badges, and an upload status control. getView inflates item_record only when no
 * recycled view is supplied and keeps a ViewHolder as its tag. showStatus turns the record's
 * numeric status into the look of the status button and the progress text. Clicks on the status
 * control go to the owning RecordSongFragment, which receives the row position through the view's
 * tag. getPositionByUploadId lets callers find the row of an upload so they can refresh it.
 */
package in.dallanor.karaoke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.RecordUploadSong;
import in.dallanor.karaoke.ui.songstore.fragment.RecordSongFragment;
import in.dallanor.karaoke.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class RecordSongAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private SimpleDateFormat date;
	private Context context;
	private List<RecordUploadSong> list;
	private long id_opened = -1;
	private RecordSongFragment recordSongFragment;

	public RecordSongAdapter(Context context, List<RecordUploadSong> list, RecordSongFragment recordSongFragment) {
		// Dates are formatted as year-month-day only; the time of day in the creation timestamp is
		// dropped.
		date = new SimpleDateFormat("yyyy-MM-dd");
		this.recordSongFragment = recordSongFragment;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RecordUploadSong getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's own id rather than the position, so ids stay tied to records when the
		// list order changes.
		return list.size() > 0 ? list.get(position).getRecordId() : -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The record is read before inflation because both the new-view path and the recycled path
		// bind from it.
		final RecordUploadSong record = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_record, null);
			ViewHolder holder = new ViewHolder();
			holder.record_createtime = (TextView) convertView.findViewById(R.id.record_createtime);
			holder.songName = (TextView) convertView.findViewById(R.id.record_song_name);
			holder.record_songtime = (TextView) convertView.findViewById(R.id.record_songtime);

			holder.record_mv = (ImageView) convertView.findViewById(R.id.record_mv);
			holder.record_event = (ImageView) convertView.findViewById(R.id.record_event);
			holder.record_switch = (ImageView) convertView.findViewById(R.id.record_switch);
			holder.record_status_text = (TextView) convertView.findViewById(R.id.record_status_text);
			holder.record_progress_num = (TextView) convertView.findViewById(R.id.record_progress_num);
			holder.record_body = (LinearLayout) convertView.findViewById(R.id.record_body);
			convertView.setTag(holder);
		}

		// The holder is read from the tag on both paths, so a freshly inflated view and a recycled
		// one are bound the same way.
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		showStatus(record, mHolder);
		// 设置歌曲名字
		mHolder.songName.setText(record.getRecordSong().getDisplaySongName());
		// 设置创建时间
		String createdateTime = date.format(new Date(record.getRecordSong().getCreateTime()));
		mHolder.record_createtime.setText(createdateTime);
		// 设置歌曲时间
		mHolder.record_songtime
				.setText(TimeUtils.convertToMinuteAndSecond(record.getRecordSong().getSongTime()));
		// 是否是mv，如果是显示，否则隐藏
		if (record.getRecordSong().isMV()) {
			mHolder.record_mv.setVisibility(View.VISIBLE);
		} else {
			mHolder.record_mv.setVisibility(View.GONE);
		}
		// 是否是事件，如果是显示，否则隐藏

		if (!record.getRecordSong().getEventCode().equals("")) {
			if (Integer.parseInt(record.getRecordSong().getEventCode()) > 0) {
				mHolder.record_event.setVisibility(View.VISIBLE);
			} else {
				mHolder.record_event.setVisibility(View.GONE);
			}
		} else {
			mHolder.record_event.setVisibility(View.GONE);
		}

		// The position tag plus the fragment as listener lets one shared handler in the fragment
		// work out which record was tapped.
		mHolder.record_status_text.setTag(position);
		mHolder.record_status_text.setOnClickListener(recordSongFragment);

		return convertView;
	}

	/**
	 * Maps status 0 to the upload prompt and status 2 to the published label. Status 3 gets the
	 * republish label with the same background as status 0. Status 1 shows a progress percentage;
	 * for example, progress 45 is shown as "45%" with an empty button label. Values outside 0 to 3
	 * match no case and leave the views as they were.
	 */
	public void showStatus(RecordUploadSong record, ViewHolder mHolder) {
		switch (record.getRecordStatus()) {
		case 0:
			mHolder.record_progress_num.setText("");
			mHolder.record_status_text.setBackgroundResource(R.drawable.selector_local_audio_republish);
			mHolder.record_status_text.setText(R.string.shangchuan);
			mHolder.record_status_text.setTextColor(context.getResources().getColorStateList(
					R.color.selector_color_orange_white));
			break;
		case 1: {
			mHolder.record_progress_num.setText(record.getProgress() + "%");
			mHolder.record_status_text.setBackgroundResource(R.drawable.local_audio_uploading_bg);
			mHolder.record_status_text.setText("");
			mHolder.record_status_text.setTextColor(context.getResources().getColorStateList(R.color.white));
			break;
		}
		case 2:
			mHolder.record_progress_num.setText("");
			mHolder.record_status_text.setBackgroundResource(R.drawable.selector_local_audio_published);
			mHolder.record_status_text.setText(R.string.published);
			mHolder.record_status_text.setTextColor(context.getResources().getColorStateList(R.color.black));
			break;
		case 3:
			mHolder.record_progress_num.setText("");
			mHolder.record_status_text.setBackgroundResource(R.drawable.selector_local_audio_republish);
			mHolder.record_status_text.setText(R.string.republish);
			mHolder.record_status_text.setTextColor(context.getResources().getColorStateList(
					R.color.selector_color_orange_white));
			break;
		}
	}

	/**
	 * Linear scan that returns the index of the first record with a matching upload id, or -1 when
	 * none matches or the list is empty.
	 */
	public int getPositionByUploadId(long uploadId) {
		int location = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUploadId() == uploadId) {
				location = i;
				break;
			}
		}
		return location;
	}

	public class ViewHolder {
		public TextView record_createtime;
		public TextView songName;
		public TextView record_songtime;
		public ImageView record_mv;
		public ImageView record_event;
		public ImageView record_switch;
		public TextView record_status_text;
		public TextView record_progress_num;
		public LinearLayout record_body;
	}
}
