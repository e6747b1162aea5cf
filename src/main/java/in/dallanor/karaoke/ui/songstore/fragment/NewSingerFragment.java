/*
 * Shows the singer list for the host activity's language, with a letter side bar for fast
 * scrolling, and opens a singer's detail page on tap. getSingerList first asks a CDN task for the
 * list's current timestamp. If it equals the one saved in shared preferences, the rows are read
 * from the local singer database; otherwise a second task downloads the list, replaces the stored
 * rows and timestamp, and rereads them. Either path copies the cursor into singercvs, which both
 * the adapter and the click handler index by position. Loading starts from onActivityCreated, from
 * refreshSingerList when the language changes, and from a tap on the empty view.
 */
package in.dallanor.karaoke.ui.songstore.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.NewSingerListAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.SingerInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.LetterSideBar;
import in.dallanor.karaoke.net.task.SingerCdnTask;
import in.dallanor.karaoke.net.task.SingerListTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.SingerDetailsActivity;
import in.dallanor.karaoke.ui.tag.TagNoConfigSongListActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSingerFragment extends BaseFragment {
    @Bind(R.id.list)
    ListView list;
    @Bind(R.id.letter_sb)
    LetterSideBar letterSb;
    @Bind(R.id.dialog)
    TextView dialog;
    /**
     * Rebuilt after each successful load and null until the first one, which is why the side-bar
     * handler checks it before use.
     */
    NewSingerListAdapter singerListAdapter;
    /**
     * Rows copied out of the database cursor; the adapter is built over this same list, so list
     * row i maps to singercvs.get(i).
     */
    List<ContentValues> singercvs = new ArrayList<ContentValues>();
    /**
     * Database and shared-preference key for the current language, set by getSingerList.
     */
    String singer_key = "";
    /**
     * Language of the last load, compared in refreshSingerList so an unchanged language skips the
     * reload.
     */
    private String lang;
    /**
     * Column names read from the cursor and reused as the ContentValues keys.
     */
    private static final String NAME = "name";
    private static final String NUMBER = "number";
    private static final String SORT_KEY = "sort_key";
    private static final String ID = "id";

    /**
     * Reads the lang field of whichever of the two song activities hosts this fragment; any other
     * host yields an empty string, which matches none of the codes getSingerList maps.
     */
    private String getActivityLang() {
        return mContext instanceof NewSongActivity ? ((NewSongActivity) mContext).lang
                : mContext instanceof TagNoConfigSongListActivity ? ((TagNoConfigSongListActivity) mContext).lang : "";
    }


    @Override
    public void onCreate(LayoutInflater inflater, Bundle savedInstance) {
        super.onCreate(inflater, savedInstance);
        hideTitleBar();
        lang = getActivityLang();
        // Drops rows left from an earlier load so an old list is not shown while the new request
        // runs; an existing adapter is told to redraw.
        if (singercvs != null) {
            singercvs.clear();
            if (singerListAdapter != null) {
                singerListAdapter.notifyDataSetChanged();
            }
        }
}


    @Override
    public View onCreateView(Bundle bundle, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_new_singer, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views are bound by this point, so initView can use list and letterSb.
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSEventTraceEngine.onItemClickEnter(view, i, this);
                Intent it = new Intent(mContext, SingerDetailsActivity.class);
                // Tag screens forward their current tag and event id to the details page.
                if(mContext instanceof TagNoConfigSongListActivity){
                    it.putExtra("tagName",((TagNoConfigSongListActivity) mContext).currentTag);
                    it.putExtra("eventID",((TagNoConfigSongListActivity) mContext).mEventID);
                }
                // The singer id travels as a string extra, e.g. id 42 becomes "42".
                it.putExtra("singId", "" + singercvs.get(i).getAsInteger(ID));
                startActivity(it);
                FlurryUtils.logEvent_songbook_artist(singercvs.get(i).getAsInteger(ID));
                AFUtils.logEvent_songbook_artist(mContext,singercvs.get(i).getAsInteger(ID));
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        getSingerList();

        initSlidBar();
    }

    /**
     * Called when the host switches language; it reloads only if the language differs from the
     * last one loaded, e.g. EN to PB fetches again while EN to EN does nothing.
     */
    public void refreshSingerList(){
        String newLang = getActivityLang();
        if(!TextUtils.equals(lang,newLang)){
            lang = getActivityLang();
            getSingerList();
        }
    }

    private void initSlidBar() {
        // The side bar shows the touched letter in the dialog TextView.
        letterSb.setTextView(dialog);
        letterSb.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // A letter found among the adapter's sections scrolls to that section's first
                    // row: indexOf gives the section number, getPositionForSection maps it to a
                    // row, and -1 means there is no row.
                    if (singerListAdapter != null && singerListAdapter.getmSections() != null
                            && singerListAdapter.getmSections().indexOf(s) >= 0) {
                        int position = singerListAdapter.getPositionForSection(singerListAdapter.getmSections().indexOf(s));
                        if (position != -1) {
                            if (list != null) {
                                list.setSelection(position);
                            }
                        }
                    } else if (s.equals("#")) {
                        if (list != null) {
                            list.setSelection(0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLeftBtnClick(View v) {

    }

    private void getSingerList() {
        // Maps the three known language codes to their storage keys; any other language leaves
        // singer_key as it was on the previous call.
        if (TextUtils.equals(lang, "IN")) {
            singer_key = "SINGER_IN";
        } else if (TextUtils.equals(lang, "EN")) {
            singer_key = "SINGER_EN";
        } else if (TextUtils.equals(lang, "PB")) {
            singer_key = "SINGER_PB";
        }
        // Copied into a final local because the anonymous tasks below capture it, while singer_key
        // can change on a later call.
        final String key = singer_key;
        // Every exit path below, success or failure, ends in dismissLoadingView.
        showLoadingView();
        // Offline skips both tasks and shows the empty view with a toast; tapping that view
        // retries through onClickEmptyView.
        if (NetUtil.isConnected(mContext)) {
            SingerCdnTask cdnTask = new SingerCdnTask(mContext,key) {
                @Override
                public void onTaskSucceed(String result) {
                    // Timestamp stored for this key, compared with the CDN response's timestamp to
                    // choose between the local rows and a fresh download.
                    long timestamp = GaaoSharedPref.getSingerTimesTamp(key);
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
                        if (jsonObject.has("timestamp")) {
                            // Unchanged timestamp: the locally stored singer list is still current
                            if (timestamp == jsonObject.getLong("timestamp")) {
                                // The database query runs on a background thread; onPostExecute
                                // fills the list back on the main thread.
                                NBSAsyncTaskInstrumentation.execute(new AsyncTask<Void, Void, Cursor>() {
                                    @Override
                                    protected Cursor doInBackground(Void... params) {
                                        return GaaoApplication.getSingerInfoDB().querySingerListInfo(key);
                                    }

                                    @Override
                                    protected void onPostExecute(Cursor result) {
                                        super.onPostExecute(result);
                                        // moveToFirst returns false for an empty cursor, so a key
                                        // with no rows falls through to the empty view.
                                        if (result != null && result.moveToFirst()) {
                                            singercvs.clear();
                                            do {
                                                ContentValues cv = new ContentValues();
                                                cv.put(ID, result.getInt(result.getColumnIndex(ID)));
                                                cv.put(NAME, result.getString(result.getColumnIndex(NAME)));
                                                cv.put(NUMBER, result.getInt(result.getColumnIndex(NUMBER)));
                                                cv.put(SORT_KEY, result.getString(result.getColumnIndex(SORT_KEY)));
                                                singercvs.add(cv);
                                            } while (result.moveToNext());
                                            // Closed only after every row has been copied, since
                                            // the values are read straight from the cursor.
                                            result.close();
                                            // A new adapter is built on each load rather than
                                            // notifying the old one.
                                            singerListAdapter = new NewSingerListAdapter(mContext, singercvs);
                                            if (list != null)
                                                list.setAdapter(singerListAdapter);
                                        } else {
                                            if (result != null)
                                                result.close();
                                            if (list != null)
                                                setEmptyView(list);
                                        }
                                        dismissLoadingView();
                                    }
                                }, new Void[0]);
                            } else {
                                // The response's url field gives the address of the full list for
                                // this key.
                                SingerListTask singerListTask = new SingerListTask(mContext.getApplicationContext(), jsonObject.getString("url"), key
                                ) {
                                    @Override
                                    public void onTaskSucceed(List<SingerInfo> obj) {
                                        NBSAsyncTaskInstrumentation.execute(new AsyncTask<Void, Void, Cursor>() {
                                            @Override
                                            protected Cursor doInBackground(Void... params) {
                                                // The downloaded list replaces the stored one, and its timestamp marks it current.
                                                GaaoApplication.getSingerInfoDB().deleteAllInfos(key);
                                                for (SingerInfo info : obj) {
                                                    GaaoApplication.getSingerInfoDB().saveInfos(info, key);
                                                }
                                                // The timestamp is saved only after all rows are
                                                // written, so a save cut short leaves the old
                                                // timestamp and the next load downloads again.
                                                GaaoSharedPref.putSingerTimesTamp(jsonObject.optLong("timestamp"), key);
                                                // Rereads what was just stored, so the screen shows
                                                // the database contents rather than the raw
                                                // download.
                                                return GaaoApplication.getSingerInfoDB().querySingerListInfo(key);
                                            }

                                            @Override
                                            protected void onPostExecute(Cursor result) {
                                                super.onPostExecute(result);
                                                if (result != null && result.moveToFirst()) {
                                                    singercvs.clear();
                                                    do {
                                                        ContentValues cv = new ContentValues();
                                                        cv.put(ID, result.getInt(result.getColumnIndex(ID)));
                                                        cv.put(NAME, result.getString(result.getColumnIndex(NAME)));
                                                        cv.put(NUMBER, result.getInt(result.getColumnIndex(NUMBER)));
                                                        cv.put(SORT_KEY, result.getString(result.getColumnIndex(SORT_KEY)));
                                                        singercvs.add(cv);
                                                    } while (result.moveToNext());
                                                    result.close();
                                                    singerListAdapter = new NewSingerListAdapter(mContext, singercvs);
                                                    if (list != null)
                                                        list.setAdapter(singerListAdapter);
                                                } else {
                                                    if (result != null)
                                                        result.close();
                                                    if (list != null)
                                                        setEmptyView(list);
                                                }
                                                dismissLoadingView();

                                            }
                                        }, new Void[0]);
                                    }

                                    @Override
                                    public void onTaskErr(Exception e) {
                                        // A failed download shows the empty view; its error
                                        // handling is the same as the CDN task's onTaskErr.
                                        dismissLoadingView();
                                        setEmptyView(list);
                                        // RESP_NO_SHOW is only logged, RESP_NOLOGIN opens the
                                        // login dialog, and any other message shows a generic
                                        // toast; mContext must be a BaseActivity for these casts.
                                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                            Logger.e("强制更新导致的请求失败，不做处理");
                                        } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                            LoginManager.loadLoginPageWithDialog((BaseActivity) mContext);
                                        } else {
                                            ((BaseActivity) mContext).showToast(R.string.alert_2);
                                        }
                                    }
                                };
                                // The download runs on the application's shared thread pool rather
                                // than the default AsyncTask executor.
                                NBSAsyncTaskInstrumentation.executeOnExecutor((AsyncTask) singerListTask, GaaoApplication.THREAD_POOL, new Void[0]);
                            }
                        } else {
                            // Without a timestamp the response cannot be compared with the stored
                            // one, so nothing is shown.
                            dismissLoadingView();
                            setEmptyView(list);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing url field read through getString, lands
                        // here and shows the empty view.
                        e.printStackTrace();
                        dismissLoadingView();
                        setEmptyView(list);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    // The CDN request itself failed, so neither the stored rows nor a download are
                    // tried.
                    dismissLoadingView();
                    setEmptyView(list);
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((BaseActivity) mContext);
                    } else {
                        ((BaseActivity) mContext).showToast(R.string.alert_2);
                    }
                }
            };
            cdnTask.execute();
        } else {
            dismissLoadingView();
            setEmptyView(list);
            ToastUtil.showToast(getString(R.string.net_no_connected));
        }
    }

    @Override
    protected void onClickEmptyView(View v) {
        // Retrying from the empty view repeats the whole load and sets the side-bar listener
        // again.
        getSingerList();
        initSlidBar();
    }
}
