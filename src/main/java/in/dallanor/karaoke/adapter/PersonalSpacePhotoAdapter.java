/*
 * Backs a list of a user's photo album, laid out three photos per row. getCount turns the photo
 * list into a row count, and on the user's own space it reserves the first cell for an upload
 * button. getView fills each row's three slots through getPhotoInfo and setInfo. When there are no
 * photos, it instead shows one placeholder row whose loading, failed or empty look is picked by
 * state. Tapping a photo opens PictureViewActivity at that photo. On the user's own space, a long
 * press confirms and sends a delete request, then removes the photo from the same list the caller
 * passed in and refreshes the grid.
 */
package in.dallanor.karaoke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.DelUploadPhotosItemTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.gallery.preview.PictureViewActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.fragment.NewPersonalSpaceFragment;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料相册Adapter
 */

public class PersonalSpacePhotoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PhotoInfo> mData;
    /**
     * Turns on three things together: the upload cell, long-press delete, and the upload button on
     * the empty placeholder.
     */
    private boolean isMySpace = false;
    /**
     * Gate for goPictureViewActivity: it is cleared before the viewer is launched and set again
     * right after startActivity returns.
     */
    private boolean isClick = true;
    /**
     * Placeholder mode, read only while mData is null or empty: 1 shows loading, 2 shows load
     * failed, 3 shows empty. It is set through setState, and set to 3 here after the last photo is
     * deleted.
     */
    private int state=1;

    /**
     * Holds the latest confirm dialog so that its button listeners can dismiss it.
     */
    private CustomConfirmDialog mDleteDialog;

    /**
     * Receives uploadPhoto calls from both the upload cell and the empty-state upload button.
     */
    private NewPersonalSpaceFragment newPersonalSpaceFragment;

    /**
     * The data list is kept by reference, so a successful delete removes the photo from the
     * caller's list too.
     */
    public PersonalSpacePhotoAdapter(Context context, List<PhotoInfo> data, boolean isMySpace,NewPersonalSpaceFragment newPersonalSpaceFragment) {
        mContext = context;
        this.isMySpace = isMySpace;
        mInflater = LayoutInflater.from(mContext);
        this.newPersonalSpaceFragment=newPersonalSpaceFragment;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // item count + 上传item，按3个一排布局
        if (mData == null || mData.size() == 0) {
            // One row, so getView can draw the loading, failed or empty placeholder.
            return 1;
        } else {
            // Rows are the cell count divided by three, rounded up, and own space adds one cell
            // for the upload button. Example: 5 photos on another user's space gives 5/3+1 = 2
            // rows; 7 photos on own space gives 8 cells, so 8/3+1 = 3 rows.
            return !isMySpace ? (mData.size() % 3 == 0 ? mData.size() / 3 : mData.size() / 3 + 1) : (((mData.size() + 1) % 3 == 0 ? (mData.size() + 1) / 3 : (mData.size() + 1) / 3 + 1));
        }
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (mData == null || mData.size() == 0) {
            // Placeholder rows are inflated fresh and get no tag, so a recycled convertView is
            // dropped here.
            view = mInflater.inflate(R.layout.user_photo_list_empty_layout, null);
            ImageView empty_img=(ImageView)view.findViewById(R.id.user_photo_empty_img);
            TextView empty_infor=(TextView)view.findViewById(R.id.user_photo_empty_infor);
            View empty_layout=view.findViewById(R.id.user_photo_empty_layout);
            View failed_layout=view.findViewById(R.id.user_photo_load_failed_layout);
            View loading_layout=view.findViewById(R.id.user_photo_loading_layout);
            SimpleDraweeView loading=(SimpleDraweeView)view.findViewById(R.id.user_photo_loading);
            // Exactly one of the three child layouts is made visible for states 1 to 3; any other
            // value leaves them as inflated.
            switch (state){
                case 1:
                    FrescoUtils2.playGif(loading).url(R.drawable.tag_detail_placeholder_loading).build();
                    loading_layout.setVisibility(View.VISIBLE);
                    failed_layout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.GONE);
                    break;
                case 2:
                    loading_layout.setVisibility(View.GONE);
                    failed_layout.setVisibility(View.VISIBLE);
                    empty_layout.setVisibility(View.GONE);
                    break;
                case 3:
                    loading_layout.setVisibility(View.GONE);
                    failed_layout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    // Only the owner gets a clickable upload image; other viewers see the empty
                    // layout as inflated.
                    if (isMySpace){
                        empty_img.setImageResource(R.drawable.button_selector_space_user_upload_btn);
                        empty_infor.setText(R.string.user_photo_empty_hint);
                        empty_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                newPersonalSpaceFragment.uploadPhoto();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                    }
                    break;
            }

        } else {
            ViewHolder holder;
            // A tag check and not just a null check, because a recycled placeholder view has no
            // ViewHolder and must not be reused as a photo row.
            if (view != null && view.getTag() != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_personal_space_photo, null);
                holder.simpleDraweeViewImage1 = (SimpleDraweeView) view.findViewById(R.id.item_person_space_photo_image1);
                holder.simpleDraweeViewImage2 = (SimpleDraweeView) view.findViewById(R.id.item_person_space_photo_image2);
                holder.simpleDraweeViewImage3 = (SimpleDraweeView) view.findViewById(R.id.item_person_space_photo_image3);
                view.setTag(holder);
            }

            // On own space, row 0 puts the upload button in slot 1 and photos 0 and 1 in slots 2
            // and 3.
            if (i == 0 && isMySpace) { // 位置0为上传图片按钮
                FrescoUtils2.load(holder.simpleDraweeViewImage1).url(R.drawable.user_upload_photo_btn).build();
                // This slot may be recycled from a photo slot that had a delete listener, so that
                // listener is removed.
                holder.simpleDraweeViewImage1.setOnLongClickListener(null);
                holder.simpleDraweeViewImage1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       NBSEventTraceEngine.onClickEventEnter(v, this);
                       newPersonalSpaceFragment.uploadPhoto();
                       NBSEventTraceEngine.onClickEventExit();
                    }
                });
                PhotoInfo photoInfo2 = getPhotoInfo(0);
                setInfo(holder.simpleDraweeViewImage2, photoInfo2);
                PhotoInfo photoInfo3 = getPhotoInfo(1);
                setInfo(holder.simpleDraweeViewImage3, photoInfo3);
            } else {
                PhotoInfo photoInfo1 = null;
                PhotoInfo photoInfo2 = null;
                PhotoInfo photoInfo3 = null;
                if (isMySpace) {
                    // Indexes are shifted back by one because the upload button takes cell 0. Row
                    // 1 shows photos 2, 3 and 4; row 2 shows photos 5, 6 and 7.
                    photoInfo1 = getPhotoInfo(i * 3 - 1);
                    photoInfo2 = getPhotoInfo(i * 3 + 0);
                    photoInfo3 = getPhotoInfo(i * 3 + 1);
                } else {
                    // Row i shows photos 3i to 3i+2, so row 1 shows photos 3, 4 and 5.
                    photoInfo1 = getPhotoInfo(i * 3 + 0);
                    photoInfo2 = getPhotoInfo(i * 3 + 1);
                    photoInfo3 = getPhotoInfo(i * 3 + 2);
                }
                // Slots past the end of the list get null from getPhotoInfo and are hidden by
                // setInfo.
                setInfo(holder.simpleDraweeViewImage1, photoInfo1);

                setInfo(holder.simpleDraweeViewImage2, photoInfo2);

                setInfo(holder.simpleDraweeViewImage3, photoInfo3);
            }
        }

        return view;
    }

    /**
     * 照片信息封装
     * @param simpleDraweeView
     * @param photoInfo
     */
    private void setInfo(SimpleDraweeView simpleDraweeView, final PhotoInfo photoInfo) {
        // A slot with a photo is made visible again, since a recycled view may have hidden it
        // earlier.
        if (null != photoInfo) {
            simpleDraweeView.setVisibility(View.VISIBLE);
            FrescoUtils2.load(simpleDraweeView).url(photoInfo.getmUrl()).build();
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    goPictureViewActivity(photoInfo);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            if(isMySpace) {
                // Returning true consumes the long press, so the click that opens the viewer does
                // not also fire.
                simpleDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialog(photoInfo);
                        return true;
                    }
                });
            }
        } else {
            // A hidden slot keeps its old listeners, but it cannot be tapped while GONE.
            simpleDraweeView.setVisibility(View.GONE);
        }
    }

    private PhotoInfo getPhotoInfo(int index) {
        PhotoInfo photoInfo = null;
        // Only the upper bound is checked. A negative index cannot arrive, because own-space row
        // 0, the only row where i*3-1 would be -1, takes the upload-button branch.
        if (mData != null && index < mData.size()) {
            photoInfo = mData.get(index);
        }
        return photoInfo;
    }

    /**
     * Caches a row's three slot views and is stored as the row view's tag.
     */
    private class ViewHolder {
        private SimpleDraweeView simpleDraweeViewImage1;
        private SimpleDraweeView simpleDraweeViewImage2;
        private SimpleDraweeView simpleDraweeViewImage3;
    }

    /**
     * 删除该图片
     * @param photoInfo
     */
    private void showDeleteDialog(final PhotoInfo photoInfo){
        if (isMySpace) {
            // A previous dialog that is no longer showing is dismissed and dropped before a new
            // one is built.
            if (mDleteDialog != null && !mDleteDialog.isShowing()) {
                mDleteDialog.dismiss();
                mDleteDialog = null;
            }
            mDleteDialog = new CustomConfirmDialog(mContext, mContext.getString(R.string.shanchuzhaopian), mContext.getString(R.string.shanchuzhaopian_mes), mContext.getString(R.string.queding), mContext.getString(R.string.quxiao),
                    new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            if (mDleteDialog != null && mDleteDialog.isShowing()) {
                                mDleteDialog.dismiss();
                            }
                            ((BaseActivity) mContext).showLoadingDialog();
                            // Sends the photo's id to the album delete endpoint. The result comes
                            // back in onTaskSucceed or onTaskErr, and mContext must be a
                            // BaseActivity for the loading dialog casts to work.
                            new DelUploadPhotosItemTask(mContext, "https://api.singing-app.example/album/del", photoInfo.mID) {
                                @Override
                                public void onTaskSucceed(String respone) {
                                    ((BaseActivity) mContext).dismissLoadingDialog();
                                    try {
                                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(respone);
                                        // Success needs a "code" field equal to RESP_OK. Any other
                                        // code, or a response that cannot be parsed, shows the
                                        // same failure toast.
                                        if (jsonObject.has("code") && ResponseCode.RESP_OK.equals(jsonObject.optString("code"))) {
                                            // Removes only the first entry with a matching id,
                                            // then stops.
                                            for (int i = 0; i < mData.size(); i++) {
                                                if (mData.get(i).getmID() == photoInfo.getmID()) {
                                                    mData.remove(i);
                                                    break;
                                                }
                                            }
                                            ToastUtil.showToast(mContext.getString(R.string.shanchuchenggong));
                                            // Once the last photo is gone, the state switches to
                                            // empty so the placeholder row shows the empty layout
                                            // instead of loading.
                                            if (mData.isEmpty()){
                                                state=3;
                                            }
                                            // Makes getCount and getView run again, so the rows
                                            // are recomputed after the removal.
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showToast(mContext.getString(R.string.shanchucuowu));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ToastUtil.showToast(mContext.getString(R.string.shanchucuowu));
                                    }
                                }

                                @Override
                                public void onTaskErr(Exception e) {
                                    ((BaseActivity) mContext).dismissLoadingDialog();
                                    // The checks run in order. A RESP_NO_SHOW message is only
                                    // logged, and any IOException (SocketTimeoutException is one)
                                    // shows a toast before the login check. Example: an
                                    // IOException whose message is RESP_NOLOGIN still only gets
                                    // the toast.
                                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                        Logger.e("强制更新导致的请求失败，不做处理");
                                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                                        ToastUtil.showToast(mContext.getString(R.string.shanchucuowu));
                                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                        // Casts mContext to Activity so the login page can be
                                        // opened with a dialog.
                                        LoginManager.loadLoginPageWithDialog((Activity) mContext);
                                    } else {
                                        ToastUtil.showToast(mContext.getString(R.string.shanchucuowu));
                                    }
                                }
                            }.execute();
                        }
                    }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    // Cancel only closes the dialog; nothing is sent.
                    if (mDleteDialog != null && mDleteDialog.isShowing()) {
                        mDleteDialog.dismiss();
                    }
                }
            });
            // The dialog is shown at once, and mDleteDialog keeps it for the listeners above.
            mDleteDialog.show();
        }
    }

    private void goPictureViewActivity(PhotoInfo photoInfo) {
        if (isClick) {
            isClick = false;
            int position = 0;
            // The viewer's start index is the first photo whose id matches; if none matches, it
            // stays 0.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getmID() == photoInfo.getmID()) {
                    position = i;
                    break;
                }
            }
            Intent intent = new Intent(mContext, PictureViewActivity.class);
            // The whole list is passed as the extra, so its List implementation must be
            // Serializable or this cast throws ClassCastException.
            intent.putExtra("data", (Serializable) mData);
            intent.putExtra("n", position);
            mContext.startActivity(intent);
            isClick = true;
        }

    }

    /**
     * 获取当前状态
     * @return
     */
    public int getState(){
        // Returns the placeholder mode that getView reads when the list is empty.
        return state;
    }

    /**
     * 设置当前状态
     * @param state
     */
    public void setState(int state){
        // A new value shows on the next redraw; this method does not call notifyDataSetChanged
        // itself.
        this.state=state;
    }
}
