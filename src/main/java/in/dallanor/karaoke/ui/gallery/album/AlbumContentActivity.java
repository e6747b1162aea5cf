/*
 * Shows the image files of one album folder in a grid, taking the file list, folder name and
 * picker mode from the intent AlbumActivity sends. The files are copied into data and handed with
 * photos_type to AlbumContentAdapter. An OK result for request code 2 is passed up to
 * AlbumActivity before this screen closes.
 */
package in.dallanor.karaoke.ui.gallery.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.AlbumContentAdapter;
import in.dallanor.karaoke.customview.dialog.CustomPhotosDialog;
import in.dallanor.karaoke.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class AlbumContentActivity extends BaseActivity {
    public static final String DATA_KAY = "album_content_data";
    public static final String DATA_FILE_NAME = "album_content_file_name";
    public static final String PHOTOS_TYPE = "photos_type";
    /**
     * Holds the files from the DATA_KAY extra; the adapter is built on this same list.
     */
    public ArrayList<File> data = new ArrayList<File>();
    private GridView gridView;
    private AlbumContentAdapter adapter;
    View layoutView;
    public int photos_type;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(Bundle savedInstanceState,
                             LayoutInflater inflater, ViewGroup container) {
        layoutView = inflater.inflate(R.layout.activity_album_content, null);
        gridView = (GridView) layoutView.findViewById(R.id.album_content_gridview);
        // The extra must be present: addAll on a null collection throws, so this screen can only
        // be opened with DATA_KAY set.
        data.addAll((ArrayList<File>) getIntent().getSerializableExtra(DATA_KAY));
        // getName keeps only the last path segment; AlbumActivity already sends the bare folder
        // name, so that name becomes the title as it is.
        String fileName = new File(getIntent().getStringExtra(DATA_FILE_NAME)).getName();
        setTitleTextNoUpper(fileName);
        photos_type = getIntent().getIntExtra(CustomPhotosDialog.REQUEST_OPTION_TYPE, 0);
        adapter = new AlbumContentAdapter(this, data, false, photos_type);
        gridView.setAdapter(adapter);
        return layoutView;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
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

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Same rule as AlbumActivity: an OK result for code 2 is passed up and this screen closes.
        if (responseCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
