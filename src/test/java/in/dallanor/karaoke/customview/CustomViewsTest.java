/*
 * Robolectric tests pin down what callers of the app's custom views depend on: a load-more list
 * footer, a letter side bar, a counting length filter, birthday wheels, a pager tab strip and a
 * share sheet. Each test gets a fresh FragmentActivity from setUp and inflates app layouts or
 * builds dialogs on it. It then drives the views with hand-made measurement and touch events and
 * checks visibility, text, colours, listener calls or started intents. The share test also depends
 * on the static showing flag in CustomShareDialogUtil, which must be cleared between sheets.
 */
package in.dallanor.karaoke.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.ShareTypeInfo;
import in.dallanor.karaoke.customview.dialog.BirthdayDialog;
import in.dallanor.karaoke.customview.dialog.CustomShareDialog;
import in.dallanor.karaoke.customview.wheelview.WheelView;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.ui.message.chat.ShareSongByChatActivity;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;

/** The rules of the custom views that their callers rely on (load-more footer, letter bar, length filter, wheels, tabs, share sheet). */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * Rebuilt before every test; every inflation, dialog and system service lookup in this class
     * goes through it.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it and fragments can be added.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    private View inflate(int layout) {
        // With a null parent the view is inflated detached, so it is never laid out by a window;
        // tests that need bounds call layout themselves.
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    private static void layout(View v, int w, int h) {
        // Both specs are EXACTLY, so the view gets exactly w by h whatever its own layout params
        // say; the touch coordinates in the tests rely on these bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void touch(View v, int action, float y) {
        // The event is dispatched straight to v, so y is in v's own coordinates; x is fixed at 5,
        // inside every view these tests touch.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    @Test
    public void loadMoreFooterIsAddedOnceAndShowsLoadingUntilStopped() {
        LoadMoreListView list = (LoadMoreListView) inflate(R.layout.activity_same_song).findViewById(R.id.same_song_lv);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        assertEquals(1, list.getFooterViewsCount()); // a new adapter (a reload) adds no second footer
        // Position 2 is the first slot after the two adapter rows, which is where the list's
        // wrapper adapter places the footer.
        View footer = list.getAdapter().getView(2, null, list);
        TextView hint = (TextView) footer.findViewById(R.id.tv_load);
        // The hint's parent is the block that startLoadMore and stopLoadMore show and hide,
        // judging by the checks below.
        View content = (View) hint.getParent();
        assertEquals(View.GONE, content.getVisibility());
        list.startLoadMore();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(activity.getString(R.string.jiazaizhong), hint.getText().toString());
        list.stopLoadMore();
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void letterSideBarReportsTheTouchedLetter() {
        View root = inflate(R.layout.fragment_new_singer);
        LetterSideBar bar = (LetterSideBar) root.findViewById(R.id.letter_sb);
        TextView overlay = (TextView) root.findViewById(R.id.dialog);
        final StringBuilder got = new StringBuilder();
        bar.setTextView(overlay);
        bar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                got.append(s);
            }
        });
        layout(bar, 24, 270); // 27 letters, 10 px each: "#", "A", "B", "C", ...
        // y=35 falls in slot 3 ("C"); y=38 stays in "C" and is not reported again; y=5 falls in
        // slot 0 ("#"). That gives "C#", so the listener fires only when the letter changes.
        touch(bar, MotionEvent.ACTION_DOWN, 35);
        touch(bar, MotionEvent.ACTION_MOVE, 38);
        touch(bar, MotionEvent.ACTION_MOVE, 5);
        assertEquals("C#", got.toString());
        assertEquals("#", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Lifting the finger hides the overlay but leaves its last letter in place.
        touch(bar, MotionEvent.ACTION_UP, 5);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void lengthFilterCutsAndReportsOverflow() {
        final int[] overflows = {0};
        EditText edit = new EditText(activity);
        edit.setFilters(new InputFilter[]{new LengthFilter(5) {
            @Override
            public void onCharsOerflow() {
                overflows[0]++;
            }
        }});
        // Three characters fit within the limit of 5, so nothing is reported.
        edit.setText("abc");
        assertEquals(0, overflows[0]);
        // Appending four characters to "abc" would make seven. The filter keeps two of them and
        // reports one overflow for the cut input, not one per dropped character.
        edit.append("defg");
        assertEquals("abcde", edit.getText().toString());
        assertEquals(1, overflows[0]);
    }

    @Test
    public void birthdayWheelsSelectAndClampTheDate() {
        BirthdayDialog dialog = new BirthdayDialog(activity, R.style.dialog_confirm_exit);
        final String[] chosen = new String[1];
        dialog.setBirthdayDialogInterface(new BirthdayDialog.BirthdayDialogInterface() {
            @Override
            public void chooseBirthday(String year, String month, String day) {
                chosen[0] = year + "-" + month + "-" + day;
            }
        });
        dialog.show();
        dialog.setDate("2000", "03", "31");
        WheelView month = (WheelView) dialog.findViewById(R.id.wheelView_month);
        layout(month, 100, 150); // 3 visible items of 50 px
        // The finger moves down 40 px in two 20 px steps, which is most of one 50 px item.
        touch(month, MotionEvent.ACTION_DOWN, 60);
        touch(month, MotionEvent.ACTION_MOVE, 80);
        touch(month, MotionEvent.ACTION_MOVE, 100);
        assertEquals(1, month.getCurrentItem()); // dragged down one item: March -> February
        // CANCEL ends the gesture without an UP, before the selection is read by the OK button.
        touch(month, MotionEvent.ACTION_CANCEL, 100);
        dialog.findViewById(R.id.wheelView_ok).performClick();
        // February 2000 has no day 31. The expected 29 shows the day was clamped to the month's
        // last day, since 2000 is a leap year. The result carries no leading zeros, although
        // setDate was given "03".
        assertEquals("2000-2-29", chosen[0]);
    }

    @Test
    public void tabStripFollowsThePager() {
        View root = inflate(R.layout.activity_song_new);
        // The layout is attached to the activity so the pager's fragments can be added to a
        // container in the window.
        activity.setContentView(root);
        ViewPager pager = (ViewPager) root.findViewById(R.id.song_pager);
        // Three pages titled T0 to T2; the strip makes one tab per page from getPageTitle.
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new Fragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "T" + position;
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) root.findViewById(R.id.song_tabs);
        tabs.setViewPager(pager);
        tabs.setTextColor(0xFF333333);
        tabs.setSelectedTextColor(0xFFFF6A00);
        // The strip's first child holds the tabs, and index 2 is the third tab.
        View strip = ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(2);
        assertNotNull(strip);
        assertEquals("T2", ((TextView) strip).getText().toString());
        // Page 0 is current, so the third tab still has the unselected colour.
        assertEquals(0xFF333333, ((TextView) strip).getCurrentTextColor());
        // Clicking a tab moves the pager, and the strip gives the newly selected tab the selected
        // colour.
        strip.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0xFFFF6A00, ((TextView) strip).getCurrentTextColor());
    }

    @Test
    public void shareSheetActionsHandOnTheLinkAndFreeTheSheet() {
        // No method is overridden; the test checks only the sheet's effects.
        CustomShareDialog.ShareStateChandeCallback callback = new CustomShareDialog.ShareStateChandeCallback() {
        };
        // The sheet is shown by the util, and ShadowDialog.getLatestDialog picks it up.
        CustomShareDialogUtil.shareFindFriends(activity, callback, "join me");
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cv_share_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareSongByChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat action sends the find-friends URL inside a ShareTypeInfo under the "shareInfo"
        // extra.
        assertEquals(CustomShareDialogUtil.SHARE_FINDFIRENDS_URL, ((ShareTypeInfo) chat.getSerializableExtra("shareInfo")).getUrl());
        // Choosing an action dismisses the sheet.
        assertFalse(sheet.isShowing());

        CustomShareDialogUtil.shareFindFriends(activity, callback, "join me"); // a closed sheet lets the next one open
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        next.findViewById(R.id.cv_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy action puts the URL in the clipboard's first item.
        assertEquals(CustomShareDialogUtil.SHARE_FINDFIRENDS_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The static flag is cleared after copying as well, so a later shareFindFriends call can
        // open a new sheet.
        assertFalse(CustomShareDialogUtil.isShowing);
    }
}
