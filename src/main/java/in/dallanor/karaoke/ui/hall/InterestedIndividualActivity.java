/*
 * Shows a list of suggested users and lets the viewer follow or unfollow each one from its row.
 * The list comes from an Interesters object passed in the launching intent, or is fetched from the
 * network when none is passed. It is built from three groups in a fixed order: followers, song
 * users, hot users. A follow or unfollow request marks a busy flag, runs a task, updates the row's
 * UserProfileInfo in place and broadcasts the new status on EventBus. The activity also listens on
 * that same tag, so changes made on other screens update its rows.
 */
package in.dallanor.karaoke.ui.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.InterestedIndividualAdapter;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.Interesters;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.GetInterestersTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Describe：您可能感兴趣的人页
 */
public class InterestedIndividualActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private InterestedIndividualAdapter mInterestedIndividualAdapter;
    private Interesters mInteresters;
    /**
     * Backing list given to the adapter at creation. getData's success callback appends to it
     * later and then notifies the adapter.
     */
    private ArrayList<UserProfileInfo> mCollectLists = new ArrayList<>();
    /**
     * True from the start of a follow or unfollow request until either of its callbacks runs.
     * Button clicks during that time are ignored, so only one such request is in flight at a time.
     */
    private boolean isOperateFollowing;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_interested_individual, null);
        setTitleTextNoUpper(getString(R.string.interested_individual));
        // May be null, for example when the caller puts nothing under "mInteresters". disposeData
        // then falls back to a network fetch.
        mInteresters = getIntent().getParcelableExtra("mInteresters");
        initView(view, inflater);
        disposeData();
        // Subscribes updateFollowState. It is unregistered in onDestroy so the bus holds no
        // reference after the activity ends.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view, LayoutInflater inflater) {
        mListView = (ListView) view.findViewById(R.id.interested_individual_listview);
        // Two empty 10dp TextViews serve as header and footer to pad the list. Because of the
        // header, ListView positions are shifted by one compared with adapter positions.
        TextView spacerView = new TextView(mContext);
        spacerView.setHeight(DensityUtils.dp2px(mContext.getApplicationContext(), 10f));
        mListView.addHeaderView(spacerView);
        TextView footerSpacerView = new TextView(mContext);
        footerSpacerView.setHeight(DensityUtils.dp2px(mContext.getApplicationContext(), 10f));
        mListView.addFooterView(footerSpacerView);
    }

    private void disposeData() {
        if (mInteresters != null) {
            mCollectLists.addAll(mInteresters.getFollowerUsers());
            mCollectLists.addAll(mInteresters.getSongsUsers());
            mCollectLists.addAll(mInteresters.getHotsUsers());
        } else {
            getData();
        }

        mInterestedIndividualAdapter = new InterestedIndividualAdapter(this, mCollectLists);
        mListView.setAdapter(mInterestedIndividualAdapter);
    }

    @Override
    public void onReturnClick(View v) {
        doFinish();
    }

    private void doFinish() {
        // Both the return button and the back key end here, so the caller always
        // gets RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.doFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        return true;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each clickable view must carry its row's UserProfileInfo as its tag. Both branches below
        // read the target user from it.
        UserProfileInfo userProfileInfo = (UserProfileInfo) v.getTag();
        switch (v.getId()) {
            case R.id.interested_individual_user_avatar:
                AFUtils.logEvent_likeuser_userpic(mContext);
                FlurryUtils.logEvent_likeuser_userpic();
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", userProfileInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.interested_individual_follow_btn://关注
                // A value of 1 means the user is already followed, so the click unfollows. Any
                // other value follows. Analytics are logged only on the follow path, even when the
                // busy flag or the login check then skips the request.
                if (1 == userProfileInfo.mIsFollowed) {
                    if (!isOperateFollowing) {
                        // When login is needed, only the login dialog is shown and no request is
                        // sent. The user has to click again after logging in.
                        if (!LoginManager.needLogin()) {
                            removeFollow(userProfileInfo, v);
                        } else {
                            LoginManager.loadLoginPageWithDialog(this);//未登录
                        }
                    }
                } else {
                    AFUtils.logEvent_likeuser_follow(mContext);
                    FlurryUtils.logEvent_likeuser_follow();
                    if (!isOperateFollowing) {
                        if (!LoginManager.needLogin()) {
                            addFollow(userProfileInfo, v);
                        } else {
                            LoginManager.loadLoginPageWithDialog(this);//未登录
                        }
                    }
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void getData() {
        // When offline, the empty view is shown. Clicking it calls onClickEmptyView, which retries
        // through this same method.
        if (!NetUtil.isConnected(this)) {
            showToast(R.string.net_no_connected);
            setEmptyView(mListView);
        } else {
            new GetInterestersTask(mContext, "http://api.karaoke.example/user/interesters") {
                @Override
                public void onTaskSucceed(Interesters interesters) {
                    dismissLoadingView();
                    if (interesters != null) {
                        mCollectLists.addAll(interesters.getFollowerUsers());
                        mCollectLists.addAll(interesters.getSongsUsers());
                        mCollectLists.addAll(interesters.getHotsUsers());
                        if (mInterestedIndividualAdapter != null) {
                            mInterestedIndividualAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onTaskErr(Exception err) {
                    dismissLoadingView();
                    // Nothing is appended on error, so the list keeps any entries it already had.
                    setEmptyView(mListView);
                }
            }.execute();
            // Both callbacks dismiss this loading view.
            showLoadingView();
        }
    }

    @Override
    protected void onClickEmptyView(View emptyView) {
        super.onClickEmptyView(emptyView);
        getData();
    }

    /*
     * 添加关注
     */
    private void addFollow(final UserProfileInfo info, final View view) {

        // The button turns into a loading gif, which requires the clicked view to be a DraweeView.
        // Both callbacks notify the adapter so the row is redrawn from mIsFollowed.
        isOperateFollowing=true;
        FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40).clearPressDrawable(mContext).build();
        new AddFollowTask(this, info.mUID) {
            @Override
            public void onTaskSucceed(BasicResponse resp) {
                isOperateFollowing=false;
                showToast(R.string.attention_success);
                // Changes the shared UserProfileInfo object itself. The adapter refresh then shows
                // the followed state.
                info.mIsFollowed = 1;
                mInterestedIndividualAdapter.notifyDataSetChanged();
                // 通知我页面做相应修改（关注+1）
                EventBus.getDefault().post(1, "gaao_update_follow_number");
                //更新发现Friends页面关注状态
                Map<String, Object> message = new HashMap<>();
                // This activity receives its own broadcast as well. When checkListData sees that
                // uid, the status is already 1, so nothing changes a second time.
                message.put("uid", info.mUID);
                message.put("followStatus", 1);
                EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
            }

            @Override
            public void onTaskErr(Exception err) {
                // The error message is matched against response codes. "Not logged in" opens the
                // login dialog, RESP_NO_SHOW is only logged, and anything else shows a failure
                // toast. The busy flag is cleared in every case.
                if (ResponseCode.RESP_NOLOGIN.equals(err.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(InterestedIndividualActivity.this);
                } else if (ResponseCode.RESP_NO_SHOW.equals(err.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else {
                    showToast(getString(R.string.attention_fail));
                }
                isOperateFollowing=false;
                mInterestedIndividualAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Mirrors addFollow, but sets the status to 0 and posts 0 on the follow-number tag. The two
     * special error codes are checked in the opposite order, which gives the same outcome.
     */
    private void removeFollow(final UserProfileInfo info, final View view) {
        isOperateFollowing=true;
        FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40).clearPressDrawable(mContext).build();
        new RemoveFollowTask(this, info.mUID) {
            @Override
            public void onTaskSucceed(BasicResponse resp) {
                isOperateFollowing=false;
                showToast(R.string.cancel_successfully);
                info.mIsFollowed = 0;
                mInterestedIndividualAdapter.notifyDataSetChanged();
                // 通知我页面做相应修改
                EventBus.getDefault().post(0, "gaao_update_follow_number");

                //更新发现Friends页面关注状态
                Map<String,Object> message = new HashMap<>();
                message.put("uid", info.mUID);
                message.put("followStatus",0);
                EventBus.getDefault().post(new EventMessage(null,message),"gaao_check_friends_follow_status");
            }

            @Override
            public void onTaskErr(Exception err) {
                err.printStackTrace();
                if (ResponseCode.RESP_NO_SHOW.equals(err.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(err.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(InterestedIndividualActivity.this);//未登录
                } else {
                    showToast(getString(R.string.cancel_followed_failed));
                }
                isOperateFollowing=false;
                mInterestedIndividualAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Delivered on the main thread. The extras must hold a String under "uid" and an Integer under
     * "followStatus", because the cast to int fails on a missing value.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateFollowState(EventMessage message) {
        if (message != null) {
            String uid = (String) message.getExtra().get("uid");
            int followStatus = (int) message.getExtra().get("followStatus");
            checkListData(uid, followStatus);
        }
    }

    /**
     * Linear scan that stops after the first entry it changes. Example: uid "u7" with status 1,
     * and the list holds u7 with 0. That entry becomes 1, the adapter is notified, and the loop
     * ends. An entry whose status already matches is skipped without stopping the loop.
     */
    private void checkListData(String uid, int followStatus) {
        for (UserProfileInfo userProfileInfo : mCollectLists){
            if (userProfileInfo.getmUID().equals(uid) && userProfileInfo.getmIsFollowed() != followStatus) {
                userProfileInfo.setmIsFollowed(followStatus);
                mInterestedIndividualAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
