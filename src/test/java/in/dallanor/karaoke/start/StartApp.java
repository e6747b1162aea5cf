package in.dallanor.karaoke.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.ui.init.LauncherActivity;
import in.dallanor.karaoke.ui.init.NewGuideActivity;

/**
 * The start (README): Robolectric as the host launches LauncherActivity as the launcher would, then starts
 * each screen the app asks for, and writes a PNG of every screen it reaches to target/screens/. As a user would,
 * it answers the update offer with "later" and taps the guide's "start"; then it starts the app a second time,
 * which skips the guide.
 * Run alone: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has shared storage
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = run(dir, 1);
        run(dir, n); // a second start: the guide has been seen
    }

    /** Launches the app as the launcher does and follows the screens it opens; returns the next PNG number. */
    private static int run(File dir, int n) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        for (int screens = 0; activity != null && screens < 4; screens++, n++) {
            Intent next = waitForNext(activity);
            String name = n + "-" + activity.getClass().getSimpleName();
            save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next == null && dialog != null && dialog.isShowing()) {
                save(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
                dialog.findViewById(R.id.btn_cancle).performClick(); // the update offer: the user answers "later"
                next = waitForNext(activity);
            }
            if (next == null && activity instanceof NewGuideActivity) {
                activity.findViewById(R.id.guide_start).performClick(); // the user taps "start"
                next = waitForNext(activity);
            }
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return n;
    }

    /** Lets the app run, its clock going with the wall clock, until it starts another screen (null if it asks the user first, or after 12 s, time for the pictures to arrive). */
    private static Intent waitForNext(Activity shown) throws Exception {
        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(shown).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next != null || dialog != null && dialog.isShowing()) {
                return next;
            }
        }
        return null;
    }

    private static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
