/*
 * Shows the users who liked a song, with the song id and like count taken from the launching
 * intent. Pages of ten users are requested one at a time: the first in initView, later ones when
 * the list scrolls while more pages may exist. A failed request rolls the page counter back so the
 * same page is requested again. An empty layout replaces the list when nothing was loaded. Follow
 * status of the rows is kept current from a returning activity's result and from EventBus
 * broadcasts.
 */
package in.dallanor.karaoke.ui.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.LikesAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.interfaces.IGetPosition;
import in.dallanor.karaoke.net.task.WhoListenTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Describe：Likes页（点赞）
 */
public class LikesActivity extends BaseActivity implements IGetPosition {

    /**
     * Intent extra keys for the song whose likes are listed and for the like count shown in the
     * header.
     */
    public static final String SONG_ID = "song_id";
    public static final String LIKES_COUNT = "likes_count";
    public static final int TYPE_USER = 2;
    /**
     * Handed to the adapter when it is created.
     */
    public static final int REQUEST_CODE = 3;
    private ListView who_like_listview;
    private TextView tv_likes_count;
    private LinearLayout likes_layout;
    private RelativeLayout empty_layout;
    private List<UserProfileInfo> userItemInfos;
    private LikesAdapter mLikesAdapter;
    /**
     * Page numbers start at 1. page is incremented before each further request and decremented
     * when that request fails.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Starts true so that scroll events during the first load cannot start a second request. The
     * callbacks or the offline branch clear it.
     */
    private boolean is_loading = true;
    /**
     * Set through IGetPosition.setClickPosition. onActivityResult uses it as an index into
     * userItemInfos.
     */
    private int clickPosition = 0;
    /**
     * When true, the next result shows a load success or failure toast and resets it to false.
     */
    private boolean isSwip = false;
    private boolean isHasMore = false;
    /**
     * The intent's count, 0 if absent. A value of 0 lets the header show the number of loaded
     * entries instead.
     */
    private int likeCount;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.activity_likes, null);
        initView(v);
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    private void initView(View v) {

        setTitleText(R.string.title_likes);
        who_like_listview = (ListView) v.findViewById(R.id.new_person_listview);
        userItemInfos = new ArrayList<>();
        mLikesAdapter = new LikesAdapter(this, userItemInfos, REQUEST_CODE);
        tv_likes_count = (TextView) v.findViewById(R.id.tv_likes_count);
        likes_layout = (LinearLayout) v.findViewById(R.id.likes_layout);
        empty_layout = (RelativeLayout) v.findViewById(R.id.rl_likes_empty_layout);
        likeCount = getIntent().getIntExtra(LIKES_COUNT, 0);
        tv_likes_count.setText(likeCount + getString(R.string.like));
        who_like_listview.setAdapter(mLikesAdapter);

        // ListView的滚动监听器
        who_like_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires often, including while the list is laid out, so each condition
                // guards against a duplicate request. Example: page 1 returns 10 of size 10, so
                // isHasMore is true and the next scroll asks for page 2. If page 2 returns 4,
                // isHasMore becomes false and no more pages are requested.
                if (isHasMore && who_like_listview.isShown() && userItemInfos != null && userItemInfos.size() != 0 && !is_loading) {
                    is_loading = true;
                    page++;
                    postUserHost(page, size);
                }
            }
        });
        // Loads page 1. is_loading is already true from its initial value.
        showLoadingView();
        postUserHost(page, size);
    }
    /*
     * 获取点赞用户信息的接口
     */
    private void postUserHost(int page, final int page_size) {
        if(ConnectUtil.isNetworkAvailable(getApplicationContext())){
            // Page and size are sent as strings, with the song id read from the intent on every
            // call.
            new WhoListenTask(LikesActivity.this, page + "", page_size + "", getIntent().getStringExtra(SONG_ID)) {

                @Override
                public void onTaskSucceed(List<UserProfileInfo> userInfos) {
                    dismissLoadingView();
                    // A null or empty page is replaced by an empty list so that addAll and size()
                    // below still work.
                    if (userInfos == null || userInfos.size() == 0) {
                        who_like_listview.setFastScrollEnabled(false);
                        userInfos = new ArrayList<>();
                    }
                    userItemInfos.addAll(userInfos);
                    // A full page means more may follow. When the last page holds exactly size
                    // items, one extra request returns empty and sets this to false.
                    if (userInfos.size() >= page_size) {
                        isHasMore = true;
                    } else {
                        isHasMore = false;
                    }
                    mLikesAdapter.notifyDataSetChanged();
                    // Cleared only after the adapter is updated, so the next scroll can start the
                    // following page.
                    is_loading = false;
                    if (LikesActivity.this.page == 1) {
                    }
                    if (isSwip) {
                        showToast(R.string.jiazaichenggong);
                        isSwip= false ;
                    }
                    // If nothing has loaded at all, the list area is swapped for the empty layout.
                    // Otherwise, when the intent gave no count, the header shows the running
                    // total, for example 7 loaded entries gives "7" followed by the like string.
                    if (userItemInfos.isEmpty()){
                        likes_layout.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                    }else if (likeCount==0){
                        tv_likes_count.setText(userItemInfos.size()+getString(R.string.like));
                    }

                }

                @Override
                public void onTaskErr(Exception err) {
                    err.printStackTrace();
                    dismissLoadingView();
                    is_loading = false;
                    // Undoes the increment so the next scroll retries the same page. Example: page
                    // 3 fails and page becomes 2, then the next scroll raises it to 3 again.
                    // isHasMore keeps its earlier value.
                    if (LikesActivity.this.page > 1) {
                        LikesActivity.this.page--;
                    }
                    if (LikesActivity.this.page == 1) {
                    }
                    who_like_listview.setFastScrollEnabled(false);
                    // RESP_NO_SHOW errors are only logged and show no toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(err.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        if (isSwip) {
                            showToast(R.string.jiazaishibai);
                            isSwip = false;
                        } else {
                            showToast(getResourcesString(R.string.alert_2));
                        }
                    }

                    if (userItemInfos.isEmpty()){
                        likes_layout.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                    }

                }
            }.execute();
        }else{
            // Offline path with the same rollback as the error callback. It does not switch to the
            // empty layout.
            dismissLoadingView();
            showToast(getResourcesString(R.string.net_no_connected));
            is_loading = false;
            if (LikesActivity.this.page > 1) {
                LikesActivity.this.page--;
            }
            isSwip = false;

        }

    }

    @Override
    protected void onResume() {
        // Redraws on return, since rows may have changed in place while this screen was hidden.
        if (null != mLikesAdapter) {
            mLikesAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 12 carries the new follow state under "is_followed", defaulting to 1. It is
        // written to the row recorded by setClickPosition, which must still be a valid index. The
        // returned intent must be non-null.
        if (resultCode == 12) {
            int is_followed = intent.getIntExtra("is_followed", 1);
            userItemInfos.get(clickPosition).setmIsFollowed(is_followed);
            mLikesAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void setClickPosition(int position) {
        clickPosition = position;
    }

    /**
     * Same contract as in the suggested-users screen: the extras must hold "uid" as a String and
     * "followStatus" as an Integer.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateFollowNumber(EventMessage message) {
        if (message != null) {
            String uid = (String) message.getExtra().get("uid");
            int followStatus = (int) message.getExtra().get("followStatus");
            checkListData(uid,followStatus);
        }
    }

    /**
     * Updates the first row whose uid matches and whose status differs, then stops. A matching row
     * that already has the same status does not stop the scan.
     */
    private void checkListData(String uid, int followStatus) {
        for (UserProfileInfo userProfileInfo : userItemInfos){
            if (userProfileInfo.getmUID().equals(uid) && userProfileInfo.getmIsFollowed() != followStatus) {
                userProfileInfo.setmIsFollowed(followStatus);
                mLikesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
