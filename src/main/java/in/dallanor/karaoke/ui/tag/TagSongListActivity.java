/*
 * Shows the songs of one tag id in a single list. getSongData loads them with TagSongListTask and
 * refills songInfos, which the adapter also reads. refershDownloadState then runs
 * MergeDownloadSongTask on a copy to add download state before notifying the adapter. A
 * GaaoReceiver registered in initView repeats that merge when a download completes and is
 * unregistered in onDestroy. Row taps open SameSongActivity, and the sing button goes through
 * playDownload's storage and download checks.
 */
package in.dallanor.karaoke.ui.tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.SongListAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.broadcastreceiver.GaaoReceiver;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.MergeDownloadSongTask;
import in.dallanor.karaoke.net.task.TagSongListTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.songstore.SameSongActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.MemorySpaceCheck;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class TagSongListActivity extends BaseActivity {

    private ListView songList;
    private SongListAdapter adapter;
    private GaaoReceiver downloadReciver;
    private String currentTag = "";
    /**
     * Stays -1 when no tagId extra is given, and is then sent to the task as "-1".
     */
    private long currentTagId = -1;
    /**
     * The adapter reads this same list, so it is always refilled in place with clear and addAll
     * and never reassigned.
     */
    private List<SongInfo> songInfos = new ArrayList<>();

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater,
                             ViewGroup container) {
        if (getIntent() != null) {
            if (getIntent().hasExtra("tagName")) {
                currentTag = getIntent().getStringExtra("tagName");
            }

            if (getIntent().hasExtra("tagId")) {
                currentTagId = getIntent().getLongExtra("tagId", -1);
            }

        }
        setTitleText(R.string.tags_song);
        initToolbar();
        View view = inflater.inflate(R.layout.activity_tag_songlist, null);
        initView(view);
        return view;
    }

    @Override
    public void onReturnClick(View v) {
        back();
    }

    private void initToolbar() {
        initCommonToolbar();
        mToolbar.setNavigationIcon(R.drawable.selector_return_head_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    public void playDownload(View v) {
        AFUtils.logEvent_tagsong_sing(getApplicationContext(), currentTag);
        FlurryUtils.logEvent_tagsong_sing(currentTag);

        if (MemorySpaceCheck.hasEnoughMemory()) {
            LinearLayout layout = (LinearLayout) v.getParent();
            TextView textView = (TextView) layout.findViewById(R.id.btn_play);
            int position = (Integer) textView.getTag();
            // position indexes songInfos directly, the same list the adapter renders.
            if (!songInfos.get(position).isOr_download() && !GaaoApplication.isAllowDownload(mContext)) {
                showNoWifiDialog(v);
            } else {
                SongInfo songInfo = songInfos.get(position);
                selectSingTagMode(songInfo, currentTag);
            }
        } else {
            String title = getResourcesString(R.string.neicunbuzu);
            String message = getResourcesString(R.string.neicunbuzu_message);
            String yes = getResourcesString(R.string.queding);
            new CustomConfirmDialog(this, title, message, yes, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void initView(View content) {
        songList = (ListView) content.findViewById(R.id.song_list);
        adapter = new SongListAdapter(mContext, songInfos);
        songList.setAdapter(adapter);

        downloadReciver = new GaaoReceiver(new GaaoReceiver.DownloadCallback() {
            @Override
            public void downloadCompCallback() {
                refershDownloadState();
            }
        });
        // Registered on the application context; onDestroy unregisters it.
        downloadReciver.registerBoradcastReceiver(getApplicationContext(), downloadReciver);
        getSongData();
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps outside the list's current range, such as just after it was
                // refilled.
                if (0 <= position && songInfos != null && position < songInfos.size()) {
                    SameSongActivity.startIntent(mContext, songInfos.get(position), currentTag);
                }
            }
        });

    }

    private void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReciver != null) {
            downloadReciver.unregisterBoradcastReceiver();
        }
    }

    @Override
    protected void onClickEmptyView(View view) {
        super.onClickEmptyView(view);
        // Tapping the empty view retries the load.
        getSongData();
    }

    private void refershDownloadState() {
        if (songInfos != null && songInfos.size() > 0) {
            // The task gets a copy, so songInfos can be cleared and refilled in onPostExecute
            // without changing the task's input.
            new MergeDownloadSongTask(this, new ArrayList<>(songInfos)) {
                @Override
                protected void onPostExecute(List<SongInfo> result) {
                    dismissLoadingDialog();
                    songInfos.clear();
                    songInfos.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }.execute();
        }
    }

    private void getSongData() {
        // With no network only a toast is shown: no loading dialog, and the list keeps what it
        // had.
        if (!ConnectUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(getResourcesString(R.string.net_no_connected));
            return;
        }
        showLoadingDialog();
        // The id is sent as text, e.g. 42 becomes "42"; "1" and "1000" are passed as given.
        new TagSongListTask(mContext, currentTagId + "", "1", "1000") {
            @Override
            public void onTaskSucceed(List<SongInfo> obj) {
                if (!isFinishing()) {
                    // A null or empty result keeps the songs already loaded, if any.
                    if (obj != null && obj.size() > 0) {
                        songInfos.clear();
                        songInfos.addAll(obj);
                    }
                    // refershDownloadState returns at once on an empty list, so the dialog has to
                    // be closed here.
                    if (songInfos.isEmpty()) {
                        dismissLoadingDialog();
                        setEmptyView(songList);
                    }
                    // With songs to show, the loading dialog opened above is closed in the merge step.
                    refershDownloadState();
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    // An error whose message equals RESP_NO_SHOW is only logged; any other error
                    // shows a toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        showToast(getResourcesString(R.string.alert_2));
                    }
                    // The empty view is set on any error, even if songs are already in the list.
                    setEmptyView(songList);
                }
            }
        }.execute();
    }
}
