/*
 * Configures the shared message list for like notices and adds a way to play the liked recording.
 */
package in.dallanor.karaoke.ui.message;

import android.widget.BaseAdapter;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MessageLikeAdapter;
import in.dallanor.karaoke.commbean.News;

import java.util.List;

/**
 * Likes of my recordings (code 204); a row plays the recording.
 */
public class MessageLikeActivity extends MessageListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.base_message_like;
    }

    @Override
    protected int[] getCodes() {
        return new int[]{204};
    }

    @Override
    protected BaseAdapter createAdapter(List<News> news) {
        return new MessageLikeAdapter(news, this);
    }

    /**
     * Turns the numeric recording id into the string that playSong expects, which loads the
     * recording behind a loading dialog.
     */
    public void getMusicInfo(long targetId) {
        playSong(this, String.valueOf(targetId));
    }
}
