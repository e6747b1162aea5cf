/*
 * Binds a list of CommentsInfo entries into item_comment rows, keeping each row's child views in a
 * ViewHolder stored as the row's tag. For each row, getView loads the commenter's avatar and name,
 * builds an HTML body with genCommentStr, renders it through Html.fromHtml with the shared
 * ImageGetter, and fills the time label from genTimeStr. The avatar and body share the caller's
 * click listener and carry the CommentsInfo as their tag, so the listener can tell which comment
 * was tapped.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.CommentsInfo;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.ImageGetter;
import in.dallanor.karaoke.utils.FrescoUtils;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    private Context mContext;
    private List<CommentsInfo> mDatas;
    private View.OnClickListener mListener;
    private ImageGetter imgGetter;
    private String mOwnerUID;
    public CommentsAdapter(Context context, List<CommentsInfo> datas, String uid, View.OnClickListener listener) {
        mContext = context;
        mDatas = datas;
        mOwnerUID = uid;
        mListener = listener;
        imgGetter = new ImageGetter(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CommentsInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
            holder.mCmtorAvatar = (SimpleDraweeView)convertView.findViewById(R.id.comments_cmtor_avatar);
            holder.mContentLayout = convertView.findViewById(R.id.comments_content_layout);
            holder.mCmtorName = (TextView)convertView.findViewById(R.id.comment_cmtor_name);
            holder.mContent = (TextView)convertView.findViewById(R.id.comment_content);
            holder.mTime = (TextView)convertView.findViewById(R.id.comment_time);
            holder.margin_layout = convertView.findViewById(R.id.margin_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Only the first row shows the margin spacer. The else branch is needed because a view
        // recycled from row 0 would otherwise keep it visible.
        if (position == 0) {
            holder.margin_layout.setVisibility(View.VISIBLE);
        } else {
            holder.margin_layout.setVisibility(View.GONE);
        }

        CommentsInfo item = getItem(position);
        // With no sender, the avatar falls back to the placeholder and the name is cleared, so a
        // recycled row never shows another commenter.
        if (item.mFromUser == null) {
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, holder.mCmtorAvatar, 100, 100);
            holder.mCmtorName.setText("");
        }else {
            String url = item.mFromUser.mAvatarPath;
            if(TextUtils.isEmpty(url)) {
                FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar, holder.mCmtorAvatar, 100, 100);
            }else {
                FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, item.mFromUser.mAvatarPath, holder.mCmtorAvatar, 100, 100);
            }
            holder.mCmtorName.setText(item.mFromUser.mNickName);
        }
        String content = genCommentStr(item);

        holder.mContent.setText(Html.fromHtml(content, imgGetter, null));
        holder.mTime.setText(genTimeStr(item));
        // Each clickable view's tag is replaced with this row's CommentsInfo, overwriting the tag
        // from any earlier binding of a recycled row.
        holder.mCmtorAvatar.setOnClickListener(mListener);
        holder.mCmtorAvatar.setTag(item);
        holder.mContentLayout.setOnClickListener(mListener);
        holder.mContentLayout.setTag(item);
        return convertView;
    }

    private String genTimeStr(CommentsInfo item) {
        String time;
        if ("before".equals(item.mDateType)) {
            time = item.mDate;
        }else if ("hour".equals(item.mDateType)) {
            time = item.mDate + mContext.getString(R.string.xiaoshi);
        }else if("local".equals(item.mDateType)) {
            // Integer division drops partial minutes: 150000 ms gives 2, and anything under 60000
            // ms gives 0, which is raised to 1 so the label never reads zero.
            long minute = (System.currentTimeMillis() - item.mCreatTime)/(60 *1000);
            if (minute == 0) {
                minute =1;
            }
            time =  minute + mContext.getString(R.string.fenzhong);
        }else {
            time = item.mDate + mContext.getString(R.string.fenzhong);
        }
        return time;
    }

    private String genCommentStr(CommentsInfo item) {
        StringBuilder sb = new StringBuilder();
        if (item.mIsWhisper) {
            // The src is not a URL. Html.fromHtml passes whisper_tag to imgGetter, which supplies
            // the drawable.
            sb.append("<img src=\"whisper_tag\"/>  ");
        }
        // A grey @ and the orange nickname are added only when the comment replies to someone
        // other than the owner.
        if (item.mToUser != null && !mOwnerUID.equals(item.mToUser.mUID)) {
            sb.append("<font color=\"#999999\">")
                    .append("@")
                    .append("</font>")
                    .append("<font color=\"#f15d19\">")
                    .append(htmlEncode(item.mToUser.mNickName))
                    .append(" ")
                    .append("</font>");
        }
        sb.append(htmlEncode(item.mCommentsContent));
        return sb.toString();
    }

    /**
     * Escaping makes characters such as < or & show literally instead of being read as tags. A
     * null input becomes the word null, which then appears in the row.
     */
    private static String htmlEncode(String text) {
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    static class ViewHolder{
        private SimpleDraweeView mCmtorAvatar;
        private View mContentLayout;
        private TextView mCmtorName;
        private TextView mContent;
        private TextView mTime;
        private View margin_layout;
    }
}
