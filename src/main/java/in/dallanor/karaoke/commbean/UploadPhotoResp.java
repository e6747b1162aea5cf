/*
 * Public-field holder for a photo upload response: code, message, picture id and paths.
 */
package in.dallanor.karaoke.commbean;

/**
 * 网络请求响应
 */
public class UploadPhotoResp {
    public String mCode;
    public String mMessage;
    public String mPictureID;
    public String mRelativePicPath;
    public String mPicturePath;
}
