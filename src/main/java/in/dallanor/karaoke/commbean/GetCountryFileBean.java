package in.dallanor.karaoke.commbean;

/**
 * Reply of /cdn/get (Gson): the file's version stamp and its download URL.
 */
public class GetCountryFileBean {

    private String timestamp;
    private String url;

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }
}
