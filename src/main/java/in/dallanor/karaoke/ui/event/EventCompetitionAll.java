/*
 * Lists an event's entries, or only the current user's, by fetching numbered pages of feeds and
 * appending them to one list behind the adapter. postHost asks for page 1 at start and when the
 * empty view is tapped, and for the next page when scrolling reaches the last row while isHasMore
 * is set and no request is running. On success it records the page and sets isHasMore from whether
 * a full PAGESIZE page came back. isLoading is set before each request and cleared in both
 * callbacks, which keeps repeated scroll events from starting duplicate requests.
 */
package in.dallanor.karaoke.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.EventCompetitionAllAdapter;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.net.task.EventCompetitionAllTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * All entries of an event (or only mine), two covers a row, 15 a page; a cover plays the list.
 */
public class EventCompetitionAll extends BaseActivity {

    /**
     * A page shorter than this means the server has no more.
     */
    private static final int PAGESIZE = 15;
    private LoadMoreListView mListView;
    private EventCompetitionAllAdapter mAdapter;
    private List<FeedInfo> mData = new ArrayList<>();
    private String mEventID;
    private boolean isMine;
    /**
     * Last page that loaded; it only changes on success, so a failed next page is asked for again.
     */
    private int page = 1;
    private boolean isLoading = false;
    private boolean isHasMore = false;

    public static void startIntent(Context context, String eventID, boolean isMine, String tag) {
        Intent intent = new Intent(context, EventCompetitionAll.class);
        intent.putExtra("event_id", eventID);
        intent.putExtra("isMine", isMine);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.event_all_title);
        mEventID = getIntent().getStringExtra("event_id");
        isMine = getIntent().getBooleanExtra("isMine", false);
        View v = inflater.inflate(R.layout.activity_event_competition_all, null);
        mListView = (LoadMoreListView) v.findViewById(R.id.event_all_list);
        mAdapter = new EventCompetitionAllAdapter(this, mData, getIntent().getStringExtra("tag"));
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. For example, first 10, visible 5, total 15
                // gives 15 >= 15. visibleItemCount > 0 skips calls made while nothing is shown.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && isHasMore && !isLoading) {
                    mListView.startLoadMore();
                    postHost(page + 1);
                }
            }
        });
        showLoadingView();
        postHost(1);
        return v;
    }

    private void postHost(final int requestPage) {
        // Without a network both spinners stop and isLoading is never set, so a later scroll or
        // tap can try again.
        if (!ConnectUtil.isNetworkAvailable(getApplicationContext())) {
            dismissLoadingView();
            mListView.stopLoadMore();
            showToast(R.string.net_no_connected);
            return;
        }
        isLoading = true;
        new EventCompetitionAllTask(this, mEventID, String.valueOf(requestPage), isMine) {
            @Override
            public void onTaskSucceed(List<FeedInfo> obj) {
                dismissLoadingView();
                mListView.stopLoadMore();
                isLoading = false;
                page = requestPage;
                // For example, 15 rows sets isHasMore true and 9 rows sets it false.
                isHasMore = obj.size() >= PAGESIZE;
                mData.addAll(obj);
                mAdapter.notifyDataSetChanged();
                // Hooks the frame's empty view to the list, so it shows while mData has no rows.
                setEmptyView(mListView);
            }

            @Override
            public void onTaskErr(Exception e) {
                dismissLoadingView();
                mListView.stopLoadMore();
                isLoading = false;
                // An error whose message equals RESP_NO_SHOW is only logged; any other error shows
                // a toast.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else {
                    showToast(R.string.alert_2);
                }
                setEmptyView(mListView);
            }
        }.execute();
    }

    @Override
    protected void onClickEmptyView(View view) {
        showLoadingView();
        postHost(1);
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }
}
