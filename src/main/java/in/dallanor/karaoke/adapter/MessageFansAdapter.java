/*
 * Binds a list of News entries to item_message rows, each showing the sender's avatar and a text
 * block made of the sender's name, the follow message and the date. Tapping the avatar or the text
 * opens the sender's profile and then marks that sender's entries read, both in NewsDataBase and
 * in the shared newsList. Long-pressing the text opens a confirmation dialog that deletes the
 * entry from the database and, only if that succeeds, from the list. The read and delete paths
 * cast mContext to MessageFansActivity, so the adapter must be created with that activity as its
 * context.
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
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.ui.message.MessageFansActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.TextParser;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.List;

public class MessageFansAdapter extends BaseAdapter {
    /**
     * Never null after construction; the caller's list is shared rather than copied, so changes
     * made here show up in the caller's list and the reverse.
     */
    private List<News> newsList;
    private Context mContext;
    /**
     * Only stored and returned here; nothing in this adapter reads it.
     */
    private int page_num = 0;

    public int getPage_num() {
        return page_num;
    }
    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }


    /**
     * A null list is replaced by an empty ArrayList, so getCount returns 0 instead of failing.
     */
    public MessageFansAdapter(List<News> newsList, Context context) {
        if(newsList == null){
            this.newsList = new ArrayList<News>();
        }else {
            this.newsList = newsList;
        }
        mContext = context;
    }


    /**
     * Always 20, whatever the current list size.
     */
    public int getSize() {
        return 20;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public News getItem(final int position) {
        // Returns null for an empty list; for any other list an out-of-range position still
        // throws.
        return newsList.size() < 1 ? null : newsList.get(position);
    }

    /**
     * Uses the News id as the row id, which is also the key deleteMessage passes to the database.
     */
    @Override
    public long getItemId(int position) {
        return newsList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final News news = newsList.get(position);
        ViewHolder holder;
        // Inflates and caches the child views only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.message_avatar);
            holder.text = (TextView) convertView.findViewById(R.id.message_text);
            holder.followLayout = (RelativeLayout) convertView.findViewById(R.id.message_follow_layout);
            holder.followButton = (ImageView) convertView.findViewById(R.id.message_follow_button);
            holder.cover = (ImageView) convertView.findViewById(R.id.message_cover);
            holder.fengexian = (ImageView) convertView.findViewById(R.id.fengexian);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 201: new fans notification
        switch (news.getCode()){
            // Only code 201 hides the follow area and the cover; rows with any other code keep
            // whatever visibility the inflated or recycled view already had.
            case 201:
                holder.followLayout.setVisibility(View.GONE);
                holder.cover.setVisibility(View.GONE);
                break;
        }

        // An empty head image URL falls back to the circular placeholder drawable; both cases are
        // resized to 36dp square.
        if(TextUtils.isEmpty(news.getHeadImage())){
            FrescoUtils2.load(holder.avatar).url(R.drawable.placeholder_circle_avatar)
                    .resize(DensityUtils.dp2px(mContext.getApplicationContext(),36),DensityUtils.dp2px(mContext.getApplicationContext(),36))
                    .build();
        }else{
            FrescoUtils2.load(holder.avatar).url(news.getHeadImage())
                    .resize(DensityUtils.dp2px(mContext.getApplicationContext(),36),DensityUtils.dp2px(mContext.getApplicationContext(),36))
                    .build();
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Starts the profile screen first, then marks the entries read, so the list
                // redraws behind the new screen.
                goToPersonalSpace(news);

                markRead(news);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        setText(news, holder.text);

        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                goToPersonalSpace(news);

                markRead(news);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Returning true consumes the long press, so the text's click listener does not also fire.
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteMessage(position);
                return true;
            }
        });
        // With exactly one entry the divider is hidden; with two or more every row shows it,
        // including the last.
        holder.fengexian.setVisibility(getCount()==1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
    private class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView text;
        public RelativeLayout followLayout;
        public ImageView dot;
        public ImageView followButton;
        public ImageView fengexian;
        public ImageView cover;
    }

    /**
     * Does nothing for items already read. The database marks every code-201 entry from this
     * sender as read. In memory, every entry with the same fromId is flipped. The cast requires
     * mContext to be a MessageFansActivity.
     */
    private void markRead(News news) {
        if (news.getRead() == 0) {
            NewsDataBase.getInstance(mContext).readNewsByFromIdandType(news.getFromId() + "", new int[]{201});
            for (News news1 : newsList) {
                if (news1.getFromId() == news.getFromId()) {
                    news1.setRead(1);
                }
            }
            // Redraws the rows so setText switches the flipped entries from the unread black to
            // the read gray.
            notifyDataSetChanged();

            ((MessageFansActivity) mContext).isSetResult = true;
        }
    }

    /**
     * Passes only the sender id, as a string inside a UserProfileInfo, under the
     * "gaao_profile_info" extra.
     */
    private void goToPersonalSpace(News news) {
        UserProfileInfo userProfileInfo = new UserProfileInfo();
        userProfileInfo.mUID = String.valueOf(news.getFromId());
        Intent intent_avatar = new Intent(mContext, ProfileActivity.class);
        intent_avatar.putExtra("gaao_profile_info",userProfileInfo);
        mContext.startActivity(intent_avatar);
    }

    private void deleteMessage(final int position) {
        CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(mContext, mContext.getString(R.string.message_delete_title), mContext.getString(R.string.message_delete_message), mContext.getString(R.string.queding),
                mContext.getString(R.string.quxiao), false, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {//确认按钮的单击事件
                // A return of -1 from deleteMsgByID leaves the list untouched and keeps the dialog
                // open. Otherwise the entry is marked read, removed and the rows redrawn, and an
                // empty list switches the activity to its empty layout.
                if (NewsDataBase.getInstance(mContext).deleteMsgByID(newsList.get(position).getId()) != -1) {
                    ToastUtil.showToast(mContext.getString(R.string.shanchuchenggong));
                    dialog.dismiss();
                    newsList.get(position).setRead(1);
                    newsList.remove(position);
                    notifyDataSetChanged();
                    if (newsList.size() == 0) {
                        ((MessageFansActivity) mContext).setEmpty_layout();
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
     * Unread entries (read == 0) use the black_333333 color and all others use gray_999999. The
     * whole block takes one color: name, a space plus the follow string, then the date on a new
     * line, all at 14dip.
     */
    private void setText(News news, TextView text) {
        int color = 0;
        if(news.getRead() == 0){
            color = mContext.getResources().getColor(R.color.black_333333);
        }else{
            color = mContext.getResources().getColor(R.color.gray_999999);
        }
        TextParser parser = new TextParser(mContext);

        parser.append(news.getFromName(), Tool.dip2Pix(14, mContext), color, false);
        parser.append(" " + mContext.getResources().getString(R.string.message_follow), Tool.dip2Pix(14, mContext), color, false);
        parser.append("\n" + news.getDateStr(), Tool.dip2Pix(14, mContext), color, false);
        parser.parse(text);
    }
}
