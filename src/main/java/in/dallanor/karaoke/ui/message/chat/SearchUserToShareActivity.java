/*
 * Searches users by keyword, pages through the results and sends the ShareInfo passed in the
 * intent to the chosen user as a chat message. A search from the keyboard action, the search
 * button, a history row or the initial keyword goes through requestData, which stores the keyword
 * as history and has postUserHost start a UserSearchListTask for page mPageNum. The task callbacks
 * fill the shared userItemInfos list and switch between the result list and the empty view.
 * Scrolling to the bottom asks for the next page while the last one was full. Tapping a row checks
 * block status, asks for confirmation, sends the message through WebSocketClientService, stores it
 * locally and posts refresh events before closing. A global layout listener compares visible and
 * root heights to detect the on-screen keyboard and shows the history overlay while it is open.
 */
package in.dallanor.karaoke.ui.message.chat;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.SearchHistroyAdapter;
import in.dallanor.karaoke.adapter.SearchUserToShareAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.SearchDefalutKey;
import in.dallanor.karaoke.commbean.SearchHistroyBean;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.ClearableEditText;
import in.dallanor.karaoke.customview.LengthFilter;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.database.SearchHistroyDataBase;
import in.dallanor.karaoke.interfaces.IGetPosition;
import in.dallanor.karaoke.net.task.SearchDefalutKeyTask;
import in.dallanor.karaoke.net.task.UserSearchListTask;
import in.dallanor.karaoke.service.WebSocketClientService;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;
import in.dallanor.karaoke.ui.profiles.fragment.NewPersonalSpaceFragment;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CommbeanUtil;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.SaveChatListUtil;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the cancel and search buttons and for result rows;
 * setClickPosition from IGetPosition and an EventBus subscriber both write clickPosition, which
 * the follow-status update reads.
 */
public class SearchUserToShareActivity extends BaseActivity implements View.OnClickListener, IGetPosition, AdapterView.OnItemClickListener {

    /**
     * mType is set to TYPE_USER and never reassigned here, so the other type values only matter as
     * branches of showData's empty-state messages.
     */
    public static final int TYPE_SINGER = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_TAG = 3;
    /**
     * onActivityResult reloads the first page when a result with this code comes back as
     * RESULT_OK.
     */
    public static final int REQUEST_CODE = 3;
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipe;

    private ClearableEditText search_et_search;
    private TextView feedback_song_text, search_hint;
    private RelativeLayout noresultLayout;
    private View footerView;

    private List<UserProfileInfo> userItemInfos = new ArrayList<>();
    private SearchUserToShareAdapter mUserListAdapter;//搜索到的用户列表
    private int mType = TYPE_USER;// 搜索类型
    private int clickPosition = 0;

    private UserSearchListTask userSearchListTask;
    /**
     * Page size sent with every request and used to decide whether another page may exist: a page
     * with exactly 50 items allows a further request, a shorter one does not.
     */
    public static final int PAGESIZE = 50;
    /**
     * Static, so it is shared by every instance of this activity; each fresh search resets it to 1
     * and only the scroll listener increments it.
     */
    public static int mPageNum = 1;
    /**
     * Set true only when a full page arrives; the scroll listener clears it before asking for the
     * next page, so repeated onScroll calls at the bottom trigger at most one request per page.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once the list size equals the total reported by the first item, and then blocks
     * further page requests until a new search resets it.
     */
    private boolean isLast = false;

    private String keyword;
    private RelativeLayout search_histroy_layout;
    private ListView histroyList;
    private SearchHistroyAdapter histroyAdapter;
    private CustomConfirmDialog feedbackDialog;
    private ImageView mImageViewEmpty;
    private View view;

    /**
     * 监听是否显示键盘
     */
    private View mChildOfContent;
    /**
     * isOpenKeyBoard decides whether the cancel button closes the keyboard or the activity;
     * statusBarHeight is fetched once, lazily; beforeHeight holds the last visible height so the
     * layout listener only acts on changes.
     */
    private boolean isOpenKeyBoard = false;
    private int statusBarHeight;
    private float beforeHeight;

