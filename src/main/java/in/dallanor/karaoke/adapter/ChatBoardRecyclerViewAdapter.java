/*
 * Binds one chat conversation into a RecyclerView, drawing each message either on the other
 * party's side (when isSender is 0) or on the logged-in user's side. Text messages show a bubble.
 * "SHARE" messages show a song card instead, and a received share without a usersongid shows one
 * of three lookup views chosen by its loadState. A time header appears on the first message and
 * after any gap of more than two minutes. A message whose send state is 3 can be tapped to resend
 * it through ChatBoardActivity. The message's sendDate timestamp is kept in resendings to block
 * repeat taps until removeResend clears it.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.ui.message.chat.ChatBoardActivity;
import in.dallanor.karaoke.utils.DateUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.List;

public class  ChatBoardRecyclerViewAdapter extends BaseLoadMoreRecyclerViewAdapter {

    /**
     * This holds the caller's list reference, not a copy, and the resend handler changes items in
     * it directly.
     */
    private List<ChatContent> itemData = new ArrayList<>(); //存放聊天内容的容器
    /**
     * sendDate acts as the message's identity here: a timestamp stays in this list from the resend
     * tap until removeResend is called, and no retries are allowed for it meanwhile.
     */
    private ArrayList<Long> resendings = new ArrayList<>(); //存放重发消息的时间戳，用于防止重复发送
    private Context context;
    private String loginUserAvatar;
    /**
     * Computed once at construction and subtracted from every send timestamp before it is
     * formatted.
     */
    private long mTimeDifferenceWithGMT8; //客户端与GMT+8的时间差值
    private View.OnLongClickListener onLongClickListener; //长按监听器
    private View.OnClickListener onClickListener; //点击监听器

    /**
     * The "old" paddings fit the tight share card and the "new" ones fit a text bubble; the larger
     * value of each pair goes on the side facing the speaker, left for the other party and right
     * for the login user.
     */
    private int oldPadding1;
    private int oldPadding2;
    private int newPadding1;
    private int newPadding2;
    private int maxWidth1; //最大宽度1
    private int maxWidth2; //最大宽度2


    public ChatBoardRecyclerViewAdapter(Context context, List<ChatContent> itemData, String loginUserAvatar,
                                        View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.context = context;
        this.itemData = itemData;
        this.loginUserAvatar = loginUserAvatar;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.mTimeDifferenceWithGMT8 = DateUtil.timeDifferenceWithGMT8();
        this.oldPadding1 = DensityUtils.dp2px(context, 1.5f);
        this.oldPadding2 = DensityUtils.dp2px(context, 9.5f);
        this.newPadding1 = DensityUtils.dp2px(context, 10);
        this.newPadding2 = DensityUtils.dp2px(context, 19);
        int screenWidth = GaaoApplication.getsScreenWidth(context);
        // For example, a 1080 px wide screen gives 680 px for the text bubbles and 734 px for the
        // share cards; both are fixed for the adapter's lifetime.
        this.maxWidth1 = (int) (screenWidth * 0.63);
        this.maxWidth2 = (int) (screenWidth * 0.68);
    }

    public void setLoginUserAvatar(String loginUserAvatar) {
        // The avatar is filled in only while it is still empty, so a non-empty avatar given
        // earlier is never replaced.
        if (this.loginUserAvatar.isEmpty()) {
            this.loginUserAvatar = loginUserAvatar;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, so its layout parameters
        // come from the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_board, parent, false));
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder mHolder = (MyViewHolder) holder;
        final ChatContent mchatContent = itemData.get(position);

        // Any isSender value other than 0 is drawn as a message from the login user.
        if (mchatContent.getIsSender() == 0) { //如果是接收方,把登录用户的一边隐藏起来
            mHolder.sender_content_layout.setVisibility(View.VISIBLE);
            mHolder.loginUser_content_layout.setVisibility(View.GONE);
            //设置对方头像
            FrescoUtils2.load(mHolder.sender_avatar).
                    resize(DensityUtils.dp2px(context, 36), DensityUtils.dp2px(context, 36)).
                    url(mchatContent.getHeadImg()).
                    build();
            //设置对方文本消息内容
            mHolder.sender_content.setText(mchatContent.getContent());
            //设置对方头像点击监听
            mHolder.sender_avatar.setOnClickListener(onClickListener);
            //设置对方消息内容布局监听
            mHolder.sender_content_inner_layout.setTag(mHolder.getAdapterPosition()); //为了删除某条消息
            mHolder.sender_content_inner_layout.setOnLongClickListener(onLongClickListener);
            mHolder.sender_content_inner_layout.setOnClickListener(onClickListener);
            //判断是否为分享歌曲信息
            if (TextUtils.equals(mchatContent.getContentType(), "SHARE")) {
                // The padding arguments are left, top, right, bottom; the wider left padding
                // leaves room on the side of the bubble tail.
                mHolder.sender_content_inner_layout.setPadding(oldPadding2, oldPadding1, oldPadding1, oldPadding1);
                mHolder.sender_content.setVisibility(View.GONE);
                mHolder.sender_share_song_layout.setVisibility(View.VISIBLE);
                //加载歌曲图片
                FrescoUtils2.load(mHolder.sender_songpic).url(mchatContent.getSongpic()).build();
                // Without a usersongid the card is hidden; a loadState of 1 shows the "no song"
                // view, 2 shows the loading animation, and any other value shows the failure view.
                if (TextUtils.isEmpty(mchatContent.getUsersongid())) { //如果没有获取到usersongid
                    mHolder.sender_share_song_layout.setVisibility(View.GONE);
                    if (mchatContent.getLoadState() == 1) { //准备查询
                        mHolder.no_song_layout.setVisibility(View.VISIBLE);
                        mHolder.loading_song_layout.setVisibility(View.GONE);
                        mHolder.failed_song_layout.setVisibility(View.GONE);
                    } else if (mchatContent.getLoadState() == 2) { //正在查询
                        mHolder.no_song_layout.setVisibility(View.GONE);
                        mHolder.loading_song_layout.setVisibility(View.VISIBLE);
                        mHolder.failed_song_layout.setVisibility(View.GONE);
                        //播放加载动画
                        FrescoUtils2.playGif(mHolder.loading_song_pic).url(R.drawable.tag_detail_placeholder_loading).build();
                    } else { //查询失败
                        mHolder.no_song_layout.setVisibility(View.GONE);
                        mHolder.loading_song_layout.setVisibility(View.GONE);
                        mHolder.failed_song_layout.setVisibility(View.VISIBLE);
                    }
                } else { //如果已获取到usersongid，
                    // All three lookup views are hidden explicitly, because a recycled holder may
                    // still show one of them from an earlier share message.
                    mHolder.sender_share_song_layout.setVisibility(View.VISIBLE);
                    mHolder.no_song_layout.setVisibility(View.GONE);
                    mHolder.loading_song_layout.setVisibility(View.GONE);
                    mHolder.failed_song_layout.setVisibility(View.GONE);
                }
                //设置分享歌曲信息
                mHolder.sender_songname.setText(mchatContent.getDisplaySongName());
                mHolder.sender_desc.setText(mchatContent.getSongdesc());
            } else {
                // A text message resets every share-related view, since this holder may have shown
                // a share card before.
                mHolder.sender_share_song_layout.setVisibility(View.GONE);
                mHolder.no_song_layout.setVisibility(View.GONE);
                mHolder.loading_song_layout.setVisibility(View.GONE);
                mHolder.failed_song_layout.setVisibility(View.GONE);
                mHolder.sender_content_inner_layout.setPadding(newPadding2, newPadding1, newPadding1, newPadding1);
                mHolder.sender_content.setVisibility(View.VISIBLE);
                mHolder.sender_content.setText(mchatContent.getContent());
            }
        } else {
            mHolder.sender_content_layout.setVisibility(View.GONE);
            mHolder.loginUser_content_layout.setVisibility(View.VISIBLE);
            //设置登录用户头像
            FrescoUtils2.load(mHolder.loginUser_avatar).
                    resize(DensityUtils.dp2px(context, 36), DensityUtils.dp2px(context, 36)).
                    url(loginUserAvatar).build();
            //设置头像点击监听
            mHolder.loginUser_avatar.setOnClickListener(onClickListener);
            //设置登录用户消息内容布局监听
            mHolder.loginUser_content_inner_layout.setTag(mHolder.getAdapterPosition());
            mHolder.loginUser_content_inner_layout.setOnLongClickListener(onLongClickListener);
            mHolder.loginUser_content_inner_layout.setOnClickListener(onClickListener);
            // Unlike the received branch, this calls equals on the content type directly, so it
            // needs a non-null value here.
            if (mchatContent.getContentType().equals("SHARE")) {
                mHolder.loginUser_content_inner_layout.setPadding(oldPadding1, oldPadding1, oldPadding2, oldPadding1);
                mHolder.loginUser_content.setVisibility(View.GONE);
                mHolder.loginUser_share_song_layout.setVisibility(View.VISIBLE);
                //加载登录用户的歌曲图片
                FrescoUtils2.load(mHolder.loginUser_songpic).url(mchatContent.getSongpic()).build();
                mHolder.loginUser_songname.setText(mchatContent.getDisplaySongName());
                mHolder.loginUser_desc.setText(mchatContent.getSongdesc());
            } else {
                mHolder.loginUser_content_inner_layout.setPadding(newPadding1, newPadding1, newPadding2, newPadding1);
                mHolder.loginUser_content.setVisibility(View.VISIBLE);
                mHolder.loginUser_share_song_layout.setVisibility(View.GONE);
                //设置登录用户文本消息内容
                mHolder.loginUser_content.setText(mchatContent.getContent());
            }
        }
        //为消息设置时间
        if (position == 0) {  //第一条消息
            // The first message always shows its time.
            showTime(mHolder, mchatContent);
        } else if (position >= 1) {
            long lastDate = itemData.get(position - 1).getSendDate(); //此条消息的上一条消息发送时间
            long currentDate = mchatContent.getSendDate(); //此条消息的时间
            // The gap is measured against the previous message; for example, 10:00:00 followed by
            // 10:02:01 gives 121000 ms, so the time shows, while a gap of exactly 120000 ms hides
            // it.
            if (currentDate - lastDate > 120000) { //如果当前条消息比上一条消息的发送时间差超过120000ms(2分钟)，显示时间
                showTime(mHolder, mchatContent);
            } else { //否则不显示时间
                mHolder.send_date_layout.setVisibility(View.GONE);
                mHolder.date.setVisibility(View.GONE);
            }
        }

        // State 1 shows the sending animation, 2 hides the indicator, and 3 shows the fail icon
        // and attaches the resend handler.
        switch (mchatContent.getSendState()) {
            case 1: //消息正在发送
                mHolder.send_progressbar.setVisibility(View.VISIBLE);
                // This removes any resend handler left on a recycled view, so tapping a message
                // that is still sending does nothing.
                mHolder.send_progressbar.setOnClickListener(null);
                //显示等待动画
                FrescoUtils2.playGif(mHolder.send_progressbar).url(R.drawable.chat_content_sending).build();
                break;
            case 2: //消息发送成功
                //隐藏发送条目
                mHolder.send_progressbar.setVisibility(View.GONE);
                break;
            case 3: //消息发送失败
                //显示发送失败标志
                mHolder.send_progressbar.setVisibility(View.VISIBLE);
                FrescoUtils2.load(mHolder.send_progressbar).setUrlType(FRESCOURITYPE.RESOURCEURI)
                        .url(String.valueOf(R.drawable.chat_content_send_fail)).build();
                mHolder.send_progressbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // The timestamp is read from the tag at click time, not captured at bind
                        // time, so the handler always acts on the message the view shows now.
                        long sendDate = (Long)mHolder.send_progressbar.getTag(); //获得发送条目的时间戳
                        // A timestamp already in the list means a resend is in progress, so
                        // further taps are ignored.
                        if (resendings.contains(sendDate)) { //如果在重发列表里，不做处理
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        //如果不在重新发送列表
                        for (int i=itemData.size()-1; i>=0; i--) {
                            if (itemData.get(i).getSendDate() == sendDate) {
                                itemData.get(i).setSendState(1); //更改消息状态为正在发送
                                ((ChatBoardActivity)context).sendChatContent(itemData.get(i), false); //重新发送
                                resendings.add(sendDate); //将该条消息的时间戳放入重发list
                                // The list index is offset by one to get the adapter position of
                                // the changed row.
                                notifyItemChanged(i + 1); //部分更新Adapter (row 0 is the head)
                                break;
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                // This tag must be set in the state-3 bind, because the resend handler reads it to
                // find the message.
                mHolder.send_progressbar.setTag(mchatContent.getSendDate()); //设置发送条目的时间戳，点击重发时使用
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Clearing on detach stops an animation from continuing on a view that is scrolled off and
        // later reused.
        holder.itemView.clearAnimation();
    }

    /**
     * Converts the send timestamp by the stored GMT+8 offset, formats it, and makes the date row
     * visible, since another message may have hidden it.
     */
    private void showTime(MyViewHolder mHolder, ChatContent mchatContent) {
        long currentDate = mchatContent.getSendDate();
        String time = DateUtil.formatDisplayTime(currentDate - mTimeDifferenceWithGMT8);
        //显示时间
        mHolder.send_date_layout.setVisibility(View.VISIBLE);
        mHolder.date.setVisibility(View.VISIBLE);
        mHolder.date.setText(time);
    }

    /**
     * The long argument is autoboxed, so remove deletes by value rather than by index; the break
     * right after the removal ends the for-each loop before its iterator can detect the change.
     */
    public void removeResend(long clientSendDate) {
        for (long reSendDate : resendings) {
            if (clientSendDate == reSendDate) { //从重发List中删除时间戳
                resendings.remove(reSendDate);
                break;
            }
        }
    }

    /**
     * The holder is an inner, non-static class so that it can read the adapter's width limits
     * while it is built.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sender_avatar;
        TextView sender_content;
        SimpleDraweeView loginUser_avatar;
        TextView loginUser_content;
        TextView date;

        RelativeLayout sender_content_layout;
        RelativeLayout sender_content_inner_layout;
        LinearLayout send_date_layout;
        RelativeLayout loginUser_content_layout;
        RelativeLayout loginUser_content_inner_layout;

        /**
         * This view shows the sending animation or the fail icon, and its tag holds the message's
         * sendDate for the resend handler.
         */
        SimpleDraweeView send_progressbar; //消息发送条目

        //分享歌曲布局和内容
        View loginUser_share_song_layout;
        View sender_share_song_layout;
        SimpleDraweeView loginUser_songpic;
        SimpleDraweeView sender_songpic;
        TextView loginUser_songname;
        TextView sender_songname;
        TextView loginUser_desc;
        TextView sender_desc;
        //接收分享歌曲
        View no_song_layout;
        View loading_song_layout;
        View failed_song_layout;
        SimpleDraweeView loading_song_pic;



        public MyViewHolder(View itemView) {
            super(itemView);
            this.sender_avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_chat_sender_avatar);
            this.sender_content = (TextView) itemView.findViewById(R.id.tv_chat_sender_content);
            // Width limits are applied once, when the holder is created, and are then kept through
            // every rebind.
            sender_content.setMaxWidth(maxWidth1);
            this.loginUser_avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_chat_loginUser_avatar);
            this.loginUser_content = (TextView) itemView.findViewById(R.id.tv_chat_loginUser_content);
            loginUser_content.setMaxWidth(maxWidth1);
            this.date = (TextView) itemView.findViewById(R.id.tv_send_date);

            this.sender_content_layout = (RelativeLayout) itemView.findViewById(R.id.chat_sender_content_layout);
            this.sender_content_inner_layout = (RelativeLayout) itemView.findViewById(R.id.chat_sender_content_inner_layout);
            this.send_date_layout = (LinearLayout) itemView.findViewById(R.id.ll_send_date_layout);
            this.loginUser_content_layout = (RelativeLayout) itemView.findViewById(R.id.chat_loginUser_content_layout);
            this.loginUser_content_inner_layout = (RelativeLayout) itemView.findViewById(R.id.chat_loginUser_content_inner_layout);
            this.send_progressbar = (SimpleDraweeView)itemView.findViewById(R.id.send_progressbar);
            this.loginUser_share_song_layout = itemView.findViewById(R.id.chat_loginUser_share_song_layout);
            // Both share cards get a fixed width of maxWidth2, not a maximum, so every card has
            // the same width.
            loginUser_share_song_layout.getLayoutParams().width = maxWidth2;
            this.sender_share_song_layout = itemView.findViewById(R.id.chat_sender_share_song_layout);
            sender_share_song_layout.getLayoutParams().width = maxWidth2;
            this.loginUser_songpic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_chat_loginUser_songpic);
            this.sender_songpic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_chat_sender_songpic);
            this.loginUser_songname = (TextView) itemView.findViewById(R.id.tv_chat_loginUser_songname);
            this.sender_songname = (TextView) itemView.findViewById(R.id.tv_chat_sender_songname);
            this.loginUser_desc = (TextView) itemView.findViewById(R.id.tv_chat_loginUser_desc);
            this.sender_desc = (TextView) itemView.findViewById(R.id.tv_chat_sender_desc);
            this.no_song_layout = itemView.findViewById(R.id.chat_sender_share_no_song_layout);
            this.loading_song_layout = itemView.findViewById(R.id.chat_sender_share_loading_song_layout);
            this.failed_song_layout = itemView.findViewById(R.id.chat_sender_share_failed_song_layout);
            this.loading_song_pic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_chat_sender_loading_song_pic);
        }
    }
}
