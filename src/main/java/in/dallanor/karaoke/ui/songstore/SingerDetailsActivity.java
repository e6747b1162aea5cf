/*
 * Shows one singer's songs under a cover header. The list is fetched with SingerDetailsTask when
 * the view is created, and the result goes through MergeDownloadSongTask before it is stored in
 * infos and drawn. onResume runs that merge again on a copy of the current list. A GaaoReceiver is
 * registered with the view and unregistered in onDestroy. Tapping a row opens SameSongActivity,
 * and a row's play button reaches playDownload, which checks free space and download permission
 * before choosing a sing mode.
 */
package in.dallanor.karaoke.ui.songstore;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.SingerDetailsListAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.broadcastreceiver.GaaoReceiver;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.MergeDownloadSongTask;
import in.dallanor.karaoke.net.task.SingerDetailsTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.MemorySpaceCheck;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 歌手详情界面 : 歌手详情，同歌手歌曲列表
 * <p/>
 */

public class SingerDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView songlist_list;
    private SimpleDraweeView songlist_iv_cover;
    private List<SongInfo> infos;
    private SingerDetailsListAdapter adapter;
    private GaaoReceiver sdcr;
    private String singId;
    private boolean isTaiwan;
    private String currentTag = "";
    private String mEventID = "";  //当前类型列表的eventID

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // The singer id and the Taiwan flag come from the launching intent; the flag later picks
        // which singer-name field becomes the title.
        singId = getIntent().getStringExtra("singId");
        isTaiwan = getIntent().getBooleanExtra("isTaiwan", false);

        /*标签名用于Flurry&AppsFlyer统计*/
        if (getIntent() != null) {
            currentTag = getIntent().getStringExtra("tagName");
            mEventID = getIntent().getStringExtra("eventID");
            currentTag = currentTag == null ? "" : currentTag;
            mEventID = mEventID == null ? "" : mEventID;
        }

        View v = inflater.inflate(R.layout.activity_singerdetails, null);
        View header = inflater.inflate(R.layout.header_singer, null);

        initView(v, header);

        // The download-complete callback only logs, and only when this activity is present.
        sdcr = new GaaoReceiver(new GaaoReceiver.DownloadCallback() {
            @Override
            public void downloadCompCallback() {
                if (isExsitMianActivity(SingerDetailsActivity.class)) {
                    LogUtils.e("歌手列表歌曲下载完成");
                }
            }
        });
        // The receiver is registered with the application context; onDestroy unregisters it.
        sdcr.registerBoradcastReceiver(getApplicationContext(), sdcr);
        return v;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        // The title bar is hidden but the toolbar is kept visible.
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load finishes, infos is null or empty and nothing is merged; after
        // that, a copy is passed so the task gets its own list instance rather than the field.
        if (infos != null && infos.size() > 0) {
            mergeSongs(new ArrayList<>(infos));
        }
    }

    public void initView(View v, View header) {

        songlist_list = (ListView) v.findViewById(R.id.songlist_list);
        songlist_iv_cover = (SimpleDraweeView) header.findViewById(R.id.songlist_iv_cover);
        // The cover height is screen width × 25/72. On a 720 px wide screen that is 250 px, which
        // matches the 720×250 image requested in showListView.
        songlist_iv_cover.getLayoutParams().height = GaaoApplication.getsScreenWidth(this) * 25 / 72;
        // The header is added before any adapter is set, so list positions are offset by one;
        // onItemClick subtracts it.
        songlist_list.addHeaderView(header);

        // Page 1 with a page size of 1000 fetches up to 1000 songs in one request, so there is no
        // paging.
        postHost(singId, 1, 1000);
    }

    private boolean loading;

    private void postHost(String singerId, int page, int psize) {
        // While a request is in flight, repeated calls (for example retry taps on the empty view)
        // are dropped.
        if (loading) {
            return;
        }
        // When offline, the empty view is shown; tapping it calls onClickEmptyView, which retries.
        if (!ConnectUtil.isNetworkAvailable(getApplicationContext())) {
            setEmptyView(songlist_list);
        } else {
            showLoadingView();
            SingerDetailsTask singerDetailsTask = new SingerDetailsTask(this, "" + page, "" + psize, singerId) {
                @Override
                public void onTaskSucceed(List<SongInfo> obj) {
                    // The loading view stays up here and is dismissed in mergeSongs'
                    // onPostExecute.
                    loading = false;
                    mergeSongs(obj);
                }

                @Override
                public void onTaskErr(Exception e) {
                    loading = false;
                    dismissLoadingView();
                    // An error whose message equals RESP_NO_SHOW is only logged. Timeouts and
                    // other IO errors show the retryable empty view. Anything else shows a toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        setEmptyView(songlist_list);
                    } else {
                        showToast(R.string.alert_2);
                    }
                }
            };
            singerDetailsTask.execute();
            // The flag is set right after the task starts, and both task callbacks clear it.
            loading = true;
        }
    }

    @Override
    protected void onClickEmptyView(View view) {
        postHost(singId, 1, 1000);
    }

    private void showListView(List<SongInfo> infos) {

        // Any failure while reading the first song, such as an empty list, lands in the catch and
        // shows the bundled default cover.
        try {
            if (isTaiwan) {
                setTitleTextNoUpper(infos.get(0).getSong_singer_tw());
            } else {
                setTitleTextNoUpper(infos.get(0).getSong_singer());
            }
            // The query suffix asks for a 720×250 image, which is displayed at screen width ×
            // screen width·25/72.
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, infos.get(0).getSong_pic_cover() + "?imageView/1/w/720/h/250",
                    songlist_iv_cover, GaaoApplication.getsScreenWidth(this), GaaoApplication.getsScreenWidth(this) * 25 / 72);
        } catch (Exception e) {
            FrescoUtils.resizeFormResorceImage(R.drawable.icon_songcover_nomal, songlist_iv_cover,
                    GaaoApplication.getsScreenWidth(this), GaaoApplication.getsScreenWidth(this) * 25 / 72);
        }
        // The adapter is created once, with the list passed on the first call; later calls only
        // notify it.
        if (adapter == null) {
            adapter = new SingerDetailsListAdapter(this, infos);
            songlist_list.setDivider(null);
            songlist_list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        songlist_list.setOnItemClickListener(this);
    }

    public void playDownload(View v) {
        // Analytics events are sent only when the intent supplied a tag name.
        if (!TextUtils.isEmpty(currentTag)) {
            AFUtils.logEvent_tagsong_sing(getApplicationContext(), currentTag);
            FlurryUtils.logEvent_tagsong_sing(currentTag);
        }
        if (MemorySpaceCheck.hasEnoughMemory()) {
            // The clicked view's tag must be an Integer row index into infos.
            int position = (int) v.getTag();
            // A song that is not downloaded, while downloading is not allowed, gets the no-Wi-Fi
            // dialog; otherwise sing-mode selection runs with this screen's event id and tag.
            if (!infos.get(position).isOr_download() && !GaaoApplication.isAllowDownload(mContext)) {
                showNoWifiDialog(v);
            } else {
                SongInfo songInfo = infos.get(position);
                selectSingMode(songInfo, false, false, mEventID, currentTag);
            }

        } else {
            // When there is not enough storage, a single-button dialog appears whose button only
            // dismisses it.
            String title = getResourcesString(R.string.neicunbuzu);
            String message = getResourcesString(R.string.neicunbuzu_message);
            String yes = getResourcesString(R.string.queding);

            getAlertDialog(this, title, message, yes, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }


    public CustomConfirmDialog getAlertDialog(Activity mActivity, String title, String message, String yes, CustomConfirmDialog.OnConfirmButtonCilckListener yesLis) {
        CustomConfirmDialog dlg = new CustomConfirmDialog(mActivity, title, message, yes, yesLis);
        return dlg;
    }


    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void mergeSongs(List<SongInfo> list) {
        // The merge runs asynchronously. A non-null result replaces infos and redraws the list; a
        // null result keeps the old list, but the loading view is still dismissed.
        new MergeDownloadSongTask(getApplicationContext(), list) {
            @Override
            protected void onPostExecute(List<SongInfo> result) {
                dismissLoadingView();
                if (result != null) {
                    infos = result;
                    showListView(result);
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With one header, tapping row 1 maps to infos index 0. Tapping the header gives −1 and is
        // ignored.
        position = position - songlist_list.getHeaderViewsCount();
        if (position >= 0 && infos != null && infos.size() > position) {
            SameSongActivity.startIntent(mContext, infos.get(position), currentTag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sdcr != null) {
            sdcr.unregisterBoradcastReceiver();
        }
    }
}
