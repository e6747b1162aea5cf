/*
 * Shows a profile's photos in a grid and keeps each row's selection state in adapter fields shared
 * by all rows, so every bind re-reads it. Each thumbnail opens a full-screen viewer on tap. Unless
 * the mode is 61444, a long press asks for confirmation, runs a server delete task and removes the
 * photo when the reply reports success. The mode in type also chooses how rows are selected: 61441
 * ticks several photos up to multi_limit, and 61442 keeps one chosen position. Two optional
 * callbacks report the tick count and the deletion of the last photo.
 */
package in.dallanor.karaoke.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.DelUploadPhotosItemTask;
import in.dallanor.karaoke.ui.gallery.preview.PictureViewActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.Animation;
import in.dallanor.karaoke.utils.CollectionUtil;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ImageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONObject;

/**
 * 描述：个人中心展示所有照片的Adapter
 */
public class PhotoAdapter extends BaseProfileAdapter<PhotoInfo> {

    private int type;
    /**
     * Stores the chosen position plus one, so position 0 is stored as 1; -1 means nothing is
     * chosen in single-select mode.
     */
    private int selected_item_id = -1;// 选择的item
    /**
     * Always overwritten by the constructors; the short constructor passes 0.
     */
    private int multi_limit = 8;
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Count of ticked photos in multi-select mode, seeded with the size of the earlier selection
     * and moved by one on each tick or untick.
     */
    int number = 0;
    int imgID = -1;
    /**
     * Holds the dialog shown by the latest long press, so both dialog buttons dismiss it through
     * this field.
     */
    CustomConfirmDialog CCDialog;
    /**
     * True while the tick count is at or above multi_limit; while it is set, multiSelect hides
     * every unticked checkbox.
     */
    boolean multiSelectRefresh = false;
    private MultiSelectCallback multiSelectCallback;
    private Callback callback;
    //多选的选中图片集合
    private Set<PhotoInfo> chooseOrderSet;

    /**
     * Keyed by the position-plus-one tag of each checkbox clicked in single-select mode, so the
     * previously chosen box can be found and redrawn as unselected.
     */
    Map<Integer, CheckBox> checkBoxmap = new HashMap<Integer, CheckBox>();

    public PhotoAdapter(Context c, List<PhotoInfo> photos, int type) {
        // No earlier selection, so chooseOrderSet starts null and the limit is 0.
        this(c, photos, type, null, 0);
    }


    /**
     * With an earlier selection as large as the limit, the adapter starts full: 8 old photos and a
     * limit of 8 give number 8 and multiSelectRefresh true, so only those boxes show. number is
     * seeded for any mode, but the order set is only built in mode 61441.
     */
    public PhotoAdapter(Context context, List<PhotoInfo> photos, int type, List<PhotoInfo> old_selected_photos, int multi_limit) {
        super(context, photos);
        this.type = type;
        this.multi_limit = multi_limit;
        if (null != old_selected_photos) {
            if (old_selected_photos.size() >= multi_limit) {
                multiSelectRefresh = true;
            }

            //初始化选中的图片的数量
            number = old_selected_photos.size();
            // 61441：多选模式
            if (type == 61441) {
                // Insertion order records the order photos were chosen in. Without an earlier
                // selection the set is created on the first tick.
                chooseOrderSet = new LinkedHashSet<>();
                chooseOrderSet.addAll(old_selected_photos);
            }
        }
    }

