/*
 * Loads the downloaded songs from the database and collects their ids in a set. It then sets the
 * flag on each song in the given list by set lookup, so the list changes in place. onPostExecute
 * is not overridden here.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;
import android.os.AsyncTask;

import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.database.SongInfoDataBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Marks, off the main thread, which of the songs are already downloaded (setOr_download), and
 * returns the same list to onPostExecute.
 */
public class MergeDownloadSongTask extends AsyncTask<Void, Void, List<SongInfo>> {

    private Context mContext;
    private List<SongInfo> mSongInfos;

    public MergeDownloadSongTask(Context context, List<SongInfo> songInfos) {
        this.mContext = context;
        this.mSongInfos = songInfos;
    }

    @Override
    protected List<SongInfo> doInBackground(Void... params) {
        // The set keeps the merge linear: each song costs one lookup instead of a scan of the
        // downloaded list.
        Set<Integer> downloaded = new HashSet<Integer>();
        for (SongInfo info : SongInfoDataBase.getInstance(mContext).getDownedInfos()) {
            downloaded.add(info.getSong_id());
        }
        for (SongInfo info : mSongInfos) {
            info.setOr_download(downloaded.contains(info.getSong_id()));
        }
        return mSongInfos;
    }
}
