package in.dallanor.karaoke.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

/**
 * The source an {@link IsingPlayer} plays: a media URI (http(s) or a file), fetched with the
 * given user agent.
 */
public class ExtractorRendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    /** Hands the source to the (idle) media player. */
    void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        mediaPlayer.setDataSource(context, uri, Collections.singletonMap("User-Agent", userAgent));
    }
}
