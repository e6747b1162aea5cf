/*
 * Searches users by keyword, lists the results in pages of PAGESIZE, and opens a chat with a
 * tapped user. The search icon, the keyboard search action, pull-to-refresh and scrolling to the
 * end of the list all call searchUser, which starts a UserSearchListTask for the current page. Its
 * callbacks advance page, append results and record userTotal, the total the server reports.
 * Scrolling requests further pages until userList holds userTotal entries.
 */
package in.dallanor.karaoke.ui.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.FindChatTargetAdapter;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.ClearableEditText;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.net.task.UserSearchListTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天时搜索聊天对象
 */
public class FindChatTargetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the page-size argument of every search request.
     */
    public static final int PAGESIZE = 50;
    private ImageView iv_search;
    private ClearableEditText et_search;
    private LoadMoreListView listview;
    private List<UserProfileInfo> userList = new ArrayList<>();
    private FindChatTargetAdapter findChatTargetAdapter;
    private RelativeLayout noresult_layout;
    private ImageView result_ico;
    private TextView result_hint;
    private SwipeRefreshLayout swipe;
    /**
     * Set only when a search is submitted, so refresh and load-more reuse the last submitted word,
     * not whatever the field holds now.
     */
    private String keyWord;
    /**
     * One-based page to request next; reset to 1 by a new search or refresh, and raised only after
     * a non-empty successful response.
     */
    private int page;
    /**
     * This allows one load-more request at a time; a new search or refresh supersedes a running
     * request, and the current request's callbacks clear it.
     */
    private boolean isSearching;
    /**
     * This identifies the latest request; callbacks of older requests are ignored.
     */
    private int searchSeq;
    /**
     * Taken from the first item of the latest non-empty response and compared against
     * userList.size() to decide whether more pages exist.
     */
    private int userTotal;
    /**
     * Makes the "already bottom" toast appear once per arrival at the end; cleared when the last
     * row scrolls out of view.
     */
    private boolean end_bottom;
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.sousuo);
        setTitlBarVisibility(View.VISIBLE, View.GONE, View.GONE);
        View view = inflater.inflate(R.layout.activity_find_chat_target, null);
        initView(view);
        setListener();
        findChatTargetAdapter = new FindChatTargetAdapter(userList, this);
        listview.setAdapter(findChatTargetAdapter);
        return view;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        toolbar.setTitle("");
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        return true;
    }

    private void initView(View view) {
        iv_search = (ImageView) view.findViewById(R.id.iv_find_chat_target_search);
        et_search = (ClearableEditText) view.findViewById(R.id.search_et_search);
        result_ico = (ImageView) view.findViewById(R.id.result_ico);
        result_hint = (TextView) view.findViewById(R.id.result_hint);
        listview = (LoadMoreListView) view.findViewById(R.id.find_chat_target_listview);
        noresult_layout = (RelativeLayout) view.findViewById(R.id.find_target_noresult_layout);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipe.setColorSchemeResources(R.color.gaao_orange);
    }

    private void setListener() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging without reading the edit text, so the refresh repeats keyWord from
                // the last submitted search.
                page = 1;
                searchUser();
            }
        });
        iv_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    keyWord = et_search.getText().toString().trim();
                    // Trimming first means a whitespace-only entry is rejected like an empty one.
                    if (keyWord.isEmpty()) {
                        showToast(R.string.shuruneirongbunengweikong);
                    } else {
                        KeyBoardUtils.closeKeyboard(FindChatTargetActivity.this);
                        page = 1;
                        showLoadingDialog();
                        searchUser();
                    }
                    // Returns true for the search action even when the input is rejected, marking
                    // it handled.
                    return true;
                }
                return false;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打包数据进入ChatList
                ChatList clItem = packagingChatList(userList.get(position));
                // The selected user becomes a ChatList passed with the same "chatListItem" and
                // "saveChatList" keys the notification receiver uses.
                Intent toChatBoardIntent = new Intent(FindChatTargetActivity.this, ChatBoardActivity.class);
                toChatBoardIntent.putExtra("chatListItem", clItem);
                toChatBoardIntent.putExtra("saveChatList", true);
                startActivity(toChatBoardIntent);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with userTotal 120 and pages of 50, 50 and 20 loaded, size equals 120,
                // so reaching the last row shows the toast once.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!end_bottom) {
                        if (userList.size() > 0 && userList.size() == userTotal) {
                            showToast(getString(R.string.already_bottom));
                            end_bottom = true;
                        }
                    }
                } else {
                    end_bottom = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断滚动到底部
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Example: userTotal 120 and 50 rows loaded, with no request running, so
                    // reaching the end fetches page 2. With 120 rows loaded the size check fails
                    // and nothing is sent.
                    if (listview.isShown()
                            && userList != null && userList.size() != 0
                            && !isSearching && userList.size() < userTotal) {
                        if (userList.size() > 0) {
                            listview.startLoadMore();
                        }
                        // Disabling pull-to-refresh during load-more keeps a refresh from starting
                        // mid-page; both callbacks and the no-network branch re-enable it.
                        swipe.setEnabled(false);
                        // page was already advanced after the last successful load
                        searchUser();
                    }
                }
            }
        });
    }

    /**
     * 将数据打包进ChatList类，以便传递
     *
     * @param userProfileInfo
     * @return
     */
    @NonNull
    private ChatList packagingChatList(UserProfileInfo userProfileInfo) {
        ChatList clItem = new ChatList();
        clItem.setUid(Long.valueOf(userProfileInfo.getmUID()));
        clItem.setSenderName(userProfileInfo.getmNickName());
        clItem.setHeadImage(userProfileInfo.getmAvatarPath());
        clItem.setCode(301);
        return clItem;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_find_chat_target_search:
                keyWord = et_search.getText().toString().trim();
                if (keyWord.isEmpty()) {
                    showToast(R.string.shuruneirongbunengweikong);
                } else {
                    KeyBoardUtils.closeKeyboard(FindChatTargetActivity.this);
                    page = 1;
                    showLoadingDialog();
                    searchUser();
                }
                break;
        }
    }

    private void searchUser() {
        // Without a network, every loading indicator is reset so the screen is not left spinning.
        if (!ConnectUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(getResourcesString(R.string.net_no_connected));
            listview.stopLoadMore();
            swipe.setEnabled(true);
            dismissLoadingDialog();
            swipe.setRefreshing(false);
        } else {
            // A page-1 request may start while another is still running; a load-more request may
            // not.
            if (!isSearching || page == 1) {
                isSearching = true;
                // The number is captured per request so its callbacks can tell whether a newer
                // request has replaced it.
                final int seq = ++searchSeq;
                new UserSearchListTask(this, keyWord, page + "", String.valueOf(PAGESIZE)) {
                    @Override
                    public void onTaskSucceed(List<UserProfileInfo> data) {
                        if (seq != searchSeq) {
                            return;
                        }
                        listview.stopLoadMore();
                        swipe.setEnabled(true);
                        dismissLoadingDialog();
                        swipe.setRefreshing(false);
                        isSearching = false;
                        // The list is cleared only when the first page arrives, so the old results
                        // stay visible until then.
                        if (page == 1) {
                            userList.clear();
                        }
                        if (data != null && !data.isEmpty()) {
                            // An empty response leaves page and userTotal unchanged, so the next
                            // request asks for the same page again.
                            page++;
                            userList.addAll(data);
                            userTotal = data.get(0).getTotal();
                        }
                        findChatTargetAdapter.notifyDataSetChanged();

                        // An empty list after a successful response swaps the list for the
                        // no-result panel.
                        if (userList.isEmpty()) {
                            setEmpty_layout();
                        } else {
                            listview.setVisibility(View.VISIBLE);
                            noresult_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        e.printStackTrace();
                        // The stack trace is printed before the staleness check, so errors from
                        // superseded requests are still logged.
                        if (seq != searchSeq) {
                            return;
                        }
                        listview.stopLoadMore();
                        swipe.setEnabled(true);
                        dismissLoadingDialog();
                        swipe.setRefreshing(false);
                        isSearching = false;
                        // A failure whose message equals RESP_NO_SHOW is only logged (the log text
                        // attributes it to a forced update); other failures show a load-failure
                        // toast.
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            showToast(R.string.jiazaishibai);
                        }
                        if (userList.isEmpty()) {
                            setEmptyView(listview);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Shows the no-result icon and hint and hides the list; used only when a successful search
     * leaves userList empty.
     */
    private void setEmpty_layout() {
        result_ico.setImageResource(R.drawable.search_centre_cry);
        result_hint.setText(R.string.search_no_user);
        listview.setVisibility(View.GONE);
        noresult_layout.setVisibility(View.VISIBLE);
    }

}
