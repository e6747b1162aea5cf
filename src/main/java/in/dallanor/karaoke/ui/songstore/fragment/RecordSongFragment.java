/*
 * Lists the recordings from RecordSongDataBase, each paired with the upload entry for the same
 * file from UploadFailSongDataBase of the logged-in user. refreshList rebuilds every row on each
 * onResume. Row states 0 and 3 let a tap publish or retry the upload, and state 1 marks an upload
 * in progress. A receiver registered in onCreateView and unregistered in onDestroy passes upload
 * broadcasts to RecordSongUploadListener. A long press deletes the recording's database row, its
 * upload entry and its file.
 */
package in.dallanor.karaoke.ui.songstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.RecordSongAdapter;
import in.dallanor.karaoke.broadcastreceiver.UpSongFlieReceiver;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.RecordUploadSong;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.database.UploadFailSongDataBase;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.songstore.NewSongPublishActivity;
import in.dallanor.karaoke.ui.songstore.PreViewRecordActivity;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.SongUploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * My recordings (NewSongActivity page MODE_RECORD): the saved takes with their upload state. A tap
 * on the state publishes or retries, a tap on the row previews, a long tap deletes.
 */
public class RecordSongFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    RecordSongAdapter adapter_record;
    /**
     * Rows in list order; both the item positions and the state views' tags index into it.
     */
    List<RecordUploadSong> record_upload_list = new ArrayList<RecordUploadSong>();
    Activity mActivity;
    private UpSongFlieReceiver mReceiver;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        mActivity = getActivity();
        ListView listView = new ListView(mContext);
        // The adapter gets this fragment as the click listener for each row's state view.
        adapter_record = new RecordSongAdapter(mContext, record_upload_list, this);
        listView.setAdapter(adapter_record);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        setEmptyView(listView);
        // Registered on mContext, so it stays active until onDestroy unregisters it, even while
        // the fragment is paused.
        mReceiver = new UpSongFlieReceiver(new RecordSongUploadListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpSongFlieReceiver.START_UP_SONG_FLIE);
        filter.addAction(UpSongFlieReceiver.PROGRESS_UP_SONG_FLIE);
        filter.addAction(UpSongFlieReceiver.STOP_UP_SONG_FLIE);
        filter.addAction(UpSongFlieReceiver.ERROR_UP_SONG_FLIE);
        filter.addAction(UpSongFlieReceiver.UP_FLIE_EXCEPTION);
        mContext.registerReceiver(mReceiver, filter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so returning from publish or preview shows the current database
        // state.
        refreshList();
    }

    /**
     * Joins each recording with its pending upload (same file); a queued one shows as uploading,
     * one left over from a failed try as republish.
     */
    private void refreshList() {
        // Without a login no upload entries are read and every row keeps its default state. With a
        // login, the user id must parse as a long.
        List<UploadFailSong> fails = LoginManager.needLogin() ? new ArrayList<UploadFailSong>()
                : UploadFailSongDataBase.getInstance(mContext).getUploadFailSongByUID(Long.parseLong(LoginManager.getLoginUserID()));
        SongUploadManager manager = SongUploadManager.getInstatnce(mContext);
        record_upload_list.clear();
        for (RecordSong song : RecordSongDataBase.getInstance(mContext).getRecordSong()) {
            RecordUploadSong row = new RecordUploadSong(song, null);
            // If several entries share a file path, the last one wins.
            for (UploadFailSong fail : fails) {
                // A recording whose status is 2 never gets an upload entry here.
                if (TextUtils.equals(fail.getFilePath(), song.getFilePath()) && song.getStatus() != 2) {
                    row.setUploadFailSong(fail);
                    int progress = manager.isUploading(fail.getId());
                    // A non-negative value from isUploading means the entry is queued, and that
                    // value is used as the progress. Example: 40 gives state 1 at progress 40; -1
                    // gives state 3 at progress 0.
                    row.setRecordStatus(progress >= 0 ? 1 : 3);
                    row.setProgress(Math.max(progress, 0));
                }
            }
            record_upload_list.add(row);
        }
        adapter_record.notifyDataSetChanged();
    }

    /**
     * The state view of a row, tagged with its position.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The tag must be the Integer row position set by the adapter.
        RecordUploadSong row = record_upload_list.get((Integer) v.getTag());
        // Taps in state 1, while uploading, do nothing.
        if (row.getRecordStatus() == 0 || row.getRecordStatus() == 3) {
            if (LoginManager.needLogin()) {
                LoginManager.loadLoginPageWithDialog(mActivity);
            } else if (row.getUploadFailSong() != null) {
                // The row shows as uploading at 0 before the task is queued, so a second tap no
                // longer passes the 0 or 3 check.
                row.setRecordStatus(1);
                row.setProgress(0);
                adapter_record.notifyDataSetChanged();
                SongUploadManager.getInstatnce(mContext).addUploadTask(row.getUploadFailSong());
            } else if (row.getRecordSong().getSongTime() / 1000 < 60) {
                showToast(R.string.alert_6);
            } else {
                Intent intent = new Intent(mContext, NewSongPublishActivity.class);
                intent.putExtra("recordSong", row.getRecordSong());
                startActivity(intent);
            }
            // Logged for every tap in state 0 or 3, including the login prompt and the short-song
            // toast.
            FlurryUtils.logEvent_songbook_local_upload();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordUploadSong row = record_upload_list.get(position);
        Intent intent = new Intent(mContext, PreViewRecordActivity.class);
        intent.putExtra("recordSong", row.getRecordSong());
        intent.putExtra("status", row.getRecordStatus());
        startActivity(intent);
        FlurryUtils.logEvent_songbook_local_preview();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        BaseActivity.getConfirmDialog(mActivity, getString(R.string.record_delete_title), getString(R.string.queding),
                getString(R.string.quxiao), new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        // Removes by the position captured at the long press; the database row,
                        // the paired upload entry and the file follow.
                        RecordUploadSong row = record_upload_list.remove(position);
                        RecordSongDataBase.getInstance(mContext).delete(row.getRecordId());
                        // Only a paired row has an upload entry to delete.
                        if (row.getUploadFailSong() != null) {
                            UploadFailSongDataBase.getInstance(mContext).delete(row.getUploadId());
                        }
                        new File(row.getRecordSong().getFilePath()).delete();
                        adapter_record.notifyDataSetChanged();
                        FlurryUtils.logEvent_songbook_local_delete();
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
        return true;
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Undoes the registration on mContext made in onCreateView.
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onLeftBtnClick(View v) {
    }
}
