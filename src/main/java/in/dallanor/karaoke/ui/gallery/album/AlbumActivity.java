/*
 * Lists the device's JPEG and PNG images grouped by the folder that holds them, and lets the user
 * open one folder to pick from it. onCreateView shows a loading dialog and wires the list.
 * onCreateViewComplete then starts a background thread that queries MediaStore and fills
 * mGruopMap. When done, the thread posts UPDATELIST to mHandler, which on the main thread turns
 * the map into folder entries and binds the adapter. Tapping a folder starts AlbumContentActivity
 * with that folder's files, and an OK result for request code 2 is passed back to this screen's
 * caller before it closes.
 */
package in.dallanor.karaoke.ui.gallery.album;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.AlbumAdapter;
import in.dallanor.karaoke.customview.dialog.CustomPhotosDialog;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.PictureScanningUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends BaseActivity {
    /**
     * Message code the scan thread posts once mGruopMap is filled; mHandler acts on this value
     * alone.
     */
    private static final int UPDATELIST = 0;

    View layoutView;

    /**
     * Folder entries shown by the list; a clicked item's position indexes straight into this list,
     * so it must keep the same order the adapter was built with.
     */
    private List<PictureScanningUtil.ImageFolderInfo> imageData = new ArrayList<>();
    private AlbumAdapter adapter;
    private ListView album_listview;

    /**
     * Picker mode read from the launching intent (0 when absent) and passed on unchanged to
     * AlbumContentActivity.
     */
    private int photos_type;

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        // The base title bar is hidden and the toolbar is shown in its place, with a navigation
        // icon that closes the screen through onReturnClick.
        hideTitleBar();
        setTitleText(R.string.bendixiangce_title);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.button_selector_song_cha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturnClick(v);
            }
        });
        return false;
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(Bundle savedInstanceState,
                             LayoutInflater inflater, ViewGroup container) {
        layoutView = inflater.inflate(R.layout.activity_album, null);
        hideTitleBar();
        // The dialog stays up until mHandler handles UPDATELIST or getImages finds no mounted
        // storage; both paths dismiss it.
        showLoadingDialog();
        photos_type = getIntent().getIntExtra(CustomPhotosDialog.REQUEST_OPTION_TYPE, 0);
        album_listview = (ListView) layoutView.findViewById(R.id.album_listview);
        album_listview.setDividerHeight(0);
        album_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent mIntent = new Intent(AlbumActivity.this, AlbumContentActivity.class);
                // The file list is an ArrayList of File, which is Serializable, so it can travel
                // as an intent extra; AlbumContentActivity reads it back with getSerializableExtra
                // under the same key.
                mIntent.putExtra(AlbumContentActivity.DATA_KAY, imageData.get(position).getChildList());
                mIntent.putExtra(CustomPhotosDialog.REQUEST_OPTION_TYPE, photos_type);
                mIntent.putExtra(AlbumContentActivity.DATA_FILE_NAME, imageData.get(position).getFolderName());
                // Request code 2 is the one onActivityResult checks for.
                startActivityForResult(mIntent, 2);
            }
        });
        return layoutView;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onCreateViewComplete() {
        // Scanning starts only after the view exists, because mHandler writes into album_listview
        // when the scan finishes.
        getImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only an OK result for request code 2 is forwarded; the returned intent is passed on
        // unchanged and this screen closes, so a pick made in the folder view goes straight back
        // to whoever opened the album list. A cancel leaves the user on this list.
        if (responseCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Maps a folder's name (the last segment of its path) to the image paths MediaStore reported
     * in it, so folders with the same name in different places share one entry. The scan thread
     * writes it, and mHandler reads it after the message is posted.
     */
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();

    private void getImages() {
        // Without mounted external storage no scan runs and the list stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.e("暂无外部存储");
            dismissLoadingDialog();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // Rows are limited to image/jpeg and image/png and come back ordered by
                // DATE_MODIFIED ascending, so each folder's path list starts with its oldest
                // image.
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Paths that are empty or have no parent directory are skipped.
                        if (!TextUtils.isEmpty(path)) {
                            File parentFile = new File(path).getParentFile();
                            if (parentFile != null) {
                                String parentName = parentFile.getName();
                                if (!mGruopMap.containsKey(parentName)) {
                                    List<String> chileList = new ArrayList<String>();
                                    chileList.add(path);
                                    mGruopMap.put(parentName, chileList);
                                } else {
                                    mGruopMap.get(parentName).add(path);
                                }
                            }
                        }
                    }
                    mCursor.close();
                }
                // Posted even when the cursor is null, so the loading dialog is still dismissed.
                mHandler.sendEmptyMessage(UPDATELIST);
            }
        }).start();
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs on the UI thread
     * and may touch the views.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATELIST:
                    // With no folders found the adapter is never set and only the dialog is
                    // dismissed.
                    if (mGruopMap.size() > 0) {
                        imageData.addAll(subGroupOfImage(mGruopMap));
                        adapter = new AlbumAdapter(getApplicationContext(),
                                imageData, false);
                        album_listview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
            // Drops any other queued UPDATELIST so the folders are not appended to imageData a
            // second time.
            removeMessages(msg.what);
        }
    };

    /**
     * Builds one ImageFolderInfo per map entry in HashMap iteration order, which is unsorted. The
     * count shown is the number of MediaStore paths, while the child list and cover come from a
     * fresh listing of the first path's directory, so the two can differ when that directory holds
     * files MediaStore has not indexed.
     */
    private List<PictureScanningUtil.ImageFolderInfo> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
        if (mGruopMap.size() == 0) {
            return null;
        }
        List<PictureScanningUtil.ImageFolderInfo> list = new ArrayList<PictureScanningUtil.ImageFolderInfo>();
        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            PictureScanningUtil.ImageFolderInfo mImageBean = new PictureScanningUtil.ImageFolderInfo();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            String url = value.get(0);
            // Example: for /sdcard/DCIM/Camera/a.jpg the substring before the last slash is
            // /sdcard/DCIM/Camera, which initData then lists.
            ArrayList<File> childList = initData(url.substring(0, url.lastIndexOf("/")));
            mImageBean.setFolderName(key);
            mImageBean.setImageCounts((value.size()) + "");
            // The cover is the first file after initData's newest-first sort; an empty listing
            // leaves the cover unset.
            if (childList != null && childList.size() > 0 && childList.get(0) != null)
                mImageBean.setTopImagePath(childList.get(0).getAbsolutePath());
            mImageBean.setChildList(childList);
            list.add(mImageBean);
        }
        return list;
    }

    /**
     * Returns the directory's image files newest first, or an empty list for an empty path, a
     * missing directory or a failed listing; it never returns null.
     */
    private ArrayList<File> initData(String url) {
        ArrayList<File> sortList = new ArrayList<File>();
        if (TextUtils.isEmpty(url)) return sortList;
        File imgdir = new File(url);
        if (imgdir.exists() && imgdir.isDirectory()) {
            File[] imgfile = imgdir.listFiles(filefiter);
            if (imgfile != null && imgfile.length > 0) {
                for (int i = 0, len = imgfile.length; i < len; i++) {
                    sortList.add(imgfile[i]);
                }
            }
            // A single file needs no sort; if the sort throws, the error is logged and the
            // unsorted listing is kept.
            if (sortList.size() > 1) {
                try {
                    Collections.sort(sortList, new FileComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("照片排序出错:" + e.toString());
                }
            }
        }
        return sortList;
    }

    /**
     * Orders files by last-modified time, newest first: with lhs at 100 and rhs at 200 it returns
     * 1, putting rhs ahead.
     */
    private class FileComparator implements Comparator<File> {
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() < rhs.lastModified()) {
                return 1;
            } else if (lhs.lastModified() > rhs.lastModified()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    private FileFilter filefiter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String tmp = pathname.getName().toLowerCase();
            // Names are lower-cased first, so IMG.JPG matches as well; the match is on the file
            // name only, not on its content.
            if (tmp.endsWith(".png") ||
                    tmp.endsWith(".jpg") ||
                    tmp.endsWith(".jpeg")) {
                return true;
            }
            return false;
        }
    };
}
