package in.dallanor.karaoke.ui.message;

import android.widget.BaseAdapter;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MessageCommentsAdapter;
import in.dallanor.karaoke.commbean.News;

import java.util.List;

/**
 * Comments on my recordings and replies to mine (codes 202, 205); a row opens the comments.
 */
public class MessageCommentsActivity extends MessageListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.base_message_comment;
    }

    @Override
    protected int[] getCodes() {
        return new int[]{202, 205};
    }

    @Override
    protected BaseAdapter createAdapter(List<News> news) {
        return new MessageCommentsAdapter(news, this);
    }
}
