/*
 * Pauses the shared IsingPlayerManager while a phone call rings or is active, and resumes it when
 * the line goes idle, but only if it was playing before the call. The first broadcast that is not
 * an outgoing call registers a call-state listener once for the whole process. That listener then
 * reads and writes the player and flag fields of the receiver instance that registered it.
 */
package in.dallanor.karaoke.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import in.dallanor.karaoke.player.IsingPlayerManager;

public class PhoneReceiver extends BroadcastReceiver {

    Context context;

    private IsingPlayerManager playerManager;

    /**
     * Records whether the player was set to play when the call began. A resume on idle happens
     * only if this is true, and the flag is cleared after each idle.
     */
    private boolean playWhenReadyStatus;

    /**
     * Static, so that later receiver instances do not register another listener.
     */
    private static boolean listenerRegistered;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        playerManager = IsingPlayerManager.getInstance(context);

        System.out.println("action"+intent.getAction());
        // Outgoing-call broadcasts are skipped. The first other action registers the call-state
        // listener once for the process.
        if(!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL") && !listenerRegistered){
            listenerRegistered = true;
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(listener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    PhoneStateListener listener=new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch(state){
                // For example, ringing while playing sets the flag to true and pauses. Answering
                // keeps it true, and hanging up resumes the player and clears the flag.
                case TelephonyManager.CALL_STATE_IDLE:
                    if(playerManager != null && playWhenReadyStatus){
                        playerManager.resume();
                    }
                    playWhenReadyStatus = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if(playerManager != null){
                        playWhenReadyStatus = playerManager.getPlayWhenReadyStatus();
                        playerManager.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if(playerManager != null){
                        // The OR keeps a true value saved during ringing, so answering the call
                        // does not overwrite it. An outgoing call goes straight to off-hook, so
                        // the status is read here instead.
                        playWhenReadyStatus = playWhenReadyStatus || playerManager.getPlayWhenReadyStatus();
                        playerManager.pause();
                    }
                    break;
            }
        }
    };
}
