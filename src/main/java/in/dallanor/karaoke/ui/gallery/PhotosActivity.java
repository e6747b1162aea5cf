/*
 * Shows a user's photo grid in one of four modes, chosen by the "gaao_photos_request" extra: own
 * album, a friend's album, single pick or multi pick. onCreateView starts a PhotoListTask. Its
 * success callback builds the PhotoAdapter, restoring any photos the caller had already selected,
 * then init wires the grid and the confirm button that hands picks back through setResult. A
 * toolbar menu item opens a CustomPhotosDialog that adds new photos to the top of the list, and it
 * works only once loading has ended (isOnClick). A connectivity receiver runs the task again after
 * a failed load (isLoad false). onResume swaps an own-album screen for a friend view when the
 * logged-in user no longer matches.
 */
package in.dallanor.karaoke.ui.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.PhotoAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.dialog.CustomPhotosDialog;
import in.dallanor.karaoke.net.task.PhotoListTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PhotosActivity extends BaseActivity {
    /**
     * 多选相册
     */
    public static final int PHOTOS_TYPE_MULTI = 0xf001;
    /**
     * 单选相册
     */
    public static final int PHOTOS_TYPE_RADIO = 0xf002;
    /**
     * 我的相册
     */
    public static final int PHOTOS_TYPE_DEFAULT = 0xf003;

    /**
     * 好友相册
     */
    public static final int PHOTOS_TYPE_FRIENDS = 0xf004;

    /**
     * The {0} and {1} slots are filled by StringUtil.setPlaceholder with the selected count and
     * multi_limit, then rendered through Html.fromHtml into the toolbar's right-hand text. For
     * example, 2 selected out of 8 shows "2" followed by "/8" in white.
     */
    public static String selected_proportion ="{0}<font color='#ffffff'>/{1}</font>";

    View layoutView;
    /**
     * One of the four PHOTOS_TYPE constants. It falls back to PHOTOS_TYPE_DEFAULT when the extra
     * is missing.
     */
    private int photostype;

    CustomOperateDialog dialog;
    private NetReceiver netReceiver;

    private PhotoAdapter adapter;

    private List<PhotoInfo> data;
    /**
     * Album owner: the friend id in friends mode, otherwise the logged-in user ID at creation
     * time. onResume compares the current login against it.
     */
    private String id;
    /**
     * Selection cap in multi mode, read from an extra that defaults to 8. It stays 0 in every
     * other mode.
     */
    private int multi_limit;
    /**
     * Number of preselected photos the caller passed in. init greys out the confirm button while
     * it is below 1.
     */
    private int selectedNumber = 0;
    /**
     * Enables the multi-mode confirm action. RefreshDetermineButton sets it true once at least one
     * photo is selected.
     */
    private boolean determine_button_click = false;
    /*照片列表加载结束前菜单项不可点击，所以设置了isOnClick*/
    private boolean isOnClick = false;
    /**
     * Set false after a failed load, so NetReceiver retries when the connection returns.
     */
    private boolean isLoad = true;
    private CustomPhotosDialog mCustomPhotosDialog;
    private PhotoListTask photoListTask;
    private GridView photoalbum_gridview;

    @Override
    public View onCreateView(Bundle savedInstanceState,LayoutInflater inflater,ViewGroup container) {
        layoutView = inflater.inflate(R.layout.activity_photos,null);
        netReceiver = new NetReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this screen.
        registerReceiver(netReceiver,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        Bundle bundle = getIntent().getExtras();
        // With no extras, an empty bundle makes every read below fall back to its default: default
        // mode, with the id taken from the login.
        if (bundle == null) {
            bundle = new Bundle();
        }
        photostype = bundle.getInt("gaao_photos_request", PHOTOS_TYPE_DEFAULT);
        setTitleText(R.string.zhaopian);
        if (photostype == PHOTOS_TYPE_FRIENDS){
            id  = bundle.getString("gaao_key_photos_friends_id");
        }else{
            id = LoginManager.getLoginUserID();
        }
        showLoadingView();
        // The friend id goes to the task only in friends mode. Every other mode passes null.
        photoListTask = new PhotoListTask(this,(photostype == PHOTOS_TYPE_FRIENDS ? id : null)) {
            @Override
            public void onTaskSucceed(List<PhotoInfo> photos) {
                isLoad = true;
                // On the first success the grid is still null because init has not run yet. After
                // a reload it exists and gets 3 columns when photos came back, otherwise 1.
                if(photoalbum_gridview!=null){
                    if (photos.size() >= 1) {
                        photoalbum_gridview.setNumColumns(3);
                    } else {
                        photoalbum_gridview.setNumColumns(1);
                    }
                }
                multi_limit = 0;
                // The caller's earlier picks arrive under the same key this screen returns them
                // with. Each fetched photo whose mID matches a passed-in one takes over its
                // selected flag. For example, picks with ids 5 and 9 give selectedNumber 2 and
                // mark those two grid items.
                if(PHOTOS_TYPE_MULTI == photostype){
                    data = (List<PhotoInfo>) getIntent().getSerializableExtra("gaao_photos_response");
                    multi_limit = getIntent().getIntExtra("gaao_photos_request_multi_limit", 8);
                    setRightLeftText(Html.fromHtml(StringUtil.setPlaceholder(selected_proportion, data == null ? 0 : data.size(), multi_limit)));
                    if(data!=null){
                        selectedNumber = data.size();
                        for(PhotoInfo dataPI : data){
                            System.out.println(dataPI.toString());
                            for(PhotoInfo objPI : photos){
                                if(dataPI.mID == objPI.mID){
                                    objPI.selected = dataPI.selected;
                                }
                            }
                        }
                    }
                }
                // data is only assigned in multi mode, so the selection-aware adapter is used only
                // when a multi-mode caller passed earlier picks.
                if(data!=null){
                    adapter = new PhotoAdapter(PhotosActivity.this,photos,photostype,data,multi_limit);
                }else{
                    adapter = new PhotoAdapter(PhotosActivity.this,photos,photostype);
                }
            // init must follow adapter creation, because it attaches the adapter to the grid.
            init();
            if (photos.size()< 1) {
                photoalbum_gridview.setNumColumns(1);
            }

            adapter.setCallback(new PhotoAdapter.Callback() {

                    @Override
                    public void delUploadPhotos() {
                        photoalbum_gridview.setNumColumns(1);
                    }
                });
                adapter.setMultiSelectCallback(new PhotoAdapter.MultiSelectCallback() {

                    /**
                     * 刷新确认按钮
                     * @param i
                     */
                    @Override
                    public void RefreshDetermineButton(int i) {
                        // i is the current selection count. At 1 or more the button turns red and
                        // confirms. At 0 it turns grey and does nothing. The toolbar counter is
                        // redrawn with i and multi_limit either way.
                        TextView photo_textview=(TextView) layoutView.findViewById(R.id.photo_textview);
                        if(i>=1){
                            photo_textview.setBackgroundResource(R.drawable.button_selector_red_darkred);
                            photo_textview.setTextColor(getResources().getColor(R.color.white));
                            determine_button_click = true;
                        }else{
                            photo_textview.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                            photo_textview.setTextColor(getResources().getColor(R.color.white));
                            determine_button_click = false;
                        }
                        setRightLeftText(Html.fromHtml(StringUtil.setPlaceholder(selected_proportion, i, multi_limit)));
                    }
                });
                dismissLoadingView();
                isOnClick = true;
            }

            @Override
            public void onTaskErr(Exception e) {
                // On failure the grid still gets an adapter built on a null list, and uses one
                // column when it holds one item or none.
                isLoad = false;
                dismissLoadingView();
                adapter = new PhotoAdapter(PhotosActivity.this,null,photostype);
                init();
                if(adapter.getCount()<=1){
                    photoalbum_gridview.setNumColumns(1);
                }
                // RESP_NO_SHOW is only logged, and RESP_NOLOGIN opens the login page with a
                // dialog. Any other error gets no further handling.
                if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())){
                    Logger.e("\u5f3a\u5236\u66f4\u65b0\u5bfc\u81f4\u7684\u8bf7\u6c42\u5931\u8d25\uff0c\u4e0d\u505a\u5904\u7406");
                }else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())){
                    //请求过期，请登录后操作
                    LoginManager.loadLoginPageWithDialog(PhotosActivity.this);
                }
                // Set on failure too, so the add menu works even when the list did not load.
                isOnClick = true;
            }
        };
        photoListTask.execute();
        return layoutView;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        // The default title bar is hidden and this toolbar used as the action bar. Its item clicks
        // go to onMenuItemClick.
        toolbar.setTitle("");
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    private void init(){
        photoalbum_gridview=(GridView) layoutView.findViewById(R.id.photoalbum_gridview);
        photoalbum_gridview.setAdapter(adapter);
        // The confirm button exists only in the two picker modes, MULTI and RADIO.
        if(photostype!= PHOTOS_TYPE_DEFAULT&&photostype!= PHOTOS_TYPE_FRIENDS){
        final TextView photo_textview=(TextView) layoutView.findViewById(R.id.photo_textview);
        if(PHOTOS_TYPE_MULTI == photostype){
            if(selectedNumber < 1){
                photo_textview.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                photo_textview.setTextColor(getResources().getColor(R.color.white));
            }
        }
        photo_textview.setVisibility(View.VISIBLE);
        photo_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent();
                switch (photostype){
                    case PHOTOS_TYPE_MULTI:
                        if(determine_button_click){
                            // The adapter's chosen set is copied into an ArrayList so it can be
                            // put as a Serializable extra under "gaao_photos_response".
                            List<PhotoInfo> listTest=new ArrayList<PhotoInfo>();
                            listTest.addAll(adapter.getChooseOrderSet());
                            intent.putExtra("gaao_photos_response",(Serializable)listTest);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case PHOTOS_TYPE_RADIO:
                        // A selected id of -1 means nothing is chosen. Otherwise the item at the
                        // selected id minus one is returned.
                        if (adapter != null && adapter.getSelectedItemId() != -1) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("gaao_photos_response", (Serializable) adapter.getItem(adapter.getSelectedItemId() - 1));
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    default:
                        break;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
         }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are forwarded to CustomPhotosDialog only once the menu has created one, along
        // with this activity and its handler.
        LanguageUtil.initLanguage();
        LogUtils.i("\u6267\u884c\u4e86\u6ca1\u6709");
        if(mCustomPhotosDialog!=null){
            mCustomPhotosDialog.setOnActivityResult(requestCode, resultCode, data, this, getHandler());
        }
    }

    @Override
    public void onReturnClick(View view){
        // Leaving via the return button reports RESULT_OK with no photo data.
        setResult(RESULT_OK);
        finish();
    }



    class NetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A retry runs only for a connectivity change that leaves the device connected, and
            // only after a failed load.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                if(NetUtil.isConnected(PhotosActivity.this)){
                    if(!isLoad){
                        photoListTask.execute();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Friends mode is exempt. Own-album and picker screens check the login on every resume,
        // and when it is empty or changed they reopen the old owner's album in friends mode and
        // close this one.
        if(photostype!= PHOTOS_TYPE_FRIENDS){
            String id_now = LoginManager.getLoginUserID();
            if(TextUtils.isEmpty(id_now) || !TextUtils.equals(id,id_now)){
                Intent intent_photos = new Intent(this,PhotosActivity.class);
                intent_photos.putExtra("gaao_photos_request",PhotosActivity.PHOTOS_TYPE_FRIENDS);
                intent_photos.putExtra("gaao_key_photos_friends_id",id);
                startActivity(intent_photos);
                finish();
            }
        }
    }

    /**
     * 返回当前工具栏的menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item, id 11011, appears only for the user's own albums. Friends mode has nothing
        // to upload.
        if(photostype!= PHOTOS_TYPE_FRIENDS) {
            menu.add(0, 11011, 0, getString(R.string.more)).setIcon(R.drawable.button_selector_head_tianjia).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case 11011:
                    /*点击选项*/
                    if(isOnClick){
                        if(dialog==null){
                            if(mCustomPhotosDialog==null) {
                                mCustomPhotosDialog = new CustomPhotosDialog();
                            }
                            dialog = mCustomPhotosDialog.getPhotosDialog(PhotosActivity.this, new CustomPhotosDialog.ResponseCallback() {
                                @Override
                                public void setResponse(List<PhotoInfo> photoInfos) {
                                    // Uploaded photos are put at the top of the grid, which
                                    // switches to 3 columns. The EventBus post under
                                    // "gaao_update_user_photo_list" asks other screens to refresh
                                    // their photo lists.
                                    if (photoInfos.size() >= 1) {
                                        photoalbum_gridview.setNumColumns(3);
                                        adapter.addAllTopDataItem(photoInfos);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        photoalbum_gridview.setNumColumns(1);
                                    }
                                    //刷新个人信息界面
                                    EventBus.getDefault().post(new EventMessage(Boolean.valueOf(true),null), "gaao_update_user_photo_list");
                                }

                                @Override
                                public void UploadPhotoFile(String result) {

                                }

                                @Override
                                public void upLoadPhotoFailed() {

                                }
                            }, 0, getHandler());
                            mCustomPhotosDialog.setDialog(dialog);
                        }
                        // At 50 or more items a toast is shown instead of the dialog.
                        if(adapter.getCount()>49){
                            showToast(R.string.alert_33);
                        }else{
                            dialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }
                    // Returns false for every item, whether or not it was handled here.
                    return false;
                }
            };

     @Override
     protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. Without it the receiver would outlive the
        // activity.
        unregisterReceiver(netReceiver);
     }
}
