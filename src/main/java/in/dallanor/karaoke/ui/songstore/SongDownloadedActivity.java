/*
 * Lists the downloaded songs read from SongInfoDataBase. A long press asks for confirmation and
 * then deletes the song's file directory and its database row, removes it from the list, and
 * broadcasts a download-change action. When the list is empty, a custom empty view is attached as
 * a footer. The play button checks free space and download permission, and tapping a row opens
 * SameSongActivity.
 */
package in.dallanor.karaoke.ui.songstore;

import android.app.Activity;
import android.content.Intent;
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
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.FileUtil;
import in.dallanor.karaoke.utils.MemorySpaceCheck;

import java.io.File;
import java.util.List;

/**
 * 已下载歌曲列表
 * <p/>
 */
public class SongDownloadedActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private ListView listView;

    private SongListAdapter adapter;
    private List<SongInfo> infos;

    private View empty;
    private TextView empty_infor;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_songdownloadedl, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // The empty view is used as a list footer rather than through setEmptyView. It is added
        // when the list starts empty and again after the last deletion.
        empty = LayoutInflater.from(this).inflate(R.layout.view_profiles_empty, null);
        empty_infor = (TextView) empty.findViewById(R.id.empty_infor);
        empty_infor.setText(R.string.download_list_nodata);

        setTitleText(R.string.yixiazai);


        listView = (ListView) view.findViewById(R.id.songdownloaded_list);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                String cancle = getResourcesString(R.string.quxiao);
                String yes = getResourcesString(R.string.queding);
                String title = getResourcesString(R.string.quedingshanchu);
                String title_message = getResourcesString(R.string.quedingshanchu_mes);

                getConfirmDialog(SongDownloadedActivity.this, title, title_message, yes, cancle, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        if (!infos.isEmpty()) {

                            // The directory of the song's first URL is deleted as a whole. For
                            // example, "/x/songs/12/a.mp3" becomes "/x/songs/12".
                            String url = infos.get(position).getUrl_1().substring(0, infos.get(position).getUrl_1().lastIndexOf("/"));
                            FileUtil.deleteFilesByDirectory(new File(url));
                            // The database row is removed by song id first, then the in-memory
                            // entry is removed, and the adapter is told to refresh.
                            SongInfoDataBase.getInstance(SongDownloadedActivity.this).deleteSongInfoByID(infos.get(position).getSong_id());

                            SongInfo del = infos.remove(position);

                            adapter.notifyDataSetChanged();

                            showToast("" + "[" + del.getSong_name() + "]" + getResourcesString(R.string.shanchuchenggong) + "");

                            // Once the last song is gone, the empty footer and a transparent
                            // selector are applied, the same as when the list starts empty.
                            if (infos.isEmpty()) {
                                listView.addFooterView(empty);
                                listView.setSelector(R.color.transparent);
                            }

                            // The broadcast tells any receiver listening for this action that the
                            // downloaded set has changed.
                            Intent intent = new Intent();
                            //发送一个广播
                            intent.setAction("in.dallanor.karaoke.DownloadComp");
                            sendBroadcast(intent);
                        }
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
                // Returning true consumes the long press, so a normal item click does not also
                // fire.
                return true;
            }
        });


        showListView();
    }

    public void playDownload(View v) {

        if (MemorySpaceCheck.hasEnoughMemory()) {

            // The row index is read from the sibling btn_play's tag in the same LinearLayout, so v
            // can be any child of that row layout.
            LinearLayout parent = (LinearLayout) v.getParent();
            TextView btn_play = (TextView) parent.findViewById(R.id.btn_play);
            int position = (int) btn_play.getTag();
            // A song that is not downloaded, while downloading is not allowed, gets the no-Wi-Fi
            // dialog; otherwise sing-mode selection runs with both flags false.
            if (!infos.get(position).isOr_download() && !GaaoApplication.isAllowDownload(mContext)) {
                showNoWifiDialog(v);
            } else {
                SongInfo songInfo = infos.get(position);
                selectSingMode(songInfo, false, false);
            }

        } else {
            // When there is not enough storage, a single-button dialog appears that only dismisses
            // itself.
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

    private void showListView() {

        // The list is loaded from the database once, from initView.
        infos = SongInfoDataBase.getInstance(this).getDownedInfos();

        adapter = new SongListAdapter(this, infos, true);
        listView.setDivider(null);
        // The footer is added before setAdapter, so it is shown along with the list.
        if (infos.isEmpty()) {
            listView.addFooterView(empty);
            listView.setSelector(R.color.transparent);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No headers are added here, so the subtraction is zero. A tap on the empty footer gives
        // an index equal to infos.size() and is rejected.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0 && infos != null && infos.size() > position) {
            SameSongActivity.startIntent(mContext, infos.get(position), false, false, "");
        }
    }
}
