/*
 * Shows the logged-in user's blacklist, read from the local database, and lets the user remove
 * entries through the websocket service. onCreateView creates the result listener and then posts
 * message 2 to the handler. The handler looks up the service instance, starting the service and
 * retrying after a second while no instance exists, and registers the listener once it has one. A
 * click on an unlock button sends one removal request and blocks further clicks until the listener
 * reports back. On success the entry is removed from the list, and the view switches to the empty
 * layout when the list is drained.
 */
package in.dallanor.karaoke.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.BlackListAdapter;
import in.dallanor.karaoke.commbean.BlackListInfo;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.interfaces.DefaultSendMessageStateChangListener;
import in.dallanor.karaoke.service.WebSocketClientService;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;

import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object is handed to the adapter, so removing from it and then calling
     * notifyDataSetChanged updates the visible rows.
     */
    private List<BlackListInfo> blackListInfos;
    private ListView listview;
    private BlackListAdapter blackListAdapter;
    private LinearLayout nodata_layout;
    private WebSocketClientService webSocketClientService;
    /**
     * Entry whose removal is in flight; pullBlackSucceed removes this exact object, so it must
     * stay unchanged while blacking is true.
     */
    private BlackListInfo blackListInfo;
    /**
     * Keeps removal requests from overlapping; it is set after a request is sent and cleared by
     * either listener callback.
     */
    private boolean blacking;
    private DefaultSendMessageStateChangListener defaultSendMessageStateChangListener;

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // Built before message 2 is posted, because case 2 registers this object with the service.
        defaultSendMessageStateChangListener = new DefaultSendMessageStateChangListener() {
            @Override
            public void pullBlackFailed(String message) {
                blacking = false;
                showToast(R.string.failed_operation);
            }

            @Override
            public void pullBlackSucceed(String message) {
                showToast(R.string.successful_operation);
                blacking = false;
                blackListInfos.remove(blackListInfo);
                blackListAdapter.notifyDataSetChanged();
                // The last row is gone, so hide the list and show the no-data layout, the same
                // state getData shows for a list that starts empty.
                if (blackListInfos.isEmpty()) {
                    listview.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                }
            }
        };
        // The handler runs this later on the main thread, after initView and getData below have
        // finished.
        mHandler.sendEmptyMessage(2);
        setTitleText(R.string.mute_list);
        View view = inflater.inflate(R.layout.activity_black_list, null);
        initView(view);
        getData();
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message 1 or 2, so the handler neither restarts the service nor
        // registers the listener after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (webSocketClientService != null) {
            webSocketClientService.removeSendMessageStateChangeListener(defaultSendMessageStateChangListener);
        }
    }

    private void initView(View view) {
        listview = (ListView) view.findViewById(R.id.black_list_listview);
        nodata_layout = (LinearLayout) view.findViewById(R.id.black_list_nodata_layout);
    }

    private void getData() {
        // Rows belong to the current login user id; an empty result shows the no-data layout and
        // leaves blackListAdapter null.
        blackListInfos = NewsDataBase.getInstance(this).getBlackList(LoginManager.getLoginUserID());
        if (blackListInfos.isEmpty()) {
            listview.setVisibility(View.GONE);
            nodata_layout.setVisibility(View.VISIBLE);
        } else {
            // This activity is passed as the click listener, so unlock buttons in the rows reach
            // onClick, which reads the row's BlackListInfo from the button tag.
            blackListAdapter = new BlackListAdapter(blackListInfos, this, this);
            listview.setAdapter(blackListAdapter);
        }
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    public void showSuccess() {
        showToast("操作成功");
    }

    public void showLoadFail() {
        showToast(R.string.load_user_info_failed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_list_unlocked_btn:
                // Ignored while a request is pending, or until the handler has obtained the
                // service.
                if (blacking || webSocketClientService == null) return;
                blackListInfo = (BlackListInfo) v.getTag();
                webSocketClientService.blackListRequest(blackListInfo, "removeblacklist");
                blacking = true;
                break;
        }

    }

    /**
     * Polling loop: case 1 starts the service and schedules case 2 a second later, and case 2
     * returns to case 1 while getInstance is null. The service is therefore polled about once a
     * second until an instance appears.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(mContext, WebSocketClientService.class);
                    mContext.startService(intent);
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    // Start the service while its instance is not available
                    webSocketClientService = WebSocketClientService.getInstance();
                    if (webSocketClientService == null) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        webSocketClientService.setSendMessageStateChangeListener(defaultSendMessageStateChangListener);
                    }
                    break;
            }
            return true;
        }
    });

}
