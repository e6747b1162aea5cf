/*
 * Fills rows with song comments: avatar, user name, comment text that marks replies, and a
 * relative time. Clicks go back to the owning SongCommentsActivity. The avatar opens
 * ProfileActivity for the commenter's uid, after the activity hides the keyboard. Taps on the
 * name, the text or the row body all call activity.onCommentClick with that comment. The size and
 * page fields are paging values kept for callers; the adapter never reads them itself.
 */
package in.dallanor.karaoke.adapter;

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
import in.dallanor.karaoke.commbean.Comment;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.ui.hall.SongCommentsActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.TextParser;
import in.dallanor.karaoke.utils.Tool;

import java.util.ArrayList;
import java.util.List;

public class SongCommentsAdapter extends BaseAdapter {
    private List<Comment> list;
    private SongCommentsActivity activity;
    /**
     * Defaults of 20 and 1, changed only through the setters.
     */
    private int size = 20;
    private int page = 1;

    public SongCommentsAdapter(List<Comment> list, SongCommentsActivity activity) {
        // A null list is replaced by an empty ArrayList, so getCount never dereferences null; a
        // non-null list is kept by reference.
        if(list == null) {
            this.list = new ArrayList<Comment>();
        } else {
            this.list = list;
        }
        this.activity = activity;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Comment getItem(int position) {
        // An empty list gives null instead of throwing; on a non-empty list an out-of-range
        // position still throws from List.get.
        return this.list.size() < 1 ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners built below can use the comment bound at this position.
        final Comment comment = this.list.get(position);
        ViewHolder holder;
        if(null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_songcomment, null);
            holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.songcomment_avatar);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.songcomment_layout);
            holder.name = (TextView)convertView.findViewById(R.id.songcomment_name);
            holder.content = (TextView)convertView.findViewById(R.id.songcomment_content);
            holder.time = (TextView)convertView.findViewById(R.id.songcomment_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // 头像处理
        if(TextUtils.isEmpty(comment.getHeadImg())) {
            // No head image falls back to a local placeholder at 100x100 px; a remote image is
            // requested at 36dp converted to pixels for the current display.
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, holder.avatar, 100, 100);
        } else {
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, comment.getHeadImg(), holder.avatar, Tool.dip2Pix(36, activity.getApplicationContext()), Tool.dip2Pix(36, activity.getApplicationContext()));
        }
        // Rebuilt on every bind so a recycled row always opens the profile of the comment it now
        // shows.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                UserProfileInfo userProfileInfo = new UserProfileInfo();
                userProfileInfo.mUID = String.valueOf(comment.getUid());
                Intent intent_avatar = new Intent(activity, ProfileActivity.class);
                intent_avatar.putExtra("gaao_profile_info", userProfileInfo);
                // REORDER_TO_FRONT brings an existing ProfileActivity instance forward instead of
                // stacking a new one.
                intent_avatar.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.hideKeyboard();
                activity.startActivity(intent_avatar);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 昵称处理
        holder.name.setText(comment.getUsername());

        // 评论内容
        if(comment.getReplyUid() != null && !TextUtils.isEmpty(comment.getReplayName())) {
            // Only when both a reply uid and a reply name exist is the text built from three 14dp
            // spans: "@", the reply name plus a space, then the content, each in its own colour
            // resource; otherwise the plain content is set.
            TextParser parser = new TextParser(activity);
            parser.append("@", Tool.dip2Pix(14, activity.getApplicationContext()), activity.getResources().getColor(R.color.gray_999999),false);
            parser.append(comment.getReplayName() + " ", Tool.dip2Pix(14, activity.getApplicationContext()), activity.getResources().getColor(R.color.gaao_orange), false);
            parser.append(comment.getContent(), Tool.dip2Pix(14, activity.getApplicationContext()), activity.getResources().getColor(R.color.black_333333), false);
            parser.parse(holder.content);
        } else {
            holder.content.setText(comment.getContent());
        }

        // 时间显示
        holder.time.setText(genTimeStr(comment));

        // One shared listener on name, content and layout gives the same onCommentClick from any
        // of them; the avatar keeps its separate profile listener.
        View.OnClickListener commentClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                activity.onCommentClick(comment);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
        holder.name.setOnClickListener(commentClick);
        holder.content.setOnClickListener(commentClick);
        holder.layout.setOnClickListener(commentClick);
        return convertView;
    }

    /**
     * Picks the label by date type. "before" shows the date as is. "hour" appends the xiaoshi
     * string. "local" computes whole minutes since getCreateAt. Any other value, null included,
     * appends the fenzhong string to the date. The constant-first equals calls keep a null type
     * from throwing.
     */
    private String genTimeStr(Comment comment) {
        String time = "";
        if("before".equals(comment.getDateType())) {
            time = comment.getDate();
        } else if("hour".equals(comment.getDateType())) {
            time = comment.getDate() + activity.getString(R.string.xiaoshi);
        } else if("local".equals(comment.getDateType())) {
            // Milliseconds are divided by 60000 and truncated: a comment created 150000 ms ago
            // gives 2.
            long t = (System.currentTimeMillis() - comment.getCreateAt()) / (1000 * 60);
            // Anything under a minute would read 0, so it is shown as 1; for example, 30 s
            // truncates to 0 and becomes 1.
            if(t == 0) t = 1;
            time = t + activity.getString(R.string.fenzhong);
        } else {
            time = comment.getDate() + activity.getString(R.string.fenzhong);
        }
        return time;
    }

    private class ViewHolder {
        public SimpleDraweeView avatar;
        public RelativeLayout layout;
        public TextView name;
        public TextView content;
        public TextView time;
    }
}
