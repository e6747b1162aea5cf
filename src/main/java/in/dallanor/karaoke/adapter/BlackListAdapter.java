/*
 * Shows the blocked users as a list, with an avatar and a user name on each row. Tapping a row
 * runs UserProfileInfoTask for that user's uid, then opens ProfileActivity with the profile it
 * returns. The unlock button on each row gets that row's BlackListInfo as its tag and the click
 * listener the caller passed in, so the caller decides what unlocking does. The context must be a
 * BlackListActivity, because the loading dialog and the failure display are called on it through a
 * cast.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BlackListInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.UserProfileInfoTask;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.ui.settings.BlackListActivity;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BaseAdapter{
    /**
     * The constructor replaces this empty list with the caller's list reference, so the rows
     * always reflect whatever that list currently holds.
     */
    private List<BlackListInfo> datas = new ArrayList<BlackListInfo>();
    private Context context;
    /**
     * One listener is shared by every unlock button, and it tells rows apart only through the
     * button tag set in getView.
     */
    private View.OnClickListener onClickListener;

    static class ViewHolder {
        SimpleDraweeView avatar;
        TextView username;
        RelativeLayout item_layout;
        TextView btn;
    }

    /**
     * The context is cast to BlackListActivity when a row is tapped, so passing any other Context
     * type fails with a ClassCastException at that moment, not here.
     */
    public BlackListAdapter(List<BlackListInfo> datas, Context context, View.OnClickListener onClickListener) {
        this.datas = datas;
        this.context = context;
        this.onClickListener = onClickListener;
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
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as a tag, which avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with no parent, so the layout attributes on the row's root
            // element are not applied by a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_black_list, null);
            viewHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.black_list_item_layout);
            viewHolder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.black_list_avatar);
            viewHolder.username = (TextView) convertView.findViewById(R.id.black_list_username);
            viewHolder.btn = (TextView) convertView.findViewById(R.id.black_list_unlocked_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind resets the avatar, the name and both listeners, because a recycled row still
        // holds the previous item's values.
        final BlackListInfo blackListInfo = datas.get(position);
        FrescoUtils2.load(viewHolder.avatar).url(blackListInfo.getHeadImg()).build();
        viewHolder.username.setText(blackListInfo.getUserName());
        // A new listener is created on each bind so that it captures this row's item, not the item
        // the view showed before.
        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                getTargetUserInfo(blackListInfo);//获取该黑名单用户的个人信息
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The tag is refreshed on each bind, so the shared listener always receives the item
        // currently shown, even after the view is recycled.
        viewHolder.btn.setTag(blackListInfo);
        viewHolder.btn.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Shows a loading dialog that cannot be cancelled, then runs the profile task; both callbacks
     * dismiss the dialog before doing anything else, so the dialog never stays open.
     */
    private void getTargetUserInfo(BlackListInfo blackListInfo) {
        ((BlackListActivity) context).showLoadingDialogOneCanNotCancel(); //界面显示加载动画
        new UserProfileInfoTask(context, blackListInfo.getUid()) {
            @Override
            public void onTaskSucceed(UserProfileInfo obj) {
                ((BlackListActivity) context).dismissLoadingDialog(); //去掉加载动画
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", obj); //传入个人信息对象
                // If a ProfileActivity is already in the task, REORDER_TO_FRONT brings it to the
                // front instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }

            @Override
            public void onTaskErr(Exception e) {
                ((BlackListActivity) context).dismissLoadingDialog(); //去掉加载动画
                // An error whose message equals RESP_NO_SHOW is only logged; every other error
                // shows the activity's load-failure view.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else {
                    ((BlackListActivity) context).showLoadFail();
                }
            }
        }.execute();
    }
}
