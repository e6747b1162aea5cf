/*
 * Runs a paged search for one of four result types, with a list and an adapter for each type kept
 * in parallel arrays indexed by the type number. Every search goes through search(): a typed word,
 * a history row, a type switch while a keyword is set, or the "keyword" extra. search() saves the
 * word, bumps mSearchId and asks for page 1. Scrolling to the end asks for the next page while
 * hasMore is set and isLoading is clear. Each request captures its type, page and search id, and
 * its reply reaches showResult or showError only if that id is still current. The static
 * GaaoApplication.searchDefalutKey supplies a placeholder per type and is fetched here when it is
 * still null.
 */
package in.dallanor.karaoke.ui.songstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.SearchHistroyAdapter;
import in.dallanor.karaoke.adapter.SingerSearchListAdapter;
import in.dallanor.karaoke.adapter.SongListAdapter;
import in.dallanor.karaoke.adapter.TagSelectAdapter;
import in.dallanor.karaoke.adapter.UserListAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.SearchDefalutKey;
import in.dallanor.karaoke.commbean.SearchHistroyBean;
import in.dallanor.karaoke.commbean.SingerSearchInfo;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.TagSearchBean;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.database.SearchHistroyDataBase;
import in.dallanor.karaoke.net.task.MergeDownloadSongTask;
import in.dallanor.karaoke.net.task.SearchDefalutKeyTask;
import in.dallanor.karaoke.net.task.SingerSearchListTask;
import in.dallanor.karaoke.net.task.SongSearchListTask;
import in.dallanor.karaoke.net.task.TagSearchTask;
import in.dallanor.karaoke.net.task.UserSearchListTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search for singers, songs, users or tags. Extras: "type" (0-3, song by default), "keyword"
 * (searched at once), "hiddenRG" (hides the type switch), "lang" (the song library language).
 * Searched words are kept per type; the history shows until a search runs, and on a tap on the box.
 */