    @Override
    public View creatItemView(final Context context, final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_item_photos, null);
            mHolder = new ViewHolder();
            mHolder.mImageView = (SimpleDraweeView) convertView.findViewById(R.id.child_image);
            mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            mHolder.child_click_view = convertView.findViewById(R.id.child_click_view);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        PhotoInfo photoInfo = getItem(position);
        // The cast requires the adapter to be built with an Activity context, or binding throws
        // ClassCastException.
        ImageUtil.setImgSize((Activity) context, mHolder.mImageView, 2, 1.0f, 3);
        try {
            // Any exception or error while requesting the 300 by 300 image is swallowed, so a bad
            // URL leaves that thumbnail blank instead of breaking the grid.
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI,
                    new String(photoInfo.mUrl), mHolder.mImageView, 300, 300);
        } catch (Exception | Error e) {
        }
        mHolder.child_click_view.setTag(photoInfo);
        mHolder.child_click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The viewer gets the whole list under "data" and the tapped index under "n", so
                // the list held by the base adapter must be Serializable for the extra.
                Intent it = new Intent(context, PictureViewActivity.class);
                it.putExtra("data", (Serializable) getmData());
                it.putExtra("n", position);
                it.putExtra("isMySpace", false);
                context.startActivity(it);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 61444：只读模式，不允许长按删除
        if (type != 61444) {
            // 设置长按监听
            mHolder.child_click_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // The first listener is the confirm button, which starts the delete; the
                    // second is cancel, which only closes the dialog.
                    CCDialog = new CustomConfirmDialog(context, context.getString(R.string.shanchuzhaopian), context.getString(R.string.shanchuzhaopian_mes), context.getString(R.string.queding), context.getString(R.string.quxiao), new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog v) {
                            // position is the one captured when this row was bound, read again at
                            // confirm time.
                            final PhotoInfo delPhoto = getItem(position);
                            new DelUploadPhotosItemTask(context, "http://api.photos.example/album/del", delPhoto.mID) {

                                @Override
                                public void onTaskSucceed(String jsonStr) {
                                    LogUtils.i("删除某条目数据返回结果：" + jsonStr);

                                    try {
                                        JSONObject jb = new JSONObject(jsonStr);
                                        // Only the exact "msg" value "success" counts. A reply
                                        // without "msg" makes get throw JSONException, which is
                                        // caught, so no toast appears.
                                        if ("success".equals(jb.get("msg"))) {
                                            if (callback != null) {
                                                LogUtils.i("删除某条目数据返回结果：" + jsonStr);
                                                // Checked before the removal, once the reply reports success:
                                                // the callback fires when at most one photo is left.
                                                if (getCount() <= 1) {
                                                    LogUtils.i("删除某条目数据返回结果：" + jsonStr);
                                                    callback.delUploadPhotos();
                                                }
                                            }
                                            // The item is removed and the grid rebound only after
                                            // a success reply; on any error the photo stays.
                                            removeDataItem(delPhoto);
                                            notifyDataSetChanged();
                                            //删除成功
                                            Toast.makeText(context, R.string.shanchuchenggong, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, R.string.shanchucuowu, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onTaskErr(Exception e) {
                                    // RESP_NO_SHOW is ignored and RESP_NOLOGIN opens the login
                                    // prompt. Every other error shows the delete error toast.
                                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                        Logger.e("强制更新导致的请求失败，不做处理");
                                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                        LoginManager.loadLoginPageWithDialog((Activity)context);
                                    } else {
                                        Toast.makeText(context, R.string.shanchucuowu, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                            // The dialog closes as soon as the task is started, without waiting
                            // for the reply.
                            if (CCDialog != null) {
                                CCDialog.dismiss();
                            }
                        }
                    }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog v) {
                            if (CCDialog != null) {
                                CCDialog.dismiss();
                            }
                        }
                    });
                    CCDialog.show();
                    return true;
                }
            });
        }

        switch (type) {
            case 61441:
                multiSelect(mHolder, photoInfo);
                //设置item选中或未选中
                mHolder.mCheckBox.setChecked(photoInfo.selected);
                break;
            case 61442:
                radioSelect(mHolder, photoInfo, position);
                break;
        }
        return convertView;
    }

    @Override
    public View creatEnptyView(final Context context, View convertView, ViewGroup parent) {
        // Inflated against the parent for layout parameters but not attached to it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_profiles_empty,parent,false);
        ((ImageView)rootView.findViewById(R.id.empty_img)).setImageResource(R.drawable.placeholder_circle_picture);
        ((TextView)rootView.findViewById(R.id.empty_infor)).setText(R.string.nishangchuandezhaopian);
        return rootView;
    }


    /**
     * A tick adds the photo and counts up; when number reaches multi_limit, every row is rebound
     * and the unticked boxes disappear. An untick counts down and, if the grid was full, clears
     * the flag and rebinds so all boxes return. Example with limit 3: ticks 1 and 2 change nothing
     * else, tick 3 hides the rest, and unticking any one brings them back.
     */
    private void multiSelect(final PhotoAdapter.ViewHolder mHolder, final PhotoInfo photoInfo) {
        new Animation().addAnimation(mHolder.mCheckBox);
        mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (chooseOrderSet == null) {
                    chooseOrderSet = new LinkedHashSet<>();
                }
                if (photoInfo.selected) {
                    photoInfo.selected = false;
                    number--;
                    if (multiSelectRefresh) {
                        multiSelectRefresh = false;
                        notifyDataSetChanged();
                    }
                    LogUtils.i("是否选中 " + photoInfo.selected);
                    chooseOrderSet.remove(photoInfo);
                } else {
                    // CollectionUtil.addsetTop returns the new ordering. The existing set is
                    // emptied and refilled rather than replaced, so the set returned earlier by
                    // getChooseOrderSet stays the same object.
                    Set<PhotoInfo> orderSet = CollectionUtil.addsetTop(chooseOrderSet, photoInfo);
                    chooseOrderSet.removeAll(chooseOrderSet);
                    chooseOrderSet.addAll(orderSet);
                    photoInfo.selected = true;
                    number++;

                    if (number >= multi_limit) {
                        multiSelectRefresh = true;
                        notifyDataSetChanged();
                    }
                }

                LogUtils.i("选中数目：" + number);
                mHolder.mCheckBox.setChecked(photoInfo.selected);
                new Animation().addAnimation(mHolder.mCheckBox);
                // The listener receives the new count after every tick or untick.
                if (multiSelectCallback != null)
                    multiSelectCallback.RefreshDetermineButton(number);
                NBSEventTraceEngine.onClickEventExit();
            }

        });

        // Runs on every bind, so after a refresh each row's visibility follows the full flag and
        // its own selected state.
        if (multiSelectRefresh) {
            if (photoInfo.selected) {
                mHolder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                mHolder.mCheckBox.setVisibility(View.GONE);
            }
        } else {
            mHolder.mCheckBox.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Relies on the tag set at the end of this method: a click reads it as the key, resets the box
     * stored under the old selected_item_id to the unselected drawable, then marks this box and
     * stores its position plus one.
     */
    private void radioSelect(final ViewHolder mHolder, PhotoInfo photoInfo, final int position) {

        new Animation().addAnimation(mHolder.mCheckBox);
        mHolder.mCheckBox.setVisibility(View.VISIBLE);
        mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                checkBoxmap.put((Integer) v.getTag(), (CheckBox) v);
                if (selected_item_id != position + 1 && selected_item_id != -1) {
                    LogUtils.i("selected_item_id:" + selected_item_id + "   ||   position:" + position);
                    checkBoxmap.get(selected_item_id).setButtonDrawable(R.drawable.friends_sends_pictures_select_icon_unselected);
                    selected_item_id = -1;
                }
                setCheckBoxselect(mHolder.mCheckBox);
                selected_item_id = (position + 1);// 记录选中的物件id
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // On rebind only the row matching selected_item_id keeps the selected drawable; every
        // other row gets the default drawable and is unchecked.
        if (selected_item_id == (position + 1)) {
            LogUtils.i("selected_item_id：" + selected_item_id + "       position+1  :" + (position + 1));
            mHolder.mCheckBox.setButtonDrawable(R.drawable.friends_sends_pictures_select_icon_selected);
        } else {
            mHolder.mCheckBox.setButtonDrawable(R.drawable.pictures_select_icon);
            mHolder.mCheckBox.setChecked(false);
        }
        mHolder.mCheckBox.setTag(position + 1);
    }


    private void setCheckBoxselect(CheckBox mCheckBox) {
        mCheckBox.setButtonDrawable(R.drawable.friends_sends_pictures_select_icon_selected);
        new Animation().addAnimation(mCheckBox);
    }

    /**
     * Returns the chosen position plus one, or -1 when nothing is chosen; callers subtract one to
     * get the list index.
     */
    public int getSelectedItemId() {
        return selected_item_id;
    }

    public static class ViewHolder {
        public SimpleDraweeView mImageView;
        public CheckBox mCheckBox;
        public View child_click_view;
    }

    public void setMultiSelectCallback(MultiSelectCallback multiSelectCallback) {
        this.multiSelectCallback = multiSelectCallback;
    }

    /**
     * Null until the adapter, in mode 61441, gets a non-null earlier selection or a first tick.
     */
    public Set<PhotoInfo> getChooseOrderSet() {
        return chooseOrderSet;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface MultiSelectCallback {

        public void RefreshDetermineButton(int number);
    }

    public interface Callback{
        public void delUploadPhotos();
    }
}
