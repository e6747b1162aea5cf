/*
 * No-op OnUpdateListener whose callbacks are all empty, so a subclass overrides only what it
 * needs. MVRecorder calls such a listener in three cases: onMergeProgress with values from 0 to 99
 * while saving, onMergeOver once the save finishes, and onError(3) when opening the camera fails.
 */
package in.dallanor.karaoke.interfaces.defaultimplements;

import in.dallanor.karaoke.utils.OnUpdateListener;

public class OnDefaultUpdateListener implements OnUpdateListener {

    @Override
    public void onUpdate(long playTime, long total) {

    }

    @Override
    public void onTimeUpdate(long playTime, long total) {
    }

    @Override
    public void onUpdateProgressBar(long playTime, long total) {

    }

    @Override
    public void onUpdateVolume(double val) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(int mode) {

    }

    @Override
    public void onMergeProgress(int val) {

    }

    @Override
    public void onMergeOver() {

    }
}
