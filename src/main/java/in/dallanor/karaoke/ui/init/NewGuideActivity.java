/*
 * Shows a swipeable pager of text pages, one per entry of a fixed string array, with a start
 * button under it. The adapter builds each page as a plain TextView when the pager asks for it and
 * removes it when the pager lets it go. The start button and the return action share one exit: set
 * the version flag, open GaaoFragmentActivity with a slide-in, then close the guide.
 */
package in.dallanor.karaoke.ui.init;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;

/**
 * Guide shown on the first start of each version: a few pages, then the main screen. Leaving it
 * sets the flag (key = version name) that makes LauncherActivity skip it next time.
 */
public class NewGuideActivity extends BaseActivity {

    /**
     * The page count and order come only from this array, so adding a string here adds a page with
     * no other change.
     */
    private static final int[] PAGES = {R.string.base_guide_1, R.string.base_guide_2, R.string.base_guide_3};

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        View view = inflater.inflate(R.layout.activity_new_guide, container, false);
        ((ViewPager) view.findViewById(R.id.guide_pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the TextView itself, so plain identity is enough to match a
                // view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Padding is 48 raw pixels on each side, not dp, while the text size of 22 is in
                // sp, the default unit of setTextSize.
                TextView page = new TextView(mContext);
                page.setGravity(Gravity.CENTER);
                page.setPadding(48, 0, 48, 0);
                page.setTextSize(22);
                page.setTextColor(getResources().getColor(R.color.white));
                page.setText(PAGES[position]);
                // The page must be added to the container here, because the pager only keeps the
                // returned object and draws what the container holds.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem; without it, pages the pager drops would
                // stay in the container.
                container.removeView((View) object);
            }
        });
        view.findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the return action so that both ways out set the flag and open the
                // main screen.
                onReturnClick(v);
            }
        });
        return view;
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return false;
    }

    /**
     * The start button: on to the main screen.
     */
    @Override
    public void onReturnClick(View v) {
        GaaoSharedPref.putBoolean(GaaoApplication.APP_VERSION_NAME, true);
        startActivity(new Intent(this, GaaoFragmentActivity.class));
        overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
        // Finishing takes the guide off the back stack, so Back on the main screen does not return
        // to it.
        finish();
    }
}
