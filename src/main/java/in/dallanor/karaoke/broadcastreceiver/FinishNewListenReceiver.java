/*
 * Relays the FINISH_NEWLISTEN broadcast to a callback given at construction, passing on the
 * seekbar_progress extra.
 */
package in.dallanor.karaoke.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishNewListenReceiver extends BroadcastReceiver {

    public static final String FINISH_NEWLISTEN = "finish_newlisten";
    public FinishNewListenCallback finishCallback;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Defaults to 0 when the extra is absent.
        int finishProgress = intent.getIntExtra("seekbar_progress", 0);
        // The value read here is thrown away, and isMv is never called from this receiver.
        intent.getBooleanExtra("is_type", false);
        if (action.equals(FinishNewListenReceiver.FINISH_NEWLISTEN)) {
            finishCallback.finishCompCallback(finishProgress);
        }
    }

    /**
     * The callback is required, since onReceive calls it with no null check.
     */
    public FinishNewListenReceiver(FinishNewListenCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public interface FinishNewListenCallback {
        void finishCompCallback(int progress);
        void isMv(boolean isMv);
    }

}
