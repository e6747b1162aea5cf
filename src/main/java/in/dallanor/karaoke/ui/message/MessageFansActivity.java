/*
 * Supplies the message-list base with the follower notices: its title, the single code 201 and the
 * adapter that draws those rows.
 */
package in.dallanor.karaoke.ui.message;

import android.widget.BaseAdapter;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MessageFansAdapter;
import in.dallanor.karaoke.commbean.News;

import java.util.List;

/**
 * New followers (code 201); a row opens the follower's profile.
 */
public class MessageFansActivity extends MessageListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.base_message_fans;
    }

    @Override
    protected int[] getCodes() {
        // Passed to NewsDataBase.getComments by the base class's page loader.
        return new int[]{201};
    }

    @Override
    protected BaseAdapter createAdapter(List<News> news) {
        return new MessageFansAdapter(news, this);
    }
}
