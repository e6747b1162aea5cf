/*
 * Configures the shared message list for guestbook notices: title, codes and row adapter.
 */
package in.dallanor.karaoke.ui.message;

import android.widget.BaseAdapter;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MessageLeaveMessageAdapter;
import in.dallanor.karaoke.commbean.News;

import java.util.List;

/**
 * Guestbook messages and replies (codes 203, 206); a row opens the guestbook.
 */
public class MessageLeaveMessageActivity extends MessageListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.base_message_leave;
    }

    @Override
    protected int[] getCodes() {
        // Both codes are fetched in one query, so guestbook messages and replies share one list
        // and one paging order.
        return new int[]{203, 206};
    }

    @Override
    protected BaseAdapter createAdapter(List<News> news) {
        return new MessageLeaveMessageAdapter(news, this);
    }
}
