/*
 * Receives upload callbacks and mirrors them onto the matching row of RecordSongFragment's upload
 * list, then redraws its adapter. Each callback finds the row by upload id through
 * adapter_record.getPositionByUploadId, so record_upload_list must share the adapter's positions.
 * A negative position means the upload is not listed, and only the redraw happens. Progress sets
 * status 1, completion sets status 2, and both error callbacks set status 3.
 */
package in.dallanor.karaoke.ui.songstore.fragment;

import in.dallanor.karaoke.broadcastreceiver.UpSongFlieReceiver;
import in.dallanor.karaoke.commbean.UploadBack;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.ui.login.LoginManager;

class RecordSongUploadListener implements UpSongFlieReceiver.UpSongFlieListener {
    final RecordSongFragment fragment;

    RecordSongUploadListener(RecordSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void startUpFlie(UploadFailSong mUploadFailSong) {

    }

    @Override
    public void continueUpFlie(UploadBack mUploadBack) {
        int position = fragment.adapter_record.getPositionByUploadId(mUploadBack.id);
        if (position >= 0) {
            fragment.record_upload_list.get(position).setRecordStatus(1);
            fragment.record_upload_list.get(position).setProgress(mUploadBack.num);
        }
        fragment.adapter_record.notifyDataSetChanged();
    }

    @Override
    public void stopUpFlie(UploadBack mUploadBack, UserSongAdd mUserSongAdd) {
        int position = fragment.adapter_record.getPositionByUploadId(mUploadBack.id);
        if (position >= 0) {
            fragment.record_upload_list.get(position).setRecordStatus(2);
            fragment.record_upload_list.get(position).setProgress(mUploadBack.num);
            // The row's stored failure record is cleared once the upload completes.
            fragment.record_upload_list.get(position).setUploadFailSong(null);
        }
        fragment.adapter_record.notifyDataSetChanged();
    }

    @Override
    public void errorUpFlie(UploadBack mUploadBack) {
        int position = fragment.adapter_record.getPositionByUploadId(mUploadBack.id);
        if (position >= 0) {
            fragment.record_upload_list.get(position).setRecordStatus(3);
            fragment.record_upload_list.get(position).setProgress(mUploadBack.num);
        }
        fragment.adapter_record.notifyDataSetChanged();
    }

    @Override
    public void UpFlieException(UploadBack mUploadBack) {
        int position = fragment.adapter_record.getPositionByUploadId(mUploadBack.id);
        if (position >= 0) {
            fragment.record_upload_list.get(position).setRecordStatus(3);
            fragment.record_upload_list.get(position).setProgress(mUploadBack.num);
        }
        fragment.adapter_record.notifyDataSetChanged();
        // An exception whose message is RESP_NOLOGIN also opens the login dialog on the fragment's
        // activity; a null exception skips this step.
        if (mUploadBack.mException != null && ResponseCode.RESP_NOLOGIN.equals(mUploadBack.mException.getMessage())) {
            LoginManager.loadLoginPageWithDialog(fragment.mActivity);
        }
    }
}
