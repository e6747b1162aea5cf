/*
 * Checks that the build pipeline works under Robolectric. One test reads the package name and the
 * handler mapped to code 401. The other inflates every layout file on disk inside a themed
 * activity.
 */
package in.dallanor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import in.dallanor.karaoke.net.okhttp.responsehandler.NoLoginHandler;
import in.dallanor.karaoke.net.okhttp.responsehandler.ResponseHandlerFactory;

/** Proves the chain: aapt resources, AAR classes and Robolectric on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BuildChainTest {
    @Test
    public void resourcesLoadAndCodesMapToHandlers() {
        assertEquals("in.dallanor.karaoke", RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(ResponseHandlerFactory.getResponseHandler(401) instanceof NoLoginHandler);
    }

    /** Every layout of the app inflates in an activity with the app's theme (custom views, fragments, styles, drawables). */
    @Test
    public void everyLayoutInflates() {
        Application app = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = Robolectric.buildActivity(AppCompatActivity.class).setup().get().getLayoutInflater();
        // This relative path resolves only when the test runs from the module directory.
        String[] names = new File("src/main/res/layout").list();
        // Fails if the directory was not found or was only partly listed.
        assertTrue(names.length > 100);
        for (String name : names) {
            // Strips ".xml" to get the resource name that aapt generated.
            int id = app.getResources().getIdentifier(name.replace(".xml", ""), "layout", app.getPackageName());
            try {
                // Passing a parent with attachToRoot set lets merge-rooted layouts inflate and
                // applies the parent's layout params.
                inflater.inflate(id, new FrameLayout(inflater.getContext()), true);
            } catch (RuntimeException e) {
                // Names the failing layout file in the error.
                throw new AssertionError(name, e);
            }
        }
    }
}
