/*
 * Shows user profiles as a list of rows with avatar, nickname and gender icon, one row per entry
 * of the given list. getView reuses rows through a ViewHolder stored in the row's tag and rebinds
 * every field on each call. Tapping the avatar opens ProfileActivity and passes it that row's
 * profile object.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.List;

public class FindChatTargetAdapter extends BaseAdapter{

    /**
     * The initial empty list is always replaced by the constructor argument, so a null argument
     * makes getCount throw.
     */
    private List<UserProfileInfo> datas = new ArrayList<UserProfileInfo>();
    private Context context;

    public FindChatTargetAdapter(List<UserProfileInfo> datas, Context context){
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Each lookup runs only on inflation; recycled rows reach their views through the
            // holder kept in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_find_chat_target, null);
            viewHolder.txt_layout = (LinearLayout)convertView.findViewById(R.id.find_chat_target_txt_layout);
            viewHolder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.find_chat_target_avatar);
            viewHolder.name = (TextView)convertView.findViewById(R.id.find_chat_target_name);
            viewHolder.sex = (ImageView)convertView.findViewById(R.id.find_chat_target_sex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserProfileInfo userProfileInfo = datas.get(position);

        // The avatar is loaded with no resize and no null check on the path; each bind reloads it,
        // so a recycled row does not keep the previous user's picture.
        FrescoUtils2.load(viewHolder.avatar).url(userProfileInfo.getmAvatarPath()).build();

        viewHolder.name.setText(userProfileInfo.getmNickName());
        String gender = userProfileInfo.getmGender();

        // Literal-first equals makes a null gender safe. Any value other than these three clears
        // the background.
        if("MAN".equals(gender)){
            viewHolder.sex.setBackgroundResource(R.drawable.ic_man);
        } else if("WOMAN".equals(gender)){
            viewHolder.sex.setBackgroundResource(R.drawable.ic_woman);
        } else if("UNKNOW".equals(gender)){
            viewHolder.sex.setBackgroundResource(R.drawable.ic_sex_unknown);
        } else {
            viewHolder.sex.setBackgroundResource(0);
        }

        // A new listener replaces the old one on each bind, so a recycled row opens the profile it
        // currently shows, not the one it was first built for.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(context, ProfileActivity.class);
                // The profile object travels in the intent under this key, so any reader has to
                // use the same key.
                intent.putExtra("gaao_profile_info",userProfileInfo);
                // REORDER_TO_FRONT brings an existing ProfileActivity in the task to the front
                // instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder{
        LinearLayout txt_layout;
        SimpleDraweeView avatar;
        TextView name;
        ImageView sex;
    }
}
