/*
 * Binds a list of recommended users to rows that show why each user is suggested, when, an avatar
 * and a follow button. getView picks one of three reason texts from each row's UserProfileInfo: a
 * shared-friend sentence when a friend name exists, else a song sentence when a song name exists,
 * else a fixed HTML string. The first two texts get coloured ranges from
 * setTextClickToPersonalSpaceActivity. The hosting Context must be an
 * InterestedIndividualActivity, because avatar and follow taps are routed to it as the
 * OnClickListener, with the row's UserProfileInfo stored as each view's tag.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.ui.hall.InterestedIndividualActivity;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.List;

public class InterestedIndividualAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, as passed to the constructor, so changes made by the owner show up after
     * notifyDataSetChanged; getCount assumes it is non-null.
     */
    private List<UserProfileInfo> mData;

    public InterestedIndividualAdapter(Context context, List<UserProfileInfo> list) {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row is
        // inflated and its child views are looked up once and cached in the tag.
        if (null == convertView || null == convertView.getTag()) {
            convertView = View.inflate(mContext, R.layout.item_interested_individual_listview, null);
            holder = new ViewHolder();
            holder.interested_individual_reason = (TextView) convertView.findViewById(R.id.interested_individual_reason);
            holder.interested_individual_time = (TextView) convertView.findViewById(R.id.interested_individual_time);
            holder.interested_individual_user_avatar = (SimpleDraweeView) convertView.findViewById(R.id.interested_individual_user_avatar);
            holder.interested_individual_user_name = (TextView) convertView.findViewById(R.id.interested_individual_user_name);
            holder.interested_individual_follow_btn = (SimpleDraweeView) convertView.findViewById(R.id.interested_individual_follow_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserProfileInfo info = mData.get(position);

        String friendNameLeft = info.getFriendName();
        String friendNameRight = info.getmNickName();
        String leftFriendUid = info.getFriendUid();
        String rightFriendUid = info.getmUID();

        // Example: friend name "Ann" selects reason1 with Ann and the nickname; an empty friend
        // name with song "Hello" selects reason2 with the nickname and Hello; both empty fall to
        // reason3. The user-name field shows the nickname in all three cases.
        if (!TextUtils.isEmpty(friendNameLeft)) {
            String orginString = String.format(mContext.getString(R.string.interested_individual_reason1), friendNameLeft, friendNameRight);
            SpannableString ssn = setTextClickToPersonalSpaceActivity(orginString, friendNameLeft, friendNameRight, leftFriendUid, rightFriendUid);
            holder.interested_individual_reason.setText(ssn);
            holder.interested_individual_user_name.setText(friendNameRight);

        } else {
            String leftSongName = info.getSongName();
            if (!TextUtils.isEmpty(leftSongName)) {
                String orginString = String.format(mContext.getString(R.string.interested_individual_reason2), friendNameRight, leftSongName);
                // Here the nickname is passed as the left name and the song name as the right, so
                // the nickname is coloured, along with the text from the last occurrence of the
                // song name to the end.
                SpannableString ssn = setTextClickToPersonalSpaceActivity(orginString, friendNameRight, leftSongName, leftFriendUid, rightFriendUid);
                holder.interested_individual_reason.setText(ssn);
                holder.interested_individual_user_name.setText(friendNameRight);

            } else {
                Spanned reason3 = Html.fromHtml(mContext.getString(R.string.interested_individual_reason3));
                holder.interested_individual_reason.setText(reason3);
                holder.interested_individual_user_name.setText(friendNameRight);

            }

        }

        // The displayed time depends on both the date type and the date, and StringUtil does the
        // formatting.
        holder.interested_individual_time.setText(StringUtil.setTime(mContext, info.getDateType(), info.getDate()));

        FrescoUtils2.load(holder.interested_individual_user_avatar).url(info.getmAvatarPath()).build();
        // The cast throws ClassCastException unless the adapter was built with an
        // InterestedIndividualActivity; the tag set next lets that activity tell which user was
        // tapped.
        holder.interested_individual_user_avatar.setOnClickListener((InterestedIndividualActivity) mContext);
        holder.interested_individual_user_avatar.setTag(info);

        // Only mIsFollowed == 1 shows the followed image; any other value shows the follow image.
        // Each state has its own pressed image, centred inside the view.
        if (1 == info.mIsFollowed) {
            FrescoUtils2.load(holder.interested_individual_follow_btn).url(R.drawable.followed).setPressDrawable(mContext, mContext.getResources().getDrawable(R.drawable.followed_on),
                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
        } else {
            FrescoUtils2.load(holder.interested_individual_follow_btn).url(R.drawable.follow).setPressDrawable(mContext, mContext.getResources().getDrawable(R.drawable.follow_on),
                    ScalingUtils.ScaleType.CENTER_INSIDE).build();
        }
        holder.interested_individual_follow_btn.setTag(info);
        holder.interested_individual_follow_btn.setOnClickListener((InterestedIndividualActivity) mContext);

        return convertView;
    }

    public class ViewHolder {
        TextView interested_individual_reason;
        TextView interested_individual_time;
        SimpleDraweeView interested_individual_user_avatar;
        TextView interested_individual_user_name;
        SimpleDraweeView interested_individual_follow_btn;
    }

    // Colors the left name, and the text from the last occurrence of the right name to the end.
    private SpannableString setTextClickToPersonalSpaceActivity(String text, String nickNameLeft, String nickNameRight, String leftFriendUid, String rightFriendUid) {

        SpannableString spanttt = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange));
        // Line breaks are stripped from the names before searching, so a name containing CRLF is
        // looked up in its stripped form.
        nickNameLeft = nickNameLeft.replace("\r\n", "");
        nickNameRight = nickNameRight.replace("\r\n", "");

        // Relies on both names occurring in text: indexOf finds the first occurrence of the left
        // name and lastIndexOf the last occurrence of the right one. Example: text "Ann and Bob"
        // with left "Ann" and right "Bob" colours characters 0–3 and 8–11.
        int leftStart = text.indexOf(nickNameLeft);
        spanttt.setSpan(span, leftStart, leftStart + nickNameLeft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A second span object is created because attaching the same span instance twice only
        // moves it to the new range.
        spanttt.setSpan(new ForegroundColorSpan(GaaoApplication.getInstance().getResources().getColor(R.color.gaao_orange)), text.lastIndexOf(nickNameRight), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spanttt;
    }


}
