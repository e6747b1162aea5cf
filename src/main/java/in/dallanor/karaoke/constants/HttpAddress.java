package in.dallanor.karaoke.constants;

public class HttpAddress {
    /**
     * Update check (CheckUpdatesTask), on the API host of the other system calls.
     */
    public static final String APP_UPDATE = "http://api.karaoke-app.example/system/checkUpdate";
}
