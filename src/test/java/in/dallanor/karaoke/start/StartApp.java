package in.dallanor.karaoke.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import in.dallanor.karaoke.AppTestSupport;
import in.dallanor.karaoke.ui.init.LauncherActivity;

/**
 * The start (README): Robolectric as the host launches LauncherActivity as the launcher would, then starts
 * each screen the app asks for, and writes a PNG of every screen it reaches to target/screens/.
 * Run alone: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        for (int n = 1; activity != null && n <= 5; n++) {
            final Activity shown = activity;
            final Intent[] next = new Intent[1];
            try {
                AppTestSupport.waitFor(() -> (next[0] = shadowOf(shown).getNextStartedActivity()) != null, 8000);
            } catch (AssertionError stays) {
                // the screen asks for no other: it is where the app stays
            }
            save(shown, new File(dir, n + "-" + shown.getClass().getSimpleName() + ".png"));
            activity = next[0] == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
