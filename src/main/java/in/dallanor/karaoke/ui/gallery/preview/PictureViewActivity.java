package in.dallanor.karaoke.ui.gallery.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.ui.base.BaseActivity;

/**
 * Full-screen host of PictureViewFragment, which reads the extras "data" (List of PhotoInfo) and
 * "n" (start index) from this activity's intent and closes it from its own back button.
 */
public class PictureViewActivity extends BaseActivity {

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        if (savedInstanceState == null) {
            getFragmentTransaction().add(R.id.base_content, new PictureViewFragment()).commit();
        }
        return null;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }
}
