/*
 * Binds announcement News items to rows with a day header, localized text and an optional
 * full-width banner that links elsewhere. Each row compares its day-month date with the previous
 * row's to decide whether to show a date header. The text comes either from the raw content or
 * from a per-language field chosen by appLang or the stored library type. The banner's click goes
 * to a web page when the content holds an http(s) address; otherwise the news target picks a
 * subject, event or tag screen, and most of these clicks log an analytics event. The last row
 * additionally shows the notice_zhanwei1 view.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.songstore.TagDetailActivity;
import in.dallanor.karaoke.ui.songstore.ZhuantiActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageNoticeAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object itself when one is given; a null argument becomes a fresh
     * empty list.
     */
    private List<News> newsList;
    private int page_num = 0;
    private Context mContext;
    /**
     * Consulted only for news items whose own lang is empty.
     */
    private String appLang;
    /**
     * The banner takes the screen width minus 40dp and a 720:300 height ratio. Multiplying before
     * dividing keeps precision; e.g. a width of 1040 px gives 1040*300/720 = 433 px after integer
     * division.
     */
    private int imageWidth;
    private int imageheight;


    public MessageNoticeAdapter(List<News> newsList,
                                Context context,
                                String appLang) {

        if (newsList == null) {
            this.newsList = new ArrayList<>();
        } else {
            this.newsList = newsList;
        }
        this.mContext = context;
        this.appLang = appLang;
        imageWidth = GaaoApplication.getsScreenWidth(mContext) - DensityUtils.dp2px(mContext, 40);
        imageheight = imageWidth * 300 / 720;
    }

    /**
     * Paging state kept for the caller; getSize always reports 20.
     */
    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getSize() {
        return 20;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public News getItem(int position) {
        return newsList.size() < 1 ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return newsList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Captured as final for the banner click listeners created below.
        final News news = newsList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_new_message_notices, null);
            holder = new ViewHolder();
            holder.notice_avatar = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_new_message_notice_avatar);
            holder.banner = (SimpleDraweeView) convertView
                    .findViewById(R.id.sdv_new_message_notice_banner);
            holder.time = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_new_message_notice_content);
            holder.zhanwei_layout = (RelativeLayout) convertView.findViewById(R.id.rl_notice_zhanwei_layout);
            holder.notice_zhanwei = convertView.findViewById(R.id.notice_zhanwei);
            holder.notice_zhanwei1 = convertView.findViewById(R.id.notice_zhanwei1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }





        // The pattern has no year, so items from the same day and month of different years count
        // as the same day and share a header.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM");
        // getDate is read as a millisecond timestamp by Date's constructor.
        Date latestDate = new Date(news.getDate());
        String latestTime = formatter.format(latestDate);


        if (newsList.size() >= 1){
            // Row 0 always shows the header with notice_zhanwei hidden. A later row shows the
            // header, with notice_zhanwei visible, only when its day-month differs from the
            // previous row's. E.g. dates 05-03, 05-03, 04-03 give headers on rows 0 and 2 only.
            if (position >= 1) {
                Date oldDate = new Date(newsList.get(position - 1).getDate());
                String oldTime = formatter.format(oldDate);
                if (!latestTime.equals(oldTime)){
                    holder.zhanwei_layout.setVisibility(View.VISIBLE);
                    holder.notice_zhanwei.setVisibility(View.VISIBLE);
                    holder.time.setText(latestTime);
                }else{
                    // The time text is left untouched here because the whole header layout is
                    // hidden.
                    holder.zhanwei_layout.setVisibility(View.GONE);
                }

            }else{
                holder.zhanwei_layout.setVisibility(View.VISIBLE);
                holder.notice_zhanwei.setVisibility(View.GONE);
                holder.time.setText(latestTime);
            }
        }


        // A uid of 0 shows the raw content. Otherwise the language comes from appLang when the
        // news has no lang, and from the stored library type when it has one. Codes other than EN,
        // IN and PB leave the text empty.
        if (news.getUid() == 0) {
            holder.content.setText(news.getContent());
        } else {
            // Cleared first so that a recycled row never keeps the previous item's text when no
            // language code matches.
            holder.content.setText("");
            if (TextUtils.isEmpty(news.getLang())) {//如果为空,看用户上次所设置的语言
                if ("EN".equals(appLang)) {
                    holder.content.setText(news.getContent_EN());
                } else if ("IN".equals(appLang)) {
                    holder.content.setText(news.getContent_IN());
                } else if ("PB".equals(appLang)) {
                    holder.content.setText(news.getContent_PB());
                }
            } else {
                String lang = GaaoSharedPref.getLibraryType();
                if ("EN".equals(lang)) {
                    holder.content.setText(news.getContent_EN());
                } else if ("IN".equals(lang)) {
                    holder.content.setText(news.getContent_IN());
                } else if ("PB".equals(lang)) {
                    holder.content.setText(news.getContent_PB());
                }
            }
        }

        // The layout params are rewritten on every bind to the precomputed size; the cast requires
        // the banner's parent to be a RelativeLayout.
        if (!TextUtils.isEmpty(news.getCoverImage())) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.banner.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageheight;
            holder.banner.setLayoutParams(layoutParams);
            holder.banner.setVisibility(View.VISIBLE);
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, news.getCoverImage(), holder.banner, imageWidth, imageheight);
        } else {
            holder.banner.setVisibility(View.GONE);
        }

        final String url = news.getContent();
        if (!TextUtils.isEmpty(url) && (url.contains("https://") || url.contains("http://"))) {//如果带网址就可以跳转去相应的网页
            // The listener is set even when the banner has no cover image; the banner is then
            // GONE, so it cannot be tapped.
            holder.banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent openIntent = new Intent();
                    openIntent.setClass(mContext, WebviewActivity.class);
                    openIntent.putExtra("url", url);
                    mContext.startActivity(openIntent);
                    FlurryUtils.logEvent_message_announcements_click(news.getId());
                    AFUtils.logEvent_message_announcements_click(mContext, news.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        } else if ("subject".equals(news.getTarget())) {//专题
            holder.banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The subject id is sent as a string under "id", with the cover image under
                    // "pic_url", using the application context to build the intent.
                    long id = news.getTargetId();
                    Intent it = new Intent(mContext.getApplicationContext(),
                            ZhuantiActivity.class);
                    it.putExtra("id", id + "");
                    it.putExtra("pic_url", news.getCoverImage());
                    mContext.startActivity(it);
                    FlurryUtils.logEvent_message_announcements_click(news.getId());
                    AFUtils.logEvent_message_announcements_click(mContext, news.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });


        } else if ("event".equals(news.getTarget())) {//活动
            holder.banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Event screens receive the target id as a string.
                    EventHome.startIntent(mContext, String.valueOf(news.getTargetId()));
                    FlurryUtils.logEvent_message_announcements_click(news.getId());
                    AFUtils.logEvent_message_announcements_click(mContext, news.getId());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else if ("tag".equals(news.getTarget())) {
            // Unlike the other targets, tag clicks log no analytics event. When no branch matches,
            // the listener is cleared.
            holder.banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent(mContext, TagDetailActivity.class);
                    // Tag screens receive the target id itself, not a string as the subject and
                    // event paths do.
                    intent.putExtra("tagId", news.getTargetId());
                    mContext.startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            // Clearing the listener stops a recycled banner from keeping an earlier row's
            // destination.
            holder.banner.setOnClickListener(null);
        }



        // Only the last row shows notice_zhanwei1; every other row hides it, which resets recycled
        // rows.
        if(position == newsList.size()-1){
            holder.notice_zhanwei1.setVisibility(View.VISIBLE);
        } else {
            holder.notice_zhanwei1.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the row's views; filled once per inflated row and reattached through setTag.
     */
    private class ViewHolder {
        public SimpleDraweeView notice_avatar;
        public RelativeLayout comments_layout;
        public SimpleDraweeView banner;
        public TextView time;
        public TextView content;
        public View notice_zhanwei;
        public RelativeLayout zhanwei_layout;
        public View notice_zhanwei1;
    }


}
