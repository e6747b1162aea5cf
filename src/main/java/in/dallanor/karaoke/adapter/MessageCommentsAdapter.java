/*
 * Shows comment and reply notifications in a list and lets the user open the commented song, open
 * the sender's profile or delete a notification. getView binds each News item: read items are
 * greyed out, unread ones get their original text colors back, and the title text depends on the
 * notification code. Tapping a row opens the song comments screen and marks the matching
 * notifications read, both in NewsDataBase and in the in-memory list. A long press asks for
 * confirmation, then deletes the entry from the database and from the list. The context is cast to
 * BaseActivity and MessageCommentsActivity, so it must be such an activity.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.SongCommentsActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.message.MessageCommentsActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/*消息中心 评论adapter*/
public class MessageCommentsAdapter extends BaseAdapter {

    /**
     * A null list is replaced by an empty one in the constructor, so newsList is never null
     * afterwards.
     */
    private List<News> newsList;
    private Context mContext;
    /**
     * Paging state kept for the caller: page_num is read and written through its accessors, while
     * size stays 20 because it has no setter.
     */
    private int page_num = 0;
    private int size = 20;
    private int mCode;

    public MessageCommentsAdapter(List<News> list, Context context) {
        if (list == null) {
            newsList = new ArrayList<News>();
        } else {
            newsList = list;
        }
        mContext = context;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getSize() {
        return size;
    }

    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    public News getItem(int position) {
        // An empty list returns null instead of throwing; otherwise the position must be in range.
        return newsList.size() < 1 ? null : newsList.get(position);
    }

    public long getItemId(int position) {
        // Ids come from the News records, so they follow the stored messages rather than list
        // positions.
        return newsList.get(position).getId();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final News news = newsList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_message_comments, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.sdv_new_message_comment_avatar);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_message_comment_username);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_message_comment_title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_new_message_comments_content);
            viewHolder.comments_layout = (RelativeLayout) convertView.findViewById(R.id.comments_layout);
            viewHolder.comments_fenge = convertView.findViewById(R.id.comments_fenge);
            // The layout's original text colors are captured once, when the holder is created,
            // before any grey is applied. Unread rows restore them even if a recycled view was
            // greyed earlier.
            viewHolder.usernameColor = viewHolder.username.getTextColors();
            viewHolder.titleColor = viewHolder.title.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A nonzero read flag counts as read and greys both the name and the title.
        if (news.getRead() != 0) {
            viewHolder.username.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
        } else {
            viewHolder.username.setTextColor(viewHolder.usernameColor);
            viewHolder.title.setTextColor(viewHolder.titleColor);
        }
        if (TextUtils.isEmpty(news.getHeadImage())) {
            // The avatar is decoded at 36dp converted to pixels for both width and height, whether
            // it is the placeholder or the sender's image.
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, viewHolder.avatar, DensityUtils.dp2px(
                    mContext.getApplicationContext(), 36), DensityUtils.dp2px(mContext.getApplicationContext(), 36));
        } else {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, news.getHeadImage(), viewHolder.avatar, DensityUtils.dp2px(
                    mContext.getApplicationContext(), 36), DensityUtils.dp2px(mContext.getApplicationContext(), 36));
        }
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                UserProfileInfo userProfileInfo = new UserProfileInfo();
                // The profile screen is opened with only the sender's id filled in.
                userProfileInfo.mUID = news.getFromId() + "";
                Intent intent_avatar = new Intent(mContext, ProfileActivity.class);
                intent_avatar.putExtra("gaao_profile_info", userProfileInfo);
                mContext.startActivity(intent_avatar);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Line breaks are removed from the sender name so it shows on one line.
        viewHolder.username.setText(news.getFromName().replace("\n", ""));
        // For code 202, the title wraps the display target in 《》 between two strings; any other
        // code uses the reply string.
        if (news.getCode() == 202) {
            viewHolder.title.setText(" " + mContext.getString(R.string.left_you_comment1) + "《" + news.getDisplayTarget() + "》" + mContext.getString(R.string.left_you_comment2));
        } else {
            viewHolder.title.setText(" " + mContext.getString(R.string.message_comment_reply));
        }
        viewHolder.content.setText(news.getContent());
        viewHolder.comments_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // A result of 0 shows a no-user-info toast, 1 opens the email-only login dialog,
                // and any other value opens the song comments.
                int logintype= LoginManager.isOnlyEmailLogin();
                if (logintype==0){
                    ToastUtil.showToast(mContext.getString(R.string.no_user_info));
                }else if (logintype==1) {
                    ((BaseActivity)mContext).showOnlyEmailLoginDialog();
                }else {
                    Intent intent_songcomment = new Intent(mContext, SongCommentsActivity.class);
                    // The target id is passed twice: as a string song id, and cast to int as the
                    // news id.
                    intent_songcomment.putExtra("gaao_song_id", String.valueOf(news.getTargetId()));
                    intent_songcomment.putExtra("gaao_key_song_name", news.getDisplayTarget());
                    intent_songcomment.putExtra("gaao_key_news_id", (int) news.getTargetId());
                    // A missing play URL or type is sent as an empty string, so the extras are
                    // never null.
                    intent_songcomment.putExtra("gaao_key_news_play_url", TextUtils.isEmpty(news.getPlay_url()) ? "" : news.getPlay_url());
                    intent_songcomment.putExtra("gaao_key_news_type", TextUtils.isEmpty(news.getPlay_type()) ? "" : news.getPlay_type());
                    mContext.startActivity(intent_songcomment);
                    // For an unread message, codes 202 and 205 for this target are marked read in
                    // the database. In memory, every entry with the same target id is marked
                    // read. isSetResult tells the host activity that read state changed.
                    if (news.getRead()==0){
                        NewsDataBase.getInstance(mContext).readNewsByIDandTypeandSongId(new int[] {202,205},String.valueOf(news.getTargetId()));
                        for (News new_set:newsList){
                            if (new_set.getTargetId()==news.getTargetId()){
                                new_set.setRead(1);
                            }
                        }
                        notifyDataSetChanged();
                        ((MessageCommentsActivity)mContext).isSetResult=true;
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        viewHolder.comments_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the row's click listener does not
                // also run.
                deleteMessage(position);
                return true;
            }
        });
        // The divider is hidden when the list holds exactly one item and shown otherwise, which
        // also resets recycled rows.
        if (getCount() == 1) {
            viewHolder.comments_fenge.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.comments_fenge.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView username;
        public TextView title;
        public TextView content;
        public RelativeLayout comments_layout;
        public View comments_fenge;
        public ColorStateList usernameColor;
        public ColorStateList titleColor;
    }

    /**
     * Opens a confirm dialog for the entry at position. The cancel button only dismisses it, and
     * the position is also handed to the dialog.
     */
    private void deleteMessage(final int position) {
        new CustomConfirmDialog(mContext, mContext.getString(R.string.confirm_delete_comment), mContext.getString(R.string
                .confirm_delete_comment_message), mContext.getString(R.string.queding), mContext.getString(R.string.quxiao), false,
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        // A result of -1 is treated as failure: the dialog stays open and the list
                        // is left untouched.
                        int result = NewsDataBase.getInstance(mContext).deleteMsgByID(newsList.get(position).getId());
                        if (result != -1) {
                            ToastUtil.showToast(mContext.getString(R.string.shanchuchenggong));
                            dialog.dismiss();
                            // On success, the entry is marked read, removed and the list rebound.
                            // When the last entry goes, the host activity switches to its empty
                            // layout.
                            newsList.get(position).setRead(1);
                            newsList.remove(position);
                            notifyDataSetChanged();
                            if (newsList.size() == 0) {
                                ((MessageCommentsActivity) mContext).setEmpty_layout();
                            }
                        }
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                dialog.dismiss();
            }
        }, position).show();
    }

}
