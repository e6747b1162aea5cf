/*
 * A key and value pair that UploadRequest adds as one multipart form field.
 */
package in.dallanor.karaoke.net.okhttp;

/**
 * One form field.
 */
public class Param {

    public String key;
    public String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
