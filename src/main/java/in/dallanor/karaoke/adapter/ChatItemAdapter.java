/*
 * Shows the message-center list, one row for each conversation or notification type. The avatar is
 * chosen by the item's code: codes 101, 201, 204, 407 and 409 get fixed icons, 301 gets the
 * sender's image, and 302 gets a greeting icon only when the sender is followed. Rows with code
 * 301, or with non-empty latest content, also show that content, a date and an unread badge; all
 * other rows hide the date and content area.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.utils.DateUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;

/**
 * Description：消息中心聊天列表
 */

public class ChatItemAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    private ArrayList<ChatList> itemData = new ArrayList<ChatList>();
    private Context context;
    /**
     * Subtracted from each send timestamp before formatting, as in the chat board.
     */
    private long mTimeDifferenceWithGMT8;

    public ChatItemAdapter(Context context, ArrayList<ChatList> itemData) {
        this.context = context;
        this.itemData = itemData;
        this.mTimeDifferenceWithGMT8 = DateUtil.timeDifferenceWithGMT8();
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public Object getItem(int position) {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The item is read before the recycling check, because both branches bind it the same way.
        ChatList mChatList = itemData.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_list, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.sdv_chat_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_chat_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_chat_latest_content);
            holder.date = (TextView) convertView.findViewById(R.id.tv_chat_item_date);
            holder.unread_count = (TextView) convertView.findViewById(R.id.tv_chat_list_unread_count);
            holder.content_layout = (RelativeLayout) convertView.findViewById(R.id.chat_list_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //初始化每一项-head image
        switch (mChatList.getCode()) {
            case 101: //系统消息
                FrescoUtils2.load(holder.avatar).url(R.drawable.message_notice).build(); //加载系统头像
                break;
            case 301: //私信消息
                FrescoUtils2.load(holder.avatar).url(mChatList.getHeadImage()).build(); //加载私信用用户头像
                break;
            case 302:
                // For code 302 the break is inside the if, so a followed sender gets the greeting
                // icon and never falls through to the avatar load below.
                if (mChatList.getIsFollow() == 1) { //如果已关注这个私信发送方，显示和好友打招呼
                    FrescoUtils2.load(holder.avatar).url(R.drawable.chat_say_hello).build();
                    break;
                }
                FrescoUtils2.load(holder.avatar).url(mChatList.getHeadImage()).build();
                break;
            case 201: //关注消息
                FrescoUtils2.load(holder.avatar).url(R.drawable.message_fans).build();
                break;
            case 407: //评论消息
                FrescoUtils2.load(holder.avatar).url(R.drawable.message_comment).build();
                break;
            case 204: //点赞消息
                FrescoUtils2.load(holder.avatar).url(R.drawable.message_like).build();
                break;
            case 409: //留言消息
                FrescoUtils2.load(holder.avatar).url(R.drawable.message_leavemessage).build();
                break;
        }
        holder.name.setText(mChatList.getSenderName()); //初始化每一项-nick name
        // Code 301 rows keep their date and badge area even when their latest content is empty.
        if (mChatList.getCode() == 301 || (!(TextUtils.isEmpty(mChatList.getLatest_content())))) {
            holder.date.setVisibility(View.VISIBLE);
            holder.content_layout.setVisibility(View.VISIBLE);
            holder.content.setText(mChatList.getLatest_content());//初始化每一项-latest content
            //初始化每一项-date
            String formatDate = DateUtil.formatDisplayTime(mChatList.getSendDate() - mTimeDifferenceWithGMT8);
            // Only the text before the first space of the formatted time is shown.
            holder.date.setText(formatDate.split(" ")[0]);
            //初始化每一项-unread count
            int no_read_count = mChatList.getNoRead();
            // Counts of 0 or below hide the badge. Counts of 1 to 9 use the round background with
            // no side padding. Counts of 10 to 99 use the wider background with 6 dp of side
            // padding, and 100 or more shows "99+". For example, 42 shows "42" and 150 shows
            // "99+".
            if (no_read_count > 0) {
                holder.unread_count.setVisibility(View.VISIBLE);
                if (no_read_count >= 10) {
                    holder.unread_count.setBackgroundResource(R.drawable.no_read_count_bg);
                    int paddingLR = DensityUtils.dp2px(context, 6);
                    holder.unread_count.setPadding(paddingLR, 0, paddingLR, 1);
                    if (no_read_count >= 100) {
                        holder.unread_count.setText("99+");
                    } else {
                        holder.unread_count.setText(no_read_count + "");
                    }
                } else {
                    holder.unread_count.setText(no_read_count + "");
                    holder.unread_count.setBackgroundResource(R.drawable.newmessage_noread_count);
                    holder.unread_count.setPadding(0, 0, 0, 1);
                }
            } else {
                holder.unread_count.setVisibility(View.GONE);
            }
        } else {
            // Both views are hidden here; the badge's visibility is left as it was.
            holder.date.setVisibility(View.GONE);
            holder.content_layout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Static, since it only caches the row's views and needs nothing from the adapter.
     */
    private static class ViewHolder {
        //head image, nick name, latest content, date, no read count
        public SimpleDraweeView avatar;
        public TextView name;
        public TextView content;
        public TextView date;
        public TextView unread_count;
        public RelativeLayout content_layout;
    }
}
