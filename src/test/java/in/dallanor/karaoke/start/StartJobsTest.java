/*
 * Drives LauncherActivity through Robolectric and checks where it routes: to the guide on a first
 * start and to the main screen afterwards, to the message tab or an event page for notification
 * extras, and through the country and content-filter imports that run in the background. Every
 * launch goes through launch(), which waits for the update dialog, answers it with its cancel
 * button, then waits for the screen the splash starts. Screens named by the returned intents are
 * then built with start(). Order matters inside each test, because a second launch depends on the
 * state the first one left behind.
 */
package in.dallanor.karaoke.start;

import static in.dallanor.karaoke.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.database.ContentFilterDataBase;
import in.dallanor.karaoke.database.CountryDataBase;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.framework.MessageCenterFragment;
import in.dallanor.karaoke.ui.init.LauncherActivity;
import in.dallanor.karaoke.ui.init.NewGuideActivity;

/** Launch and routing, and the app's initialisation, from LauncherActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /** Starts the splash, answers the stand-in server's update offer with "later", returns the screen it opens. */
    private static Intent launch(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume, so the splash begins its
        // start-up work before any polling.
        Activity splash = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // launch() expects the update offer on every start it makes; it only goes on once the
        // dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        // btn_cancle is the "later" answer; the next screen is awaited only after it.
        offer.findViewById(R.id.btn_cancle).performClick();
        // A one-element array lets the lambda keep the intent it polls for, since a lambda cannot
        // assign a local; getNextStartedActivity removes the intent from the shadow's queue, so it
        // is read once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The splash is expected to finish itself once it has routed.
        assertTrue(splash.isFinishing());
        return next[0];
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void launchShowsTheGuideOnceThenTheMainScreen() throws Exception {
        Intent next = launch(launcherIntent());
        assertEquals(NewGuideActivity.class.getName(), next.getComponent().getClassName());
        // The intent for the guide must carry the "login" extra set to true.
        assertTrue(next.getBooleanExtra("login", false));
        NewGuideActivity guide = start(NewGuideActivity.class, next);
        // guide_start is the guide's start button; tapping it must lead straight to
        // GaaoFragmentActivity.
        guide.findViewById(R.id.guide_start).performClick();
        assertEquals(GaaoFragmentActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second start in the same test, after the guide was passed, must skip it and go to the
        // main screen.
        assertEquals(GaaoFragmentActivity.class.getName(), launch(launcherIntent()).getComponent().getClassName());
    }

    @Test
    public void notificationTypesRouteToTheirScreens() throws Exception {
        Intent main = launch(launcherIntent().putExtra("broadcastType", "gaao_broadcast_message_main"));
        // A message broadcastType turns into click=1 on the main screen's intent, which then shows
        // MessageCenterFragment in main_tab_content.
        assertEquals(1, main.getIntExtra("click", 0));
        GaaoFragmentActivity home = start(GaaoFragmentActivity.class, main);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_tab_content) instanceof MessageCenterFragment);
        ActivityController<GaaoFragmentActivity> running = Robolectric.buildActivity(GaaoFragmentActivity.class).setup();
        // newIntent delivers the extra to an already resumed main screen; idling the main looper
        // lets the fragment change it posts run before the check.
        running.newIntent(new Intent().putExtra("click", 1)); // a notification tap while the main screen runs
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(running.get().getSupportFragmentManager().findFragmentById(R.id.main_tab_content) instanceof MessageCenterFragment);

        Bundle event = new Bundle();
        event.putString("event_id", "7");
        // An event notification carries its event as a Bundle under gaao_broadcast_bundle; the
        // launcher must lift event_id "7" out of it onto the EventHome intent.
        Intent next = launch(launcherIntent().putExtra("broadcastType", "gaao_broadcast_announcements_event")
                .putExtra("gaao_broadcast_bundle", event));
        assertEquals(EventHome.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("event_id"));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void appImportsCountriesAndFilterThenRefreshesTheFilterFromTheServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has shared storage
        launch(launcherIntent());
        // Both preference flags mark the imports as written; the longer 20000 wait covers the
        // background import work.
        waitFor(() -> GaaoSharedPref.getWriteJsonEN() && GaaoSharedPref.getContentFilterWriteState(), 20000);
        assertFalse(CountryDataBase.getInstance(RuntimeEnvironment.getApplication(), "EN").getCountriesAll().isEmpty());
        assertFalse(ContentFilterDataBase.getInstance().getAllContentFilter().isEmpty());
        // The timestamp from the bundled import is kept so the second start can be seen replacing
        // it.
        String bundled = GaaoSharedPref.getContentFilterTimeStamp();

        launch(launcherIntent()); // the next start asks the server for a newer list
        waitFor(() -> !bundled.equals(GaaoSharedPref.getContentFilterTimeStamp()), 20000);
        // The list refreshed from the server includes "badword".
        assertTrue(ContentFilterDataBase.getInstance().getAllContentFilter().contains("badword"));
    }
}
