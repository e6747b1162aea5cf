/*
 * Fills a list with an event's songs, or with one placeholder row when the song list is null or
 * empty. getCount reports 1 in the empty case, so getView runs once and inflates the empty layout;
 * its button opens the tag song list. For real songs, getView binds a cover, names chosen by
 * locale, and a sing button styled by download state. The sing button hands the song to the
 * hosting BaseActivity, and a tap on the row opens the same-song screen. Every click reads the
 * event status, event ID and tag fields when it happens, so the setters also affect rows that are
 * already bound.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.songstore.SameSongActivity;
import in.dallanor.karaoke.ui.tag.TagNoConfigSongListActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.List;

/**
 * 活动歌曲列表适配器
 */
public class EventHomeSongAdapter extends BaseAdapter {
    /**
     * Starts at -1 and is then set by the constructor. Only the value 1 is checked here: it
     * decides whether the empty-list button and the sing button pass mEventID on.
     */
    private int mEventStatus = -1;//活动状态
    private Context mContext;
    private List<SongInfo> mData;
    private LayoutInflater mInflater;
    private String mEventID = "";
    /**
     * Passed to the tag song list, to sing-mode selection and to the same-song screen. setmTag
     * changes it for every later click.
     */
    private String mTag = "";//标签歌单name

    /**
     * Caches the four child views of the song row and is stored as the row's tag. The empty layout
     * never gets a tag, and getView uses that to tell the two layouts apart.
     */
    private static class ViewHolder {
        private SimpleDraweeView simpleDraweeView;
        private TextView textViewNameSong;
        private TextView textViewNameSinger;
        private TextView textViewPlay;
    }

    /**
     * The list is stored as given, not copied. The context is cast to BaseActivity when the sing
     * button is clicked, so it must be one whenever song rows are shown.
     */
    public EventHomeSongAdapter(Context context, List<SongInfo> data, int eventStatus, String eventID, String tag) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mEventStatus = eventStatus;
        this.mEventID = eventID;
        this.mTag = tag;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 1, not 0, because that single row is the placeholder. For
        // example, 0 songs gives 1 row and 3 songs give 3 rows.
        return mData != null && mData.size() != 0 ? mData.size() : 1;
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
        //空歌单布局
        if (mData == null || mData.size() == 0) {
            // The placeholder is inflated anew on every call and no tag is set on it.
            convertView = mInflater.inflate(R.layout.empty_event_song, null);
            View view = convertView.findViewById(R.id.empty_event_song_select);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent(mContext, TagNoConfigSongListActivity.class);
                    intent.putExtra("tagName", mTag);
                    // The event ID is sent only when the status is 1. The tag name is always sent.
                    if (mEventStatus == 1) {
                        intent.putExtra("eventID", mEventID);
                    }
                    mContext.startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            ViewHolder viewHolder;
            // A recycled view may be the untagged placeholder. Testing the tag for null makes it
            // be replaced by a new song row instead of being cast.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_event_hone_song, null);
                viewHolder.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.item_event_competition_img);
                viewHolder.textViewNameSong = (TextView) convertView.findViewById(R.id.item_event_competition_name_song);
                viewHolder.textViewNameSinger = (TextView) convertView.findViewById(R.id.item_event_competition_name_singer);
                viewHolder.textViewPlay = (TextView) convertView.findViewById(R.id.item_event_competition_play);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SongInfo bean = mData.get(position);
            final ViewHolder finalViewHolder = viewHolder;

            // Appends a fixed size suffix to the cover URL and resizes the decoded image to 100 by
            // 100.
            FrescoUtils2.load(finalViewHolder.simpleDraweeView)
                    .url(bean.getSong_pic_url() + "?imageView/1/w/100/h/100")
                    .setUrlType(FRESCOURITYPE.HTTPURI)
                    .resize(100, 100)
                    .build();
            // A Taiwan locale shows the _tw name and singer fields; any other locale shows the
            // plain ones.
            if (LanguageUtil.isTaiwan()) {
                finalViewHolder.textViewNameSong.setText(bean.getSong_name_tw());
                finalViewHolder.textViewNameSinger.setText(bean.getSong_singer_tw());
            } else {
                finalViewHolder.textViewNameSong.setText(bean.getSong_name());
                finalViewHolder.textViewNameSinger.setText(bean.getSong_singer());
            }

            // Both branches set the style and background, so a recycled row never keeps the
            // previous song's download look.
            if (bean.isOr_download()) {
                finalViewHolder.textViewPlay.setTextAppearance(mContext, R.style.SingTextViewStyleDownload);
                finalViewHolder.textViewPlay.setBackgroundResource(R.drawable.selector_image_sing);
            } else {
                finalViewHolder.textViewPlay.setTextAppearance(mContext, R.style.SingTextViewStyleUnDownload);
                finalViewHolder.textViewPlay.setBackgroundResource(R.drawable.selector_image_sing_no);
            }

            finalViewHolder.textViewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    FlurryUtils.logEvent_event_list_sing(bean.getSong_id());
                    AFUtils.logEvent_event_list_sing(mContext.getApplicationContext(), bean.getSong_id());
                    // A song that is not downloaded, when downloading is not allowed, shows the
                    // no-wifi dialog instead. A downloaded song always goes on to sing mode.
                    if (!bean.isOr_download() && !GaaoApplication.isAllowDownload(mContext)) {
                        ((BaseActivity) mContext).showNoWifiDialog(v);
                    } else {
                        // Passes the event ID only for status 1 and an empty string otherwise.
                        // Both calls pass the current tag.
                        if (mEventStatus == 1) {
                            ((BaseActivity) mContext).selectSingMode(bean, false, false, mEventID, mTag);
                        } else {
                            ((BaseActivity) mContext).selectSingMode(bean, false, false, "", mTag);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            // Unlike the sing button, the row click always passes mEventID, together with the
            // status itself. The song is looked up by position when the click happens.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    SameSongActivity.startIntent(mContext, mData.get(position), mEventID, true, mEventStatus, mTag);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    /**
     * Takes effect on the next click of any row, because the listeners read the field at click
     * time.
     */
    public void setEventStatus(int eventStatus) {
        this.mEventStatus = eventStatus;
    }

}
