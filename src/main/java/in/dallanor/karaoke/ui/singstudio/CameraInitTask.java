package in.dallanor.karaoke.ui.singstudio;

import android.os.AsyncTask;

/**
 * First camera setup of SingMVActivity: opens the camera off the main thread, then marks the
 * camera view as loaded and attaches the camera and effect views (message 6).
 */
class CameraInitTask extends AsyncTask<String, Void, Boolean> {

    private SingMVActivity mActivity;

    CameraInitTask(SingMVActivity activity) {
        this.mActivity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return mActivity.musicRECMVManager != null && mActivity.musicRECMVManager.setCamera();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result && !mActivity.isFinishing()) {
            mActivity.cameraViewFirstLoaded = true;
            mActivity.sendMsg(6, 0, 300);
        }
    }
}
