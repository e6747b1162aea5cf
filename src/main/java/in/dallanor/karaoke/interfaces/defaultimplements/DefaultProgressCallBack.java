/*
 * Empty implementation of UploadFileBySocket.ProgressCallBack. Progress, failure and every
 * onUploadSucceeded overload do nothing, so a subclass overrides only what it needs. The overloads
 * differ by result type: a PhotoInfo list, UserSongAdd, UserProfileInfo, BasicResponse, or no
 * result at all.
 */
package in.dallanor.karaoke.interfaces.defaultimplements;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.net.UploadFileBySocket;

import java.util.List;

public class DefaultProgressCallBack implements UploadFileBySocket.ProgressCallBack {
    @Override
    public void onProgressChanged(long currentProgress, long contentLength) {

    }

    @Override
    public void onUploadSucceeded(List<PhotoInfo> photoInfoList) {

    }

    @Override
    public void onUploadSucceeded(UserSongAdd userSongAdd) {

    }

    @Override
    public void onUploadSucceeded(UserProfileInfo userProfileInfo) {

    }

    @Override
    public void onUploadSucceeded(BasicResponse basicResponse) {

    }

    @Override
    public void onUploadSucceeded() {

    }

    @Override
    public void onUploadFailed(Exception e) {

    }
}
