package in.dallanor.karaoke;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Shared by the job tests: lets the app's threads, network calls and main looper run until a condition holds. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Idles the main looper until {@code condition} is true; fails after {@code timeoutMs}. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 10000);
    }
}
