package in.dallanor.karaoke.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.net.task.ListenTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One notice list of the message centre: the logged-in user's news of some codes from NewsDataBase,
 * newest first, 20 a page as the list is scrolled down. The adapter marks rows read and deletes
 * them; back returns RESULT_OK once it did (isSetResult), and leads to the main screen's message
 * tab when a notification opened the list through the launcher ("gaao_is_from_launcher").
 */
public abstract class MessageListActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Set by the adapter when an unread row is opened.
     */
    public boolean isSetResult;

    /**
     * Language filters of NewsDataBase.getComments; only the notices use them.
     */
    protected String mSongLang = "";
    protected String mAppLang = "";

    private final List<News> mNews = new ArrayList<News>();
    private BaseAdapter mAdapter;
    private ListView mListView;
    private View mEmptyLayout;
    private int mPage;
    private boolean mIsEnd;

    protected abstract int getTitleRes();

    protected abstract int[] getCodes();

    protected abstract BaseAdapter createAdapter(List<News> news);

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitleText(getTitleRes());
        View view = inflater.inflate(R.layout.activity_message_list, container, false);
        mListView = (ListView) view.findViewById(R.id.message_list);
        mEmptyLayout = view.findViewById(R.id.message_list_empty);
        mAdapter = createAdapter(mNews);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        loadPage();
        return view;
    }

    private void loadPage() {
        List<News> page = NewsDataBase.getInstance(this).getComments(++mPage, 20, 0, getCodes(),
                LoginManager.getLoginUserID(), mSongLang, mAppLang);
        mIsEnd = page.size() < 20;
        mNews.addAll(page);
        mAdapter.notifyDataSetChanged();
        if (mNews.isEmpty()) {
            setEmpty_layout();
        }
    }

    /**
     * Shown instead of the list once it holds no row.
     */
    public void setEmpty_layout() {
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mIsEnd && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage();
        }
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (isSetResult) {
            setResult(RESULT_OK);
        }
        if (getIntent().getBooleanExtra("gaao_is_from_launcher", false)) {
            startActivity(new Intent(this, GaaoFragmentActivity.class).putExtra("click", 1));
        }
        super.onBackPressed();
    }

    /**
     * Loads a recording, plays it and opens the listen screen.
     */
    public static void playSong(final BaseActivity activity, String userSongId) {
        activity.showLoadingDialog();
        new ListenTask(activity, userSongId) {
            @Override
            public void onTaskSucceed(FeedInfo feedInfo) {
                activity.dismissLoadingDialog();
                IsingPlayerManager.getInstance(activity).playSingleSong(feedInfo);
                NewListenActivity.startIntent(activity);
            }

            @Override
            public void onTaskErr(Exception e) {
                activity.dismissLoadingDialog();
                activity.showToast(R.string.failed_to_get_song);
            }
        }.execute();
    }
}