public class SongSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The type values also index mLists, mAdapters, NO_RESULT and the radio group's children, so
     * all four must keep this order.
     */
    public static final int TYPE_SINGER = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_TAG = 3;
    /**
     * Sent with every request, and a reply with exactly this many rows sets hasMore.
     */
    private static final int PAGESIZE = 20;
    /**
     * Message for each type, shown in mHint when that type's list is empty after a reply.
     */
    private static final int[] NO_RESULT = {R.string.search_no_singer, R.string.search_no_song,
            R.string.search_no_user, R.string.search_no_tag};

    private TextView mEditText;
    private TextView mHint;
    private LoadMoreListView mListView;
    private View mHistroyLayout;
    private SearchHistroyAdapter mHistroyAdapter;

    /**
     * Only the singer and song requests send it; it is null when the extra is absent.
     */
    private String lang;
    private int mType;
    private String mKeyword;
    /**
     * Last page shown, set from the reply in showResult rather than at request time; scrolling
     * asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * The last page came back full, so scrolling to the end asks for the next one.
     */
    private boolean hasMore;
    /**
     * Set when a request starts and cleared by showResult or showError, so the scroll listener
     * does not ask for the same next page twice.
     */
    private boolean isLoading;
    /**
     * Counts searches, so replies for an earlier search are dropped.
     */
    private int mSearchId;

    private List<SingerSearchInfo> singers = new ArrayList<SingerSearchInfo>();
    private List<SongInfo> songs = new ArrayList<SongInfo>();
    private List<UserProfileInfo> users = new ArrayList<UserProfileInfo>();
    private List<TagSearchBean.Tag> tags = new ArrayList<TagSearchBean.Tag>();
    /**
     * Holds the same list objects as the four fields above, and the adapters are built on them, so
     * they must be cleared and refilled in place, never replaced.
     */
    private List[] mLists = {singers, songs, users, tags};
    private BaseAdapter[] mAdapters;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        lang = getIntent().getStringExtra("lang");
        // Must be 0 to 3, since it indexes the radio group's children and the arrays.
        mType = getIntent().getIntExtra("type", TYPE_SONG);
        View view = inflater.inflate(R.layout.activity_song_search, null);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.search_rg);
        if (getIntent().getBooleanExtra("hiddenRG", false)) {
            radioGroup.setVisibility(View.GONE);
        }
        mEditText = (TextView) view.findViewById(R.id.search_et_search);
        mHint = (TextView) view.findViewById(R.id.search_hint);
        mListView = (LoadMoreListView) view.findViewById(R.id.search_list);
        mHistroyLayout = view.findViewById(R.id.search_histroy_layout);
        view.findViewById(R.id.swipe).setEnabled(false);

        ListView histroyList = (ListView) view.findViewById(R.id.histroy_list);
        View footerView = inflater.inflate(R.layout.footer_search_history, null);
        // The footer is added before setAdapter, and its own click listener sends taps to onClick.
        histroyList.addFooterView(footerView);
        mHistroyAdapter = new SearchHistroyAdapter(this);
        histroyList.setAdapter(mHistroyAdapter);
        histroyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                search(((SearchHistroyBean) mHistroyAdapter.getItem(position)).getKey());
            }
        });
        // The footer's id matches no case in onClick, so its taps fall to the default branch that
        // clears the history.
        footerView.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        view.findViewById(R.id.search_btn_search).setOnClickListener(this);
        view.findViewById(R.id.search_cancel).setOnClickListener(this);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key takes the same path as the button, including the
                    // placeholder fallback.
                    onClick(findViewById(R.id.search_btn_search));
                    return true;
                }
                return false;
            }
        });

        // Order must follow the TYPE_ constants, because mAdapters[mType] picks the adapter.
        mAdapters = new BaseAdapter[]{new SingerSearchListAdapter(this, singers, LanguageUtil.isTaiwan()),
                new SongListAdapter(this, songs), new UserListAdapter(this, users, 12), new TagSelectAdapter(this, tags)};
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen; visibleItemCount > 0 skips calls made
                // before layout. Example: 20 rows with rows 12 to 19 visible gives 12 + 8 >= 20,
                // so page 2 is asked for if hasMore is set. requestData sets isLoading at once, so
                // the scroll events that follow are skipped.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !isLoading) {
                    mListView.startLoadMore();
                    requestData(mPage + 1);
                }
            }
        });

        // Checked before the listener is set, so the first type does not search.
        ((RadioButton) radioGroup.getChildAt(mType)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked id into a child index, which must equal the TYPE_ value.
                mType = group.indexOfChild(group.findViewById(checkedId));
                showType();
                // A type switch searches the current keyword again for the new type. Without a
                // keyword, only that type's history shows.
                if (!TextUtils.isEmpty(mKeyword)) {
                    search(mKeyword);
                }
            }
        });
        // The listener was not set when the first button was checked, so the adapter, hint and
        // history for that type are set up here.
        showType();
        // The key is shared through GaaoApplication, so a screen opened after a successful fetch
        // sends no request.
        if (GaaoApplication.searchDefalutKey == null) {
            getDefalutSearchKey();
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keyword"))) {
            // Runs after showType, so the list already has this type's adapter when the reply
            // arrives.
            search(getIntent().getStringExtra("keyword"));
        }
        return view;
    }

    private void showType() {
        // Shows the adapter of the current type and points the history at that type; the history
        // shows only while no keyword has been searched.
        mListView.setAdapter(mAdapters[mType]);
        // Clears the no-result message left from the previous type.
        mHint.setText("");
        mHistroyAdapter.setType(mType);
        mHistroyLayout.setVisibility(TextUtils.isEmpty(mKeyword) ? View.VISIBLE : View.GONE);
        if (GaaoApplication.searchDefalutKey != null) {
            mEditText.setHint(GaaoApplication.searchDefalutKey.getPlaceHolder(mType));
        }
    }

    private void getDefalutSearchKey() {
        new SearchDefalutKeyTask(this) {
            @Override
            public void onTaskSucceed(SearchDefalutKey obj) {
                GaaoApplication.searchDefalutKey = obj;
                // Reads mType when the reply arrives, so the hint matches the type on screen at
                // that moment.
                mEditText.setHint(obj.getPlaceHolder(mType));
            }

            @Override
            public void onTaskErr(Exception e) {
            }
        }.execute();
    }

    /**
     * Saves the word to this type's history and asks for the first page.
     */
    private void search(String keyword) {
        // mKeyword is what later pages and type switches search again.
        mKeyword = keyword;
        mEditText.setText(keyword);
        SearchHistroyBean bean = new SearchHistroyBean();
        bean.setmUserId(LoginManager.getLoginUserID());
        bean.setKey(keyword);
        bean.setCreateTime(System.currentTimeMillis());
        // The history is stored under the type current at this call.
        SearchHistroyDataBase.getInstance(getApplicationContext()).addHistroy(bean, mType);
        mHistroyAdapter.notifyDataSetChanged();
        mHistroyLayout.setVisibility(View.GONE);
        KeyBoardUtils.closeKeyboard(mContext);
        showLoadingDialog();
        // Bumping the id before asking makes replies to every earlier search or page stale.
        mSearchId++;
        requestData(1);
    }

    /**
     * Each branch keeps type, page and searchId in finals, so a reply fills the list of the type
     * that asked and is dropped once a newer search has started.
     */
    private void requestData(final int page) {
        isLoading = true;
        final int type = mType;
        final int searchId = mSearchId;
        // Page and page size are passed to the tasks as strings.
        String p = String.valueOf(page);
        String psize = String.valueOf(PAGESIZE);
        if (type == TYPE_SINGER) {
            new SingerSearchListTask(this, mKeyword, p, psize, lang, String.valueOf(type)) {
                @Override
                public void onTaskSucceed(List<SingerSearchInfo> obj) {
                    if (searchId == mSearchId) {
                        showResult(type, page, obj);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    if (searchId == mSearchId) {
                        showError(e);
                    }
                }
            }.execute();
        } else if (type == TYPE_SONG) {
            new SongSearchListTask(this, mKeyword, p, psize, lang, String.valueOf(type)) {
                @Override
                public void onTaskSucceed(List<SongInfo> obj) {
                    // Marks the songs already downloaded, as every song list does.
                    new MergeDownloadSongTask(mContext, obj) {
                        @Override
                        protected void onPostExecute(List<SongInfo> result) {
                            if (searchId == mSearchId) {
                                showResult(type, page, result);
                            }
                        }
                    }.executeOnExecutor(GaaoApplication.THREAD_POOL);
                }

                @Override
                public void onTaskErr(Exception e) {
                    if (searchId == mSearchId) {
                        showError(e);
                    }
                }
            }.execute();
        } else if (type == TYPE_USER) {
            new UserSearchListTask(this, mKeyword, p, psize) {
                @Override
                public void onTaskSucceed(List<UserProfileInfo> obj) {
                    if (searchId == mSearchId) {
                        showResult(type, page, obj);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    if (searchId == mSearchId) {
                        showError(e);
                    }
                }
            }.execute();
        } else {
            new TagSearchTask(this, mKeyword, p, psize) {
                @Override
                public void onTaskSucceed(TagSearchBean obj) {
                    if (searchId == mSearchId) {
                        // The tag reply wraps its rows; only getResults() goes into the list.
                        showResult(type, page, obj.getResults());
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    if (searchId == mSearchId) {
                        showError(e);
                    }
                }
            }.execute();
        }
    }

    /**
     * Page 1 replaces the type's list, later pages add to it.
     */
    @SuppressWarnings("unchecked")
    private void showResult(int type, int page, List data) {
        // The loading dialog is shown only for page 1 and the load-more footer only for later
        // pages, so both are stopped here.
        dismissLoadingDialog();
        mListView.stopLoadMore();
        isLoading = false;
        mPage = page;
        // Example: with PAGESIZE 20, a reply of 20 rows keeps hasMore set, and a reply of 7 rows
        // or null clears it. A last page of exactly 20 rows leads to one more request, which comes
        // back short.
        hasMore = data != null && data.size() == PAGESIZE;
        List list = mLists[type];
        if (page == 1) {
            // The list is cleared in place so the adapter keeps the same list.
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        mAdapters[type].notifyDataSetChanged();
        // Only the type on screen updates the message; the lists of other types still change
        // without one.
        if (type == mType) {
            mHint.setText(list.isEmpty() ? getString(NO_RESULT[type]) : "");
        }
    }

    private void showError(Exception e) {
        dismissLoadingDialog();
        mListView.stopLoadMore();
        isLoading = false;
        // A failure whose message equals RESP_NO_SHOW raises no toast. mPage and hasMore are left
        // as they were, so scrolling again asks for the failed page again.
        if (!ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
            showToast(R.string.jiazaishibai);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn_search:
                // An empty box searches this type's placeholder, when the server gave one.
                String keyword = mEditText.getText().toString().trim();
                // Example: an empty box on the song tab, with a key fetched, searches
                // getPlaceHolder(1).
                if (keyword.length() == 0 && GaaoApplication.searchDefalutKey != null) {
                    keyword = GaaoApplication.searchDefalutKey.getPlaceHolder(mType);
                }
                // Covers both an empty box with no key fetched and a key that gives no placeholder
                // for this type.
                if (TextUtils.isEmpty(keyword)) {
                    showToast(R.string.shuruneirongbunengweikong);
                } else {
                    search(keyword);
                }
                break;
            case R.id.search_cancel:
                finish();
                break;
            case R.id.search_et_search:
                // Tapping the box shows the history again, until the next search.
                mHistroyLayout.setVisibility(View.VISIBLE);
                break;
            default:// the history footer: clear this type's history
                // Only the current type's history is removed.
                SearchHistroyDataBase.getInstance(getApplicationContext()).deleteAll(null, mType);
                mHistroyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Singer and user rows do nothing when tapped here.
        if (mType == TYPE_SONG) {
            SameSongActivity.startIntent(mContext, songs.get(position), false, false, "");
        } else if (mType == TYPE_TAG) {
            Intent intent = new Intent(mContext, TagDetailActivity.class);
            intent.putExtra("tagName", tags.get(position).getName());
            startActivity(intent);
        }
    }

    /**
     * The sing button of a song row (XML onClick); btn_play in the same row holds the position.
     */
    public void playDownload(View v) {
        // Depends on the row layout: the button's parent must be a LinearLayout that holds
        // btn_play tagged with the Integer position in songs.
        SongInfo songInfo = songs.get((Integer) ((LinearLayout) v.getParent()).findViewById(R.id.btn_play).getTag());
        // A downloaded song is sung at once. Otherwise GaaoApplication.isAllowDownload decides,
        // and if it refuses, showNoWifiDialog is shown first.
        if (songInfo.isOr_download() || GaaoApplication.isAllowDownload(mContext)) {
            selectSingMode(songInfo, false, false);
        } else {
            showNoWifiDialog(v);
        }
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }
}
