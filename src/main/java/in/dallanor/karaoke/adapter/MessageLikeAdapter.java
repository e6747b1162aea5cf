/*
 * Binds a list of like-notification News items to rows showing the sender's avatar and a two-line
 * text of sender, liked target and date, greyed once read. Tapping the avatar opens the sender's
 * profile. Tapping the text asks the hosting MessageLikeActivity for the target's music info and,
 * for unread items, marks every item with that target id read in the database and in memory. A
 * long press deletes the item after confirmation. The click paths cast the context to BaseActivity
 * and MessageLikeActivity, so the adapter has to be created with a MessageLikeActivity.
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
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.message.MessageLikeActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.TextParser;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;

import java.util.ArrayList;
import java.util.List;

public class MessageLikeAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object itself when one is given, so removals and read flags set here
     * show up in the caller's list too; a null argument becomes a fresh empty list.
     */
    private List<News> newsList;
    /**
     * Paging state that the adapter only stores for its caller: page_num starts at 0 and changes
     * only through setPage_num, while size is fixed at 20 and has no setter.
     */
    private int page_num = 0;
    private int size = 20;
    private Context mContext;
    private int mCode;


    public MessageLikeAdapter(List<News> newsList,
                              Context context) {

        if (newsList == null) {
            this.newsList = new ArrayList<>();
        } else {
            this.newsList = newsList;
        }
        this.mContext = context;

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

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public News getItem(int position) {
        // An empty list yields null rather than an exception, but a non-empty list with an
        // out-of-range position still throws from List.get.
        return newsList.size() < 1 ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the News ids, so they stay stable across the removals that deleteMessage
        // makes.
        return newsList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Declared final so the listeners created below capture this row's News; they are replaced
        // on every bind, which keeps a recycled row from acting on the item it showed before.
        final News news = newsList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_message, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView
                    .findViewById(R.id.message_avatar);
            holder.text = (TextView) convertView.findViewById(R.id.message_text);
            holder.followLayout = (RelativeLayout) convertView
                    .findViewById(R.id.message_follow_layout);
            holder.followButton = (ImageView) convertView
                    .findViewById(R.id.message_follow_button);
            holder.cover = (ImageView) convertView.findViewById(R.id.message_cover);
            holder.fengexian = (ImageView) convertView.findViewById(R.id.fengexian);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the views cached in its holder, so every property set below
            // has to be reset on each bind.
            holder = (ViewHolder) convertView.getTag();
        }

        // Both views are hidden on every bind, so a recycled row can never show them.
        holder.followLayout.setVisibility(View.GONE);

        holder.cover.setVisibility(View.GONE);

        // A null or empty head image falls back to the placeholder drawable; both branches request
        // the same 36dp-square decode size.
        if (TextUtils.isEmpty(news.getHeadImage())) {
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, holder.avatar,
                    DensityUtils.dp2px(mContext.getApplicationContext(),36),
                    DensityUtils.dp2px(mContext.getApplicationContext(),36));
        } else {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, news.getHeadImage(), holder.avatar, DensityUtils.dp2px(mContext.getApplicationContext(),36),
                    DensityUtils.dp2px(mContext.getApplicationContext(),36));
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                UserProfileInfo userProfileInfo = new UserProfileInfo();
                // The sender id is turned into a string for the profile screen, e.g. a fromId of
                // 1234 becomes "1234", and passed under the "gaao_profile_info" extra.
                userProfileInfo.mUID =news.getFromId()+"";
                Intent intent_avatar = new Intent(mContext, ProfileActivity.class);
                intent_avatar.putExtra("gaao_profile_info", userProfileInfo);
                mContext.startActivity(intent_avatar);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        setText(news, holder.text);
        // Stores the bind-time position on the text view.
        holder.text.setTag(position);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (!GaaoApplication.isAllowDownload(mContext)) {//如果不允许wifi下播放给于下载弹出框提示
                    ((BaseActivity) mContext).showNoWifiDialog(view);
                } else {
                    ((MessageLikeActivity) mContext).getMusicInfo(news.getTargetId());
                    // Only an unread item updates the database and the list; a read item just
                    // triggers the music-info request above. The database update is keyed by the
                    // target id as a string.
                    if (news.getRead() == 0) {
                        NewsDataBase.getInstance(mContext).readNewsByIDandTypeandSongId(new int[]{204}, String.valueOf(news.getTargetId()));
                        // Matches by target id, so every in-memory entry with this target id is
                        // flipped to read.
                        for (News new1 : newsList) {
                            if (new1.getTargetId() == news.getTargetId()) {
                                new1.setRead(1);
                            }
                        }
                        // Redraws all rows so that setText picks the grey colour for the newly
                        // read items, and sets the activity's isSetResult flag.
                        MessageLikeAdapter.this.notifyDataSetChanged();
                        ((MessageLikeActivity) mContext).isSetResult = true;
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Returning true consumes the long press, so the text's click listener does not also fire
        // after it.
        holder.text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the position captured at bind time, which is the row's current index
                // because every removal triggers notifyDataSetChanged and a rebind.
                deleteMessage(position);
                return true;
            }
        });
        // The fengexian view is made INVISIBLE, which keeps its space, only when the list holds
        // exactly one item.
        if(getCount() == 1){
            holder.fengexian.setVisibility(View.INVISIBLE);
        } else {
            holder.fengexian.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Shows a confirm dialog that also receives the position. Confirming deletes the row from the
     * database by its News id. A result of -1 leaves the dialog open and the list unchanged. Any
     * other result shows a toast, closes the dialog, drops the item from the list and redraws.
     * When the last item goes, the activity is told to show its empty layout.
     */
    private void deleteMessage(final int position) {
        new CustomConfirmDialog(
                mContext,
                mContext.getString(R.string.message_delete_title),
                mContext.getString(R.string.message_delete_message),
                mContext.getString(R.string.queding),
                mContext.getString(R.string.quxiao),
                false,

                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        if (NewsDataBase.getInstance(mContext).deleteMsgByID(newsList.get(position).
                                getId()) != -1) {
                            ToastUtil.showToast(mContext.getString(R.string.shanchuchenggong));
                            dialog.dismiss();
                            // Marks the item read before removing it, so any other holder of the
                            // same News object sees it as read.
                            newsList.get(position).setRead(1);
                            newsList.remove(position);
                            notifyDataSetChanged();
                            if (newsList.size() == 0) {
                                ((MessageLikeActivity) mContext).setEmpty_layout();
                            }
                        }
                    }
                },
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }, position).show();
    }

    /**
     * Caches the row's view lookups; one is created per inflated row and reattached through
     * setTag.
     */
    private class ViewHolder {
        public SimpleDraweeView avatar;
        public TextView text;
        public RelativeLayout followLayout;
        public ImageView followButton;
        public ImageView cover;
        public ImageView fengexian;
    }

    /**
     * Builds the row text as "name likes_your1《target》likes_your2", then a newline and the date,
     * all at 14dip. A read value of 0 picks black_333333 and any other value picks gray_999999.
     * Both branches append the same strings and differ only in that colour; the date part is
     * always grey.
     */
    private void setText(News news, TextView text) {
        int color = 0;
        if (news.getRead() == 0) {
            color = mContext.getResources().getColor(R.color.black_333333);
        } else {
            color = mContext.getResources().getColor(R.color.gray_999999);
        }

        TextParser parser = new TextParser(mContext);

        if (news.getRead() == 0) {
            parser.append(news.getFromName(),
                    Tool.dip2Pix(14, mContext), color, false);
            parser.append(" " + mContext.getString(R.string.likes_your1)
                            + "《" + news.getDisplayTarget() + "》" + mContext.getString(R.string.likes_your2),
                    Tool.dip2Pix(14, mContext), color, false);

        } else {
            parser.append(news.getFromName(),
                    Tool.dip2Pix(14, mContext), color, false);
            parser.append(" " + mContext.getString(R.string.likes_your1)
                            + "《" + news.getDisplayTarget() + "》" + mContext.getString(R.string.likes_your2),
                    Tool.dip2Pix(14, mContext), color, false);
        }

        parser.append("\n" + news.getDateStr(), Tool.dip2Pix(14, mContext),
                mContext.getResources().getColor(R.color.gray_999999), false);


        // The text view receives the styled pieces only here, after everything has been appended.
        parser.parse(text);


    }

}