    /**
     * Filled from WebSocketClientService.getInstance through handler message 3, and again in the
     * send dialog if it is still null there.
     */
    private WebSocketClientService webSocketClientService;
    private ShareInfo mShareInfo;
    /**
     * Server-adjusted send time computed just before a message is built, kept in a field so the
     * message and its chat list entry carry the same value.
     */
    private long sendDate;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // Listens on the window content frame rather than the inflated view, because the visible
        // frame shrinks there when the keyboard opens; handleKeyboardChange runs on every layout
        // pass.
        FrameLayout cm = (FrameLayout) findViewById(android.R.id.content);
        mChildOfContent = cm.getChildAt(0);
        cm.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                handleKeyboardChange();
            }
        });
        // Registers the two @Subscriber methods; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        keyword = getIntent().getStringExtra("keyword");
        // mShareInfo is dereferenced without a null check when a result row is tapped, so callers
        // must always pass it.
        mShareInfo = (ShareInfo) getIntent().getSerializableExtra("mShareInfo");
        view = inflater.inflate(R.layout.activity_search_user_to_share, null);
        initView(view);
        // Starts the handler chain that obtains the socket service, starting the service first if
        // no instance exists yet.
        mHandler.sendEmptyMessage(3);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // 选择好友页面点了相应的好友，刷新页面
                if (resultCode == RESULT_OK) {
                    // Resets paging before reloading, so the refreshed result replaces the list
                    // instead of being appended to it.
                    isLast = false;
                    mPageNum = 1;
                    requestData(TYPE_USER, search_et_search.getText().toString().trim());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 订阅关注回调
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_followed_status")
    public void updateFollwedStatus(EventMessage<Integer> msg) {
        // Writes the new follow flag into the row at clickPosition, so the position must already
        // have been reported by getAdapterClickPosition or setClickPosition.
        int mIsFollows = msg.getT();
        userItemInfos.get(clickPosition).setmIsFollowed(mIsFollows);
        mUserListAdapter.notifyDataSetChanged();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_get_adapter_click_position")
    public void getAdapterClickPosition(EventMessage<NewPersonalSpaceFragment> msg) {
        // The position arrives boxed in the event's extra map under the key "position" and is cast
        // back to int.
        clickPosition = (int) msg.getExtra().get("position");
    }

    private void handleKeyboardChange() {
        // 判断可视高度
        Rect r = new Rect();
        // The visible display frame excludes the area covered by the soft keyboard, so its height
        // drops when the keyboard opens.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;

        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtils.getStatusHeight(this);
        }

        // Layout passes are frequent; comparing with beforeHeight limits the work to actual
        // changes of the visible height.
        if (usableHeightNow != beforeHeight) {
            // The root view height serves as the height without keyboard, and their difference as
            // the keyboard height.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // 键盘高度
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            int listHeight = 0;

            // A difference over a quarter of the root height counts as an open keyboard, e.g. root
            // 1920 and visible 1100 give 820 > 480, while visible 1850 gives 70, which is treated
            // as closed.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出
                isOpenKeyBoard = true;
                // On API 19 and 20 the status bar height is subtracted as well; e.g. root 1920,
                // difference 820 and status bar 60 give 1100 on API 21+ but 1040 on API 19.
                if (Build.VERSION.SDK_INT >= 21) {
                    listHeight = usableHeightSansKeyboard - heightDifference;
                } else if (Build.VERSION.SDK_INT >= 19) {
                    listHeight = usableHeightSansKeyboard - heightDifference - statusBarHeight;
                } else {
                    listHeight = usableHeightSansKeyboard - heightDifference;
                }

                // The null check covers layout passes that arrive before initView has found the
                // history views.
                if (search_histroy_layout != null) {
                    search_histroy_layout.setVisibility(View.VISIBLE);

                    // Sizes the history list to the space left above the keyboard, minus the
                    // action bar height, so its rows stay visible.
                    histroyList.getLayoutParams().height =
                            listHeight - ScreenUtils.getActionBarSize(SearchUserToShareActivity.this);
                    if (histroyAdapter != null)
                        histroyAdapter.notifyDataSetChanged();
                    refershHistoryFooter();
                }

            } else {
                // 键盘收回
                isOpenKeyBoard = false;
                if (search_histroy_layout != null) {
                    search_histroy_layout.setVisibility(View.GONE);
                }
            }

            // Asks for a new layout so the changed history height takes effect, then remembers the
            // height that was handled.
            mChildOfContent.requestLayout();
            beforeHeight = usableHeightNow;
        }
    }

    /**
     * The footer clears all history, so it is shown only while the adapter has at least one entry.
     */
    public void refershHistoryFooter() {
        if (footerView != null) {
            if (histroyAdapter != null && histroyAdapter.getCount() > 0) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds and wires every view and listener, then shows the initial hint and starts a search at
     * once if the field already holds text.
     */
    public void initView(View view) {
        hideTitleBar();

        search_histroy_layout = (RelativeLayout) view.findViewById(R.id.search_histroy_layout);
        // Drawable alpha ranges from 0 to 255, so 112 makes the history overlay background partly
        // transparent.
        search_histroy_layout.getBackground().setAlpha(112);

        histroyList = (ListView) view.findViewById(R.id.histroy_list);
        histroyList.setDivider(null);

        // The footer is added before setAdapter, which older platform ListView versions require
        // for footers.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_search_history, null);
        histroyList.addFooterView(footerView);
        histroyAdapter = new SearchHistroyAdapter(this);
        histroyAdapter.setType(mType);
        histroyList.setAdapter(histroyAdapter);

        listView = (LoadMoreListView) view.findViewById(R.id.search_list);
        search_et_search = (ClearableEditText) view.findViewById(R.id.search_et_search);
        Button search_btn_search = (Button) view.findViewById(R.id.search_btn_search);
        search_hint = (TextView) view.findViewById(R.id.search_hint);
        feedback_song_text = (TextView) view.findViewById(R.id.feedback_song_text);
        noresultLayout = (RelativeLayout) view.findViewById(R.id.search_noresult_layout);
        mImageViewEmpty = (ImageView) view.findViewById(R.id.layout_img);

        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        // Whether swipe is enabled is also a mode flag: disabled means requests show a loading
        // dialog, enabled means they use the refresh spinner; only showData(true) enables it.
        swipe.setEnabled(false);
        swipe.setColorSchemeResources(R.color.gaao_orange);

        histroyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                if (histroyAdapter != null) {
                    // Tapping a history entry refreshes its timestamp in the history store, puts
                    // it in the field and searches with it.
                    SearchHistroyBean bean = (SearchHistroyBean) histroyAdapter.getItem(position);
                    if (bean != null && !TextUtils.isEmpty(bean.getKey())) {
                        bean.setCreateTime(System.currentTimeMillis());
                        SearchHistroyDataBase.getInstance(getApplicationContext()).addHistroy(bean, mType);
                        search_et_search.setText(bean.getKey());
                        requestData(mType, bean.getKey());
                    }
                }
            }
        });

        TextView mCancelTextView = (TextView) view.findViewById(R.id.search_cancel);
        mCancelTextView.setOnClickListener(this);
        feedback_song_text.setOnClickListener(this);

        setTitleText(R.string.sousuo);
        search_btn_search.setOnClickListener(this);

        // The plain hint stays until the shared default key loads; later instances skip the
        // request while GaaoApplication.searchDefalutKey is set.
        if (GaaoApplication.searchDefalutKey == null) {
            search_et_search.setHint(R.string.search_first);
            getDefalutSearchKey();
        }

        // Input is limited to 50 characters; onCharsOerflow shows a toast when typing would pass
        // the limit.
        search_et_search.setFilters(new InputFilter[]{new LengthFilter(50) {
            @Override
            public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});

        refershHistoryFooter();
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every history entry of the current type and then hides the clicked footer
                // itself.
                SearchHistroyDataBase.getInstance(getApplicationContext()).deleteAll(null, mType);
                if (histroyAdapter != null) {
                    histroyAdapter.notifyDataSetChanged();
                }
                view.setVisibility(View.GONE);
            }
        });

        search_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning true consumes it, other actions
                // fall through with false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = search_et_search.getText().toString().trim();
                    // An empty field falls back to the server placeholder for this type, so a
                    // search still runs when only the hint is shown.
                    if (keyword.length() > 0) {
                        KeyBoard(1);
                        excuteSearch(keyword);
                    } else {
                        if (GaaoApplication.searchDefalutKey != null
                                && !TextUtils.isEmpty(GaaoApplication.searchDefalutKey.getPlaceHolder(mType))) {
                            excuteSearch(GaaoApplication.searchDefalutKey.getPlaceHolder(mType));
                        } else {
                            showToast(R.string.shuruneirongbunengweikong);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The adapter gets the same list object that the request callbacks fill, so adding to
        // userItemInfos and calling notifyDataSetChanged is enough to update the rows.
        mUserListAdapter = new SearchUserToShareAdapter(this, userItemInfos, 3);
        listView.setDivider(null);
        listView.setAdapter(mUserListAdapter);
        listView.setOnItemClickListener(this);

        // A keyword from the intent is placed in the field, and the check below then runs a
        // first-page search with it.
        if (this.keyword != null && this.keyword.length() > 0) {
            search_et_search.setText(this.keyword);
        }

        showFirstHint();
        refershSearchHint();

        if (histroyAdapter != null) {
            histroyAdapter.setType(mType);
        }
        if (!TextUtils.isEmpty(search_et_search.getText().toString().trim())) {
            isLast = false;
            mPageNum = 1;
            swipe.setEnabled(false);
            requestData(mType, search_et_search.getText().toString().trim());
            // Moves the cursor to the end of the prefilled keyword.
            search_et_search.setSelection(search_et_search.getText().length());
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The bottom is reached when first plus visible rows covers the total, e.g. first
                // 44 and visible 6 with 50 rows gives 50 >= 50.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    int currentTab = mType;
                    if (listView.isShown()) {
                        if (userItemInfos != null && userItemInfos.size() > 0) {
                            // Once every result is loaded, the end-of-list toast appears on later
                            // pages, but on page 1 only if the list is longer than the screen.
                            if (userItemInfos.size() == userItemInfos.get(0).getTotal()) {
                                if (SearchUserToShareActivity.mPageNum > 1) {
                                    showToast(getString(R.string.end_page));
                                } else {
                                    if (totalItemCount > visibleItemCount) {
                                        showToast(getString(R.string.end_page));
                                    }
                                }
                            } else {
                                // Loads the next page only when the last page was full and the end
                                // has not been reached, disabling swipe so the loading dialog path
                                // is used.
                                if (isLoading) {
                                    isLoading = false;
                                    if (!isLast) {
                                        listView.startLoadMore();
                                        SearchUserToShareActivity.mPageNum++;
                                        swipe.setEnabled(false);
                                        requestData(mType, search_et_search.getText().toString().trim());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh with an empty field requests nothing and marks the list as finished
                // instead.
                if (!StringUtil.isEmpty(search_et_search.getText().toString().trim())) {
                    isLast = false;
                    mPageNum = 1;
                    requestData(mType, search_et_search.getText().toString().trim());
                } else {
                    isLast = true;
                    mPageNum = 1;
                }
            }
        });
    }

    /**
     * state 0 opens the keyboard and any other value closes it; for closing, focus first moves to
     * the root view so the edit field lets go of it.
     */
    private void KeyBoard(final int state) {
        // state,键盘的两种状态，0：打开；1：关闭
        if (state != 0) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
        // The keyboard call is delayed 300 ms and sent back to the UI thread, because TimerTask
        // runs on the Timer's own background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (state == 0) {
                            KeyBoardUtils.openKeyboard(mContext);
                        } else {
                            KeyBoardUtils.closeKeyboard(mContext);
                        }
                    }
                });
            }

        }, 300);
    }

    /**
     * Every new keyword starts over at page 1 with swipe disabled, so the first page shows the
     * loading dialog.
     */
    private void excuteSearch(String keywords) {
        swipe.setEnabled(false);
        isLast = false;
        mPageNum = 1;
        requestData(mType, keywords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                if (null == search_et_search) {
                    return;
                }
                // Cancel first closes an open keyboard and only finishes the activity when the
                // keyboard is already closed.
                if (isOpenKeyBoard) {
                    KeyBoardUtils.closeKeyboard(mContext);
                } else {
                    finish();
                }
                break;
            case R.id.search_btn_search:
                // Unlike the IME path, the button closes the keyboard before checking whether the
                // field is empty.
                KeyBoard(1);
                keyword = search_et_search.getText().toString().trim();
                if (keyword.length() > 0) {
                    excuteSearch(keyword);
                } else {
                    if (GaaoApplication.searchDefalutKey != null
                            && !TextUtils.isEmpty(GaaoApplication.searchDefalutKey.getPlaceHolder(mType))) {
                        excuteSearch(GaaoApplication.searchDefalutKey.getPlaceHolder(mType));
                    } else {
                        showToast(R.string.shuruneirongbunengweikong);
                    }
                }
                break;

        }
    }

    private void postUserHost(String keywords, int page, int psize) {
        // A still-running previous search is cancelled before a new one starts.
        if (userSearchListTask == null || userSearchListTask.isCanceled()) {
        } else {
            userSearchListTask.cancel();
        }
        if (ConnectUtil.isNetworkAvailable(getApplicationContext())) {
            // Only the first page shows a loading indicator; later pages rely on the list's
            // load-more state.
            if (mPageNum == 1)
                isRefreshData(true);
            // Page number and page size are passed to the task as strings.
            userSearchListTask = new UserSearchListTask(
                    SearchUserToShareActivity.this, keywords, page + "",
                    psize + "") {
                @Override
                public void onTaskSucceed(List<UserProfileInfo> obj) {
                    handleRequestUserSuccess(obj, false);
                }

                @Override
                public void onTaskErr(Exception e) {
                    e.printStackTrace();
                    handleRequestUserFail(false, e);
                }

            };
            userSearchListTask.execute();
        } else {
            // When offline, results already on screen are kept and only an empty list switches to
            // the empty view; a toast is shown either way.
            if (userItemInfos == null || userItemInfos.size() == 0) {
                showData(false, TYPE_USER, true);
            }
            showToast(getResourcesString(R.string.net_no_connected));
        }
    }

    /**
     * Fetches the placeholder keywords once into static GaaoApplication.searchDefalutKey and
     * updates this screen's hint when they arrive.
     */
    private void getDefalutSearchKey() {
        SearchDefalutKeyTask defalutKeyTask = new SearchDefalutKeyTask(
                mContext) {

            @Override
            public void onTaskSucceed(SearchDefalutKey obj) {
                if (obj != null) {
                    GaaoApplication.searchDefalutKey = obj;
                    refershSearchHint();
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                // A RESP_NO_SHOW failure is only logged, and other failures are ignored, leaving
                // the plain hint in place.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                }
            }
        };
        defalutKeyTask.execute();
    }

    /**
     * Shows the placeholder for the current type as the hint, but only when the shared key is
     * loaded and has a non-empty value for it.
     */
    private void refershSearchHint() {
        if (GaaoApplication.searchDefalutKey != null) {
            String defalutKeyStr = GaaoApplication.searchDefalutKey.getPlaceHolder(mType);
            if (!TextUtils.isEmpty(defalutKeyStr)) {
                search_et_search.setHint(defalutKeyStr);
            }
        } else {
        }
    }

    /**
     * Message 3 looks up the socket service; if it is null, message 2 starts the service and
     * retries 3 after 1000 ms, repeating until an instance exists. Message 4 closes
     * ShareSongByChatActivity and this activity after a share.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Intent gaaoService = new Intent(SearchUserToShareActivity.this, WebSocketClientService.class);
                    startService(gaaoService);
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 3:
                    webSocketClientService = WebSocketClientService.getInstance();
                    if (webSocketClientService == null) {
                        mHandler.sendEmptyMessage(2);
                    }
                    break;
                case 4:
                    GaaoApplication.finishActivity(ShareSongByChatActivity.class);
                    finish();
                    break;
            }
            return false;
        }
    });

    /**
     * 加载请求用户
     *
     * @param type
     * @param keyword
     */
    private void requestData(int type, String keyword) {
        // History is saved per logged-in user and only for non-empty keywords, before the request
        // for page mPageNum starts.
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistroyBean bean = new SearchHistroyBean();
            bean.setmUserId(LoginManager.getLoginUserID());// 设置用户ID，根据用户ID保存历史记录，确保在切换账户时历史记录不混乱
            bean.setKey(keyword);
            bean.setCreateTime(System.currentTimeMillis());
            SearchHistroyDataBase.getInstance(getApplicationContext()).addHistroy(bean, mType);
        }
        hideKeyboard();// 隐藏键盘
        postUserHost(keyword, mPageNum, PAGESIZE);
        // Each request, including every further page, logs a user-search event through FlurryUtils
        // and AFUtils.
        FlurryUtils.logEvent_search_user();
        AFUtils.logEvent_search_user(getApplicationContext());
    }

    @Override
    public void onReturnClick(View view) {
        KeyBoardUtils.closeKeyboard(mContext);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, without the keyboard check that the cancel button does.
        finish();
    }

    /**
     * 没有内容时要显示中间没有内容的背景，隐藏反馈按钮，显示搜索内容
     */
    private void showFirstHint() {
        // Initial state before any search: the neutral picture in the empty view, no result list,
        // and the feedback link hidden.
        mImageViewEmpty.setImageResource(R.drawable.search_centre);
        noresultLayout.setVisibility(View.VISIBLE);
        swipe.setVisibility(View.GONE);
        search_hint.setText(R.string.search_by_username);
        feedback_song_text.setVisibility(View.INVISIBLE);
    }

    /**
     * 有结果时显示列表，没有结果时显示空结果背景和提示
     */
    private void showData(boolean isShow, int type, boolean isRecommend) {
        // Showing results also enables swipe, so later refreshes use the spinner until a new
        // search disables it again.
        if (isShow) {
            noresultLayout.setVisibility(View.GONE);
            swipe.setVisibility(View.VISIBLE);
            swipe.setEnabled(true);

        } else {
            swipe.setEnabled(false);
            noresultLayout.setVisibility(View.VISIBLE);
            swipe.setVisibility(View.GONE);
            if (!isRecommend) {
                mImageViewEmpty.setImageResource(R.drawable.search_centre_cry);
                // Java matches case labels regardless of where default stands, so TYPE_USER and
                // TYPE_TAG still reach their own branches and only TYPE_SONG or unknown types use
                // default.
                switch (type) {
                    case TYPE_SINGER:
                        feedback_song_text.setVisibility(View.INVISIBLE);
                        search_hint.setText(R.string.search_no_singer);
                        break;
                    default:
                        feedback_song_text.setVisibility(View.VISIBLE);
                        search_hint.setText(R.string.search_no_song);
                        feedback_song_text.setText(R.string.search_i_sing);
                        break;
                    case TYPE_USER:
                        search_hint.setText(R.string.search_no_user);
                        feedback_song_text.setVisibility(View.INVISIBLE);
                        break;
                    case TYPE_TAG:
                        search_hint.setText(R.string.search_no_tag);
                        feedback_song_text.setVisibility(View.INVISIBLE);
                        break;
                }

            } else {
                mImageViewEmpty.setImageResource(R.drawable.search_centre);
                search_hint.setText(R.string.search_first);
                feedback_song_text.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void clearView() {
        if (mUserListAdapter != null) {
            mUserListAdapter.clearData();
        }
        listView.postInvalidate();
    }


    private void hideKeyboard() {
        KeyBoardUtils.closeKeyboard(mContext);
    }

    /**
     * Records the row the adapter reports, which updateFollwedStatus later uses as its index.
     */
    @Override
    public void setClickPosition(int position) {
        clickPosition = position;
    }

    /**
     * 展示请求刷新消息
     *
     * @param isRefresh
     */
    private void isRefreshData(boolean isRefresh) {
        // Chooses the indicator by swipe state: the modal loading dialog when swipe is disabled,
        // the pull spinner when enabled.
        if (isRefresh) {
            if (!swipe.isEnabled()) {
                showLoadingDialog();
            } else {
                swipe.setRefreshing(true);
            }
        } else {
            if (!swipe.isEnabled()) {
                dismissLoadingDialog();
            } else {
                swipe.setRefreshing(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so events no longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Both block checks run before the dialog; a non-zero count from either query shows its
        // toast and stops the share.
        if (NewsDataBase.getInstance(this).queryIsPullBlackFromInitiative(userItemInfos.get(position).getmUID(), LoginManager.getLoginUserID()) > 0) {
            showToast(R.string.black_by_myself);
            return;
        } else if (NewsDataBase.getInstance(this).queryIsPullBlackFromPassivity(userItemInfos.get(position).getmUID(), LoginManager.getLoginUserID()) > 0) {
            showToast(R.string.black_by_others);
            return;
        }
        // The dialog text depends on whether the share carries a user song id; position is passed
        // through to the dialog along with the two click listeners.
        CustomConfirmDialog dialog = new CustomConfirmDialog(mContext,
                mContext.getString(R.string.share_song_by_chat_dialog_title),
                !TextUtils.isEmpty(mShareInfo.getUserSongId()) ? mContext.getString(R.string.share_song_by_chat_dialog_hint) : mContext.getString(R.string.share_song_by_chat_dialog_hint1),
                mContext.getString(R.string.queding),
                mContext.getString(R.string.quxiao),
                false, new CustomConfirmDialog.OnConfirmButtonCilckListener() {

            @Override
            public void onClick(CustomConfirmDialog dialog) {
                // Subtracts the stored server time difference from elapsedRealtime, and the result
                // is used for both the message and the chat list entry.
                sendDate = SystemClock.elapsedRealtime() - GaaoApplication.timeDifferenceWithServer;
                ChatContent chatContent = CommbeanUtil.UserProfileInfo2ChatContent(userItemInfos.get(position), sendDate, mShareInfo, SearchUserToShareActivity.this);

                // Retries the singleton lookup in case the handler chain has not yet found the
                // service; if it is still missing, a failure toast is shown and nothing is sent.
                if (webSocketClientService == null) {
                    webSocketClientService = WebSocketClientService.getInstance();
                    if (webSocketClientService == null) {
                        showToast(R.string.jiazaishibai);
                        return;
                    }
                }
                // The message goes over the socket first; the local copy is only changed
                // afterwards.
                webSocketClientService.sendMessage(chatContent.getContentType(), chatContent, LoginManager.getLoginUserID(), mShareInfo.getUserSongId());
                if (!TextUtils.isEmpty(mShareInfo.getUserSongId()))
                    chatContent.setContent(getString(R.string.share_song_by_chat_content));
                // Turns literal backslash-n and backslash-quote sequences into a real newline and
                // quote for the stored copy, e.g. the text a\nb becomes two lines.
                chatContent.setContent(chatContent.getContent().replace("\\n", "\n").replace("\\\"", "\""));
                // Stores the message and a chat list entry for the recipient under the logged-in
                // user id.
                NewsDataBase.getInstance(SearchUserToShareActivity.this).saveMessages(chatContent);
                SaveChatListUtil.getInstance().saveNewChatList(SearchUserToShareActivity.this, CommbeanUtil.UserProfileInfo2ChatList(userItemInfos.get(position), sendDate, SearchUserToShareActivity.this, mShareInfo), LoginManager.getLoginUserID());
                HashMap<String, Object> booleanChatContentHashMap = new HashMap<>();
                booleanChatContentHashMap.put("chatContent", chatContent);
                // The same payload is posted under two tags, so both listeners of chat screens get
                // the new message.
                EventBus.getDefault().post(new EventMessage<Boolean>(false, booleanChatContentHashMap), "GAAO_REFRESH_CHAT_INFO");
                EventBus.getDefault().post(new EventMessage<Boolean>(false, booleanChatContentHashMap), "GAAO_REFRESH_CHAT_INFO_WITH_CHATBOARD");
                // Closes after 500 ms through message 4 instead of at once, after the message has
                // been stored and the events posted.
                mHandler.sendEmptyMessageDelayed(4, 500);
            }
        }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                dialog.dismiss();
            }
        }, position);
        dialog.show();
    }

    /**
     * 请求用户的回调
     *
     * @param data
     * @param isRecommend 是否是推荐
     */
    private void handleRequestUserSuccess(List<UserProfileInfo> data, boolean isRecommend) {
        // Results are applied only while the current type is TYPE_USER; the indicator is stopped
        // first in whichever mode the request started.
        int currentTab = mType;
        if (currentTab == TYPE_USER) {
            if (!swipe.isEnabled()) {
                dismissLoadingDialog();
            } else {
                swipe.setRefreshing(false);
            }
            if (listView != null) {
                listView.stopLoadMore();
            }
            // Page 1 replaces the list and later pages append to it, which is why every fresh
            // search resets mPageNum.
            if (mPageNum == 1)
                userItemInfos.clear();
            if (data != null && data.size() != 0) {
                showData(true, TYPE_USER, isRecommend);
                // A full page of 50 allows one more request; e.g. 37 items leave isLoading false
                // and stop paging.
                if (data.size() < PAGESIZE) {
                    isLoading = false;
                } else {
                    isLoading = true;
                }
                if (mPageNum == 1 && userItemInfos == null) {
                    userItemInfos = new ArrayList<UserProfileInfo>();
                }
                userItemInfos.addAll(data);
                mUserListAdapter.notifyDataSetChanged();
                // The first item's total is taken as the size of the whole result set, and
                // reaching it marks the end.
                if (userItemInfos != null && userItemInfos.size() > 0
                        && userItemInfos.size() == userItemInfos.get(0).getTotal()) {
                    isLast = true;
                }
            } else {
                // An empty response switches to the no-result view for users.
                showData(false, TYPE_USER, isRecommend);
            }
        }
    }

    /**
     * 请求用户的错误回调
     *
     * @param isRecommend 是否是推荐
     * @param e           错误
     */
    private void handleRequestUserFail(boolean isRecommend, Exception e) {
        // In dialog mode a failure only dismisses the dialog; the failure toast, or the log for
        // RESP_NO_SHOW, appears only in spinner mode.
        int currentTab = mType;
        if (currentTab == TYPE_USER) {
            if (!swipe.isEnabled()) {
                dismissLoadingDialog();
            } else {
                if (e != null && ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else {
                    showToast(R.string.jiazaishibai);
                }
                swipe.setRefreshing(false);
            }
            if (userItemInfos != null && userItemInfos.size() > 0
                    && userItemInfos.size() == userItemInfos.get(0).getTotal()) {
                isLast = true;
            }
            if (listView != null) {
                listView.stopLoadMore();
            }
            // A failed request keeps results already shown and falls back to the empty view only
            // when the list is empty.
            if (userItemInfos == null || userItemInfos.size() == 0) {
                showData(false, TYPE_USER, isRecommend);
            }
        }
    }

    /**
     * Builds an outgoing SHARE message from the user's profile and mShareInfo, and also refreshes
     * sendDate, which packagingChatList reads, so it should be called first.
     */
    public ChatContent packagingChatContent(UserProfileInfo userProfileInfo) {
        sendDate = SystemClock.elapsedRealtime() - GaaoApplication.timeDifferenceWithServer;
        ChatContent chatContent = new ChatContent();
        // Long.valueOf throws NumberFormatException if the uid or the login id is not numeric.
        chatContent.setUid(Long.valueOf(userProfileInfo.getmUID()));
        chatContent.setOwnerId(Long.valueOf(LoginManager.getLoginUserID()));
        chatContent.setSenderName(userProfileInfo.getmNickName());
        chatContent.setHeadImg(userProfileInfo.getmAvatarPath());
        chatContent.setContentType("SHARE");
        // The content is a localized prefix, a colon, and an object whose quotes are written as
        // backslash-quote, the sequence the send path turns back into plain quotes.
        chatContent.setContent(getString(R.string.share_song_by_chat_content_and_update) + ":" +
                "{\\\"usersongid\\\":\\\"" + mShareInfo.getUserSongId() + "\\\"," +
                "\\\"songname\\\":\\\"" + mShareInfo.getSongName() + "\\\",\\\"songdesc\\\":\\\"" + mShareInfo.getCoverUrl() + "\\\"," +
                "\\\"songpic\\\":\\\"" + mShareInfo.getSongDesc() + "\\\"}");
        chatContent.setSendDate(sendDate);
        chatContent.setIsSender(1);
        chatContent.setIsRead(1);
        chatContent.setIsFollow(1);
        chatContent.setSendState(1);
        chatContent.setSendState(1);
        chatContent.setCode(301);
        chatContent.setUsersongid(mShareInfo.getUserSongId());
        chatContent.setSongname(mShareInfo.getSongName());
        chatContent.setSongpic(mShareInfo.getCoverUrl());
        chatContent.setSongdesc(mShareInfo.getSongDesc());
        return chatContent;
    }

    /**
     * Builds the chat list entry for the recipient with no unread messages, reusing the sendDate
     * set by the last message built.
     */
    public ChatList packagingChatList(UserProfileInfo userProfileInfo) {
        ChatList chatList = new ChatList();
        chatList.setCode(301);
        chatList.setHeadImage(userProfileInfo.getmAvatarPath());
        chatList.setIsFollow(1);
        chatList.setLatest_content(getString(R.string.share_song_by_chat_content));
        chatList.setSenderName(userProfileInfo.getmNickName());
        chatList.setNoRead(0);
        chatList.setSendDate(sendDate);
        chatList.setUid(Long.valueOf(userProfileInfo.getmUID()));
        return chatList;
    }

}
