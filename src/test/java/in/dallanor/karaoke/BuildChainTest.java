package in.dallanor.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
