/*
 * Binds guestbook News entries to item_message rows, showing the sender's avatar and a text block
 * built from the sender's name, the message kind, an optional whisper tag and the date. Tapping
 * the avatar opens the sender's profile. Tapping the text opens the comments screen for the target
 * user and, for an unread entry, marks the matching 203 and 206 entries read in NewsDataBase and
 * in the shared newsList. Long-pressing the text confirms and deletes the entry. The read and
 * delete paths cast mContext to MessageLeaveMessageActivity, so that activity must be the context.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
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
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.ui.message.MessageLeaveMessageActivity;
import in.dallanor.karaoke.ui.profiles.CommentsActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.TextParser;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;

import java.util.ArrayList;
import java.util.List;

public class MessageLeaveMessageAdapter extends BaseAdapter {
    /**
     * Never null after construction; the caller's list is shared, not copied.
     */
    private List<News> newsList;
    private Context mContext;
    private int page_num = 0;
    /**
     * Fixed at 20 and returned by getSize; nothing here changes it.
     */
    private int size = 20;
    private int mCode;

    public int getPage_num() {
        return page_num;
    }
    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * A null list becomes an empty ArrayList, so getCount returns 0.
     */
    public MessageLeaveMessageAdapter(List<News> newsList, Context context) {
        if(newsList == null){
            this.newsList = new ArrayList<News>();
        }else {
            this.newsList = newsList;
        }
        mContext = context;
    }


    public int getSize() {
        return size;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public News getItem(int position) {
        // Returns null for an empty list; for any other list an out-of-range position still
        // throws.
        return newsList.size() < 1 ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the News id as the row id, which is the same key deleteMessage passes to the
        // database.
        return newsList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final News news = newsList.get(position);
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.message_avatar);
            holder.text = (TextView) convertView.findViewById(R.id.message_text);
            holder.followLayout = (RelativeLayout) convertView.findViewById(R.id.message_follow_layout);
            holder.followButton = (ImageView) convertView.findViewById(R.id.message_follow_button);
            holder.cover = (ImageView) convertView.findViewById(R.id.message_cover);
            holder.fengexian =(ImageView)convertView.findViewById(R.id.fengexian);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row hides the follow area and the cover, whatever its code, so recycled rows never
        // show them.
        holder.followLayout.setVisibility(View.GONE);
        holder.cover.setVisibility(View.GONE);

        // An empty head image URL falls back to the placeholder drawable; both cases are decoded
        // at 36dp square through FrescoUtils.
        if(TextUtils.isEmpty(news.getHeadImage())){
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar,holder.avatar,
            DensityUtils.dp2px(mContext.getApplicationContext(),36), DensityUtils.dp2px(mContext.getApplicationContext(),36));
        }else{
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, news.getHeadImage(), holder.avatar,
            DensityUtils.dp2px(mContext.getApplicationContext(), 36), DensityUtils.dp2px(mContext.getApplicationContext(), 36));
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Opens the sender's profile with only the sender id as a string, under the
                // "gaao_profile_info" extra; no read state changes here.
                UserProfileInfo userProfileInfo = new UserProfileInfo();
                userProfileInfo.mUID = String.valueOf(news.getFromId());
                Intent intent_avatar = new Intent(mContext, ProfileActivity.class);
                intent_avatar.putExtra("gaao_profile_info",userProfileInfo);
                mContext.startActivity(intent_avatar);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        setText(news, holder.text);
        holder.text.setTag(position);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);

                /********跳转页面**********/
                Intent intent_comment = new Intent(mContext, CommentsActivity.class);
                // Falls back to the entry's uid when targetId is 0. For example, targetId 0 with
                // uid 42 sends "42", and targetId 7 sends "7" whatever the uid.
                intent_comment.putExtra("in.dallanor.karaoke.uid", String.valueOf(news.getTargetId() == 0 ? news.getUid() : news.getTargetId()));
                intent_comment.putExtra("in.dallanor.karaoke.name", news.getDisplayTarget());
                mContext.startActivity(intent_comment);

                // 203: guestbook message, 206: guestbook reply
                if (news.getRead() == 0) {
                    // Marks codes 203 and 206 read in the database twice, once with "0" and once
                    // with this entry's targetId as the second argument. This matches the
                    // in-memory loop below, which flips entries whose targetId equals this one or
                    // is 0.
                    NewsDataBase.getInstance(mContext).readNewsByIDandTypeandSongId(new int[]{203, 206}, "0");
                    NewsDataBase.getInstance(mContext).readNewsByIDandTypeandSongId(new int[]{203, 206}, news.getTargetId()+"");
                    for (News news1 : newsList) {
                        if(news1.getTargetId() == news.getTargetId() || news1.getTargetId() == 0){
                            news1.setRead(1);
                        }
                    }
                    ((MessageLeaveMessageActivity) mContext).isSetResult = true;
                    // Redraws the rows so setText renders the flipped entries in the read gray.
                    notifyDataSetChanged();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Returning true consumes the long press, so the click that opens the comments screen does
        // not also fire.
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteMessage(position);
                return true;
            }
        });
        // With exactly one entry the divider is hidden; with two or more every row shows it.
        holder.fengexian.setVisibility(getCount()==1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    private void deleteMessage(final int position) {
        CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(mContext, mContext.getString(R.string.confirm_delete_liuyan_title), mContext.getString(R.string.confirm_delete_liuyan_message), mContext.getString(R.string.queding),
                mContext.getString(R.string.quxiao), false, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {//确认按钮的单击事件
                // A -1 result from deleteMsgByID leaves everything unchanged and the dialog open.
                // On success the entry is marked read, removed and the rows redrawn, and an empty
                // list switches the activity to its empty layout.
                if (NewsDataBase.getInstance(mContext).deleteMsgByID(newsList.get(position).getId()) != -1) {
                    ToastUtil.showToast(mContext.getString(R.string.shanchuchenggong));
                    dialog.dismiss();
                    newsList.get(position).setRead(1);
                    newsList.remove(position);
                    notifyDataSetChanged();
                    if (newsList.size() == 0) {
                        ((MessageLeaveMessageActivity) mContext).setEmpty_layout();
                    }
                }
            }
        }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                dialog.dismiss();
            }
        }, position);
        customConfirmDialog.show();
    }

    /**
     * The name and the kind text take black_333333 when unread (read == 0) and gray_999999
     * otherwise; the date always uses gray_999999.
     */
    private void setText(News news, TextView text) {
        int color = 0;
        if(news.getRead() == 0){
            color = mContext.getResources().getColor(R.color.black_333333);
        }else{
            color = mContext.getResources().getColor(R.color.gray_999999);
        }
        TextParser parser = new TextParser(mContext);
        if (news.getRead() == 1) {
            parser.append(news.getFromName(), Tool.dip2Pix(14, mContext), color, false);
        } else {
            parser.append(news.getFromName(), Tool.dip2Pix(14, mContext), color, false);
        }

        // Code 206 uses the guestbook reply string; every other code, including 203, uses the
        // plain guestbook string.
        switch (news.getCode()){
            case 206:
                parser.append(" " + mContext.getResources().getString(R.string.message_guestbook_reply), Tool.dip2Pix(14, mContext), color, false);
                // For a secret entry, a whisper_tag drawable is attached to three spaces and
                // padded by one space on each side.
                if (news.getIsSecret() == 1) {
                    parser.append(" ", Tool.dip2Pix(14, mContext), color, false);
                    parser.append("   ", Tool.dip2Pix(14, mContext), color, false, R.drawable.whisper_tag);
                    parser.append(" ", Tool.dip2Pix(14, mContext), color, false);
                }
                break;
            default:
                parser.append(" " + mContext.getResources().getString(R.string.message_guestbook), Tool.dip2Pix(14, mContext), color, false);
                if (news.getIsSecret() == 1) {
                    parser.append(" ", Tool.dip2Pix(14, mContext), color, false);
                    parser.append("   ", Tool.dip2Pix(14, mContext), color, false, R.drawable.whisper_tag);
                    // In this branch the trailing pad space is 12dip instead of the 14dip used
                    // everywhere else.
                    parser.append(" ", Tool.dip2Pix(12, mContext), color, false);
                }
                break;
        }
        // The date goes on its own line, and parse writes the finished styled text into the
        // TextView.
        parser.append("\n"+news.getDateStr(), Tool.dip2Pix(14, mContext), mContext.getResources().getColor(R.color.gray_999999), false);
        parser.parse(text);
    }
    private class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView text;
        public RelativeLayout followLayout;
        public ImageView followButton;
        public ImageView fengexian;
        public ImageView cover;
    }

}
