/*
 * Shows the songs of one topic named by the "id" extra, with an optional cover image in a list
 * header. onCreateView resolves the library language, reads the extras and registers a
 * download-complete receiver; initView sets up the header and calls postHost, whose
 * ZhuantiListTask fetches the songs. Fetched songs go through mergeSongs, which runs
 * MergeDownloadSongTask and copies its result into infos, the list the adapter shows. The adapter
 * is created on the first merge and only notified after that. Each completed download reruns the
 * merge on a copy of infos, and the receiver is unregistered in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.SongListAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.broadcastreceiver.GaaoReceiver;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.MergeDownloadSongTask;
import in.dallanor.karaoke.net.task.ZhuantiListTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.MemorySpaceCheck;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**专题页面
 *
 */
public class ZhuantiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView zhuanti_lv;
    private SimpleDraweeView zhuanti_iv_cover;
    /**
     * Shared by the adapter, the click handlers and the receiver callback; only mergeSongs
     * replaces its contents.
     */
    List<SongInfo> infos = new ArrayList<>();
    private SongListAdapter adapter;
    private String id;
    private String picurl;
    private String text;
    private GaaoReceiver sdcr;
    private String lang;
    private String language;
    /**
     * Starts at 0, which equals EN, so it is EN unless a callback sets IN.
     */
    private int state;//语言环境
    private final int EN = 0;//英文
    private final int CH = 1;//中文
    private final int THAI = 2;//泰文
    private final int PT = 3;//葡萄牙文
    private final int JP = 4;//日文
    private final int IN = 5;//印度文
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // A stored library type wins; only when it is empty is the language from LanguageUtil
        // mapped to "EN" or "IN".
        lang = GaaoSharedPref.getLibraryType();

        LanguageUtil langUtil = new LanguageUtil() {
            @Override
            public void others() {
                state = EN;
            }

            @Override
            public void hi_IN() {
                state = IN;
            }

            @Override
            public void en() {
                state = EN;
            }

        };
        language = langUtil.dispatchLanguage();
        if (TextUtils.isEmpty(lang)) {
            // The callbacks only ever set EN or IN, so one of the two cases always matches and
            // lang is never left empty here.
            switch (state) {
                case EN://英语用户
                    lang = "EN";
                    break;
                case IN://印度用户
                    lang = "IN";
                    break;
                default:
                    break;
            }
        }
        id = getIntent().getStringExtra("id");
        picurl = getIntent().getStringExtra("pic_url");
        text = getIntent().getStringExtra("text");
        // With no "text" extra the title stays unset until postHost takes it from the first
        // fetched song.
        if(!TextUtils.isEmpty(text)) {
            setTitleTextNoUpper(text);
        }
        View v  = inflater.inflate(R.layout.activity_zhuanti, null);
        View header = inflater.inflate(R.layout.header_singer, null);
        initView(v,header);
        sdcr = new GaaoReceiver(new GaaoReceiver.DownloadCallback() {
            @Override
            public void downloadCompCallback() {
                // A new list is passed, so the task's input does not change when infos is later
                // cleared and refilled.
                mergeSongs(new ArrayList<>(infos));
            }
        });
        sdcr.registerBoradcastReceiver(getApplicationContext(),sdcr);

        return v;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    /**加载视图
     * @param  v
     */
    private void initView(View v,View header) {
        zhuanti_lv = (ListView)v.findViewById(R.id.zhuanti_lv);
        zhuanti_iv_cover = (SimpleDraweeView)header.findViewById(R.id.songlist_iv_cover);
        // The header's height is 25/72 of the screen width, e.g. 250 px on a 720 px screen; the
        // cover stays hidden until a URL is known.
        zhuanti_iv_cover.getLayoutParams().height = (GaaoApplication.getsScreenWidth(this) * 25 / 72);
        zhuanti_iv_cover.setVisibility(View.GONE);
        // The header is added before any adapter is set, and onItemClick later subtracts it from
        // positions.
        zhuanti_lv.addHeaderView(header);
        postHost(id);
    }

    /**专题界面请求
     * @param  id
     */
    private boolean isRequest = false;
    /**
     * isRequest blocks a second request while one is running; it is reset on success, on error and
     * when offline, so a later postHost call can run again.
     */
    private void postHost(String id) {
        if (!isRequest){
            isRequest = true;
            if (ConnectUtil.isNetworkAvailable(getApplicationContext())) {
                showLoadingView();
                ZhuantiListTask zhuantiListTask = new ZhuantiListTask(this,id,lang) {
                    @Override
                    public void onTaskSucceed(List<SongInfo> obj) {
                        isRequest = false;
                        // Only when no title came with the intent are the title and cover taken
                        // from the first song; an empty list leaves both unset.
                        if (TextUtils.isEmpty(text)){
                            if (!obj.isEmpty()) {
                                text = obj.get(0).getZhuanTiName();
                                setTitleTextNoUpper(text);
                                picurl = obj.get(0).getZhuanTiCover();
                                if(!TextUtils.isEmpty(picurl)) {
                                    zhuanti_iv_cover.setVisibility(View.VISIBLE);
                                    // Loaded at the full screen width and 30/72 of it, e.g. 720 ×
                                    // 300 px.
                                    FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, picurl, zhuanti_iv_cover, GaaoApplication.getsScreenWidth(mContext), GaaoApplication.getsScreenWidth(mContext) * 30 / 72);
                                }
                            }
                        }
                        // The loading view is dismissed in mergeSongs' onPostExecute, not here.
                        mergeSongs(obj);
                        setEmptyView(zhuanti_lv);
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        dismissLoadingView();
                        // RESP_NO_SHOW errors get no toast; all errors still dismiss loading and
                        // set the empty view.
                        if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            showToast(R.string.alert_2);
                        }
                        setEmptyView(zhuanti_lv);
                        isRequest = false;
                    }
                };
                zhuantiListTask.execute();
            } else {
                setEmptyView(zhuanti_lv);
                isRequest = false;
                showToast(R.string.net_no_connected);
            }
        }
    }
    @Override
    protected void onClickEmptyView(View view) {
        postHost(id);
    }

    /**
     * Called only once, when mergeSongs first finishes with no adapter yet; it shows the cover if
     * picurl is set and binds infos to a new adapter.
     */
    private void showListView() {
        if(!TextUtils.isEmpty(picurl)) {
            zhuanti_iv_cover.setVisibility(View.VISIBLE);
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI, picurl, zhuanti_iv_cover, GaaoApplication.getsScreenWidth(this), GaaoApplication.getsScreenWidth(this) * 30 / 72);
        } else {
            zhuanti_iv_cover.setVisibility(View.GONE);
        }
        adapter = new SongListAdapter(this,infos);
        zhuanti_lv.setDivider(null);
        zhuanti_lv.setAdapter(adapter);
        zhuanti_lv.setOnItemClickListener(this);
    }


    /**
     * The row position comes from the tag on the btn_play view inside the same LinearLayout as the
     * clicked view, so the row layout must keep that sibling and set its tag.
     */
    public void playDownload(View v) {
        boolean hasEnoughMemory = MemorySpaceCheck.hasEnoughMemory();
        if (hasEnoughMemory) {
            LinearLayout parent = ((LinearLayout) v.getParent());
            TextView btn_play = (TextView) parent.findViewById(R.id.btn_play);
            int position = (Integer) btn_play.getTag();
            // A song already downloaded, or a connection where downloading is allowed, goes
            // straight to selectSingMode; otherwise the no-Wi-Fi dialog is shown.
            if (infos.get(position).isOr_download() || GaaoApplication.isAllowDownload(mContext)) {
                SongInfo songInfo = infos.get(position);
                selectSingMode(songInfo,false,true);
            } else {
                showNoWifiDialog(v);
            }
        }else {
            // On low storage, only a dialog with one OK button is shown, and it just dismisses.
            String lowStorageDialogTitle = getResourcesString(R.string.neicunbuzu);
            String lowStorageDialogMessage = getResourcesString(R.string.neicunbuzu_message);
            String lowStorageDialogOkButtonText = getResourcesString(R.string.queding);
            CustomConfirmDialog dialog = getAlertDialog(this, lowStorageDialogTitle, lowStorageDialogMessage, lowStorageDialogOkButtonText, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    public CustomConfirmDialog getAlertDialog(Activity mActivity,String title, String message, String yes, CustomConfirmDialog.OnConfirmButtonCilckListener yesLis) {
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
        new MergeDownloadSongTask(this,list) {
            @Override
            protected void onPostExecute(List<SongInfo> result) {
                // A null or empty merge result keeps the current infos, so a failed merge does not
                // blank the list.
                if(result!=null&&result.size()>0){
                    infos.clear();
                    infos.addAll(result);
                }
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }else {
                    showListView();
                }
                dismissLoadingView();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in ListView positions: with one header, position 1 maps to infos[0],
        // and a tap on the header gives -1 and is ignored.
        position = position-zhuanti_lv.getHeaderViewsCount();
        if(position>=0&&infos!=null&&infos.size()>position) {
            SameSongActivity.startIntent(mContext,infos.get(position),false,true,"");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView, so download broadcasts stop
        // triggering merges after destruction.
        if (sdcr!=null){
            sdcr.unregisterBoradcastReceiver();
        }
    }
}
