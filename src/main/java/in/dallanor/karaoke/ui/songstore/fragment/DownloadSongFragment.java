/*
 * Shows the downloaded songs from SongInfoDataBase whose language equals the host activity's lang,
 * in a ListView built in code. refreshList refills the infos list in place and notifies the
 * adapter, both on creation and when the host asks. A tap on a row opens SameSongActivity, and
 * getSongInfoByPosition lets the host read a row.
 */
package in.dallanor.karaoke.ui.songstore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.dallanor.karaoke.adapter.SongListAdapter;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.SameSongActivity;
import in.dallanor.karaoke.ui.tag.TagNoConfigSongListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded songs in the host's library language (NewSongActivity or TagNoConfigSongListActivity).
 * A row's sing button calls the host's playDownload, which reads the song back by position.
 */
public class DownloadSongFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Owned here and handed to the adapter, so it is refilled in place and never replaced.
     */
    private List<SongInfo> infos = new ArrayList<SongInfo>();
    private SongListAdapter adapter;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        ListView listView = new ListView(mContext);
        listView.setDivider(null);
        adapter = new SongListAdapter(mContext, infos, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setEmptyView(listView);
        refreshList();
        return listView;
    }

    /**
     * Reloads from the database; the host calls it on a page or language change, maybe before the
     * list exists.
     */
    public void refreshList() {
        // Before onCreateView the adapter is null and the call does nothing; onCreateView then
        // loads the list itself.
        if (adapter == null) {
            return;
        }
        // Any host other than NewSongActivity is cast to TagNoConfigSongListActivity, so the
        // fragment may only be placed in one of those two.
        String lang = mContext instanceof NewSongActivity ? ((NewSongActivity) mContext).lang
                : ((TagNoConfigSongListActivity) mContext).lang;
        infos.clear();
        for (SongInfo info : SongInfoDataBase.getInstance(mContext).getDownedInfos()) {
            // TextUtils.equals makes a null host lang match only songs whose language is null.
            if (TextUtils.equals(lang, info.getLang())) {
                infos.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Positions follow infos as last loaded; an index outside it throws.
     */
    public SongInfo getSongInfoByPosition(int position) {
        return infos.get(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SameSongActivity.startIntent(mContext, infos.get(position), false, false, "");
    }

    @Override
    public void onLeftBtnClick(View v) {
    }
}
