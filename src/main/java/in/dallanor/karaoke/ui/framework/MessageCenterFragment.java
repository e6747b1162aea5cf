/*
 * Shows the logged-in user's chat list with two toolbar actions, or a login prompt when nobody is
 * logged in. refresh runs on resume and each time the tab is shown again, and starts the base
 * class's AsyncTask template. Its background step reads rows from NewsDataBase, fills each row's
 * name, unread count and latest notice by the row's code, and stores them in mLoaded. The post
 * step copies mLoaded into the list the adapter holds, so that list only changes on the main
 * thread. A row click opens the screen for its code.
 */
package in.dallanor.karaoke.ui.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.ChatItemAdapter;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.message.MessageCommentsActivity;
import in.dallanor.karaoke.ui.message.MessageFansActivity;
import in.dallanor.karaoke.ui.message.MessageLeaveMessageActivity;
import in.dallanor.karaoke.ui.message.MessageLikeActivity;
import in.dallanor.karaoke.ui.message.MessageNoticeActivity;
import in.dallanor.karaoke.ui.message.chat.ChatBoardActivity;
import in.dallanor.karaoke.ui.message.chat.FindChatTargetActivity;
import in.dallanor.karaoke.ui.message.invite.FindFriendsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab: the logged-in user's chat list (chats, greetings and the five notice rows seeded
 * by NewsDataBase) with unread counts. A row opens its chat or its notice list.
 */
public class MessageCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter's backing list; changed only in asyncTaskOnPostExecute, on the main thread.
     */
    private final ArrayList<ChatList> mChatLists = new ArrayList<ChatList>();
    /**
     * Handoff from the background step to the post step, guarded by its own lock.
     */
    private final List<ChatList> mLoaded = new ArrayList<ChatList>();
    private ChatItemAdapter mAdapter;
    private View mLoginView;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // Uses the toolbar instead of the base title bar; setTitleText writes the title into both.
        hideTitleBar();
        mToolbar.setVisibility(View.VISIBLE);
        setTitleText(R.string.base_tab_message);
        // Two toolbar actions: find friends to follow, and a new chat with someone.
        mToolbar.getMenu().add(Menu.NONE, R.id.message_center_find_friends, Menu.NONE, R.string.find_friends)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().add(Menu.NONE, R.id.message_center_new_chat, Menu.NONE, R.string.message_center_new_chat)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item other than find-friends opens the new-chat target screen.
                startActivity(new Intent(mContext, item.getItemId() == R.id.message_center_find_friends
                        ? FindFriendsActivity.class : FindChatTargetActivity.class));
                return true;
            }
        });
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        ListView listView = (ListView) view.findViewById(R.id.message_center_list);
        mAdapter = new ChatItemAdapter(mContext, mChatLists);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mLoginView = view.findViewById(R.id.message_center_login);
        mLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host context is an Activity.
                LoginManager.loadLoginPageWithDialog((Activity) mContext);
            }
        });
        return view;
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return true;
    }

    @Override
    public void onLeftBtnClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a hidden fragment does not call onResume, so a tab switch reloads here.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Reloads the rows off the main thread, or asks for a login.
     */
    public void refresh() {
        // While logged out only the prompt shows, and the list keeps whatever rows it already had.
        if (LoginManager.needLogin()) {
            mLoginView.setVisibility(View.VISIBLE);
        } else {
            mLoginView.setVisibility(View.GONE);
            // The user id arrives in the background step as params[0].
            asyncTaskOnExecute(LoginManager.getLoginUserID());
        }
    }

    @Override
    protected boolean asyncTaskDoInBackground(String... params) {
        String uid = params[0];
        NewsDataBase db = NewsDataBase.getInstance(mContext);
        List<ChatList> rows = db.getChatList(uid, "1");
        for (ChatList row : rows) {
            int name = 0;
            int[] codes = null;
            // Chat rows (301) count unread by sender, and the greeting row (302) counts unread
            // from people not followed. Notice rows get a name and a set of news codes; for
            // example, a 407 row sums unread news of codes 202 and 205 and shows the latest of
            // those.
            switch (row.getCode()) {
                case 301:
                    row.setNoRead(db.getUnReadCountBySenderUid(String.valueOf(row.getUid())));
                    break;
                case 302:
                    row.setSenderName(mContext.getString(R.string.base_message_hello));
                    row.setNoRead(db.getUnReadCountByNoFollow(uid));
                    break;
                case 101:
                    name = R.string.base_message_notice;
                    codes = new int[]{101};
                    break;
                case 201:
                    name = R.string.base_message_fans;
                    codes = new int[]{201};
                    break;
                case 204:
                    name = R.string.base_message_like;
                    codes = new int[]{204};
                    break;
                case 407:
                    name = R.string.base_message_comment;
                    codes = new int[]{202, 205};
                    break;
                case 409:
                    name = R.string.base_message_leave;
                    codes = new int[]{203, 206};
                    break;
            }
            // Rows with code 301, 302 or an unknown code keep the name and text they were loaded
            // with.
            if (codes != null) {
                row.setSenderName(mContext.getString(name));
                row.setNoRead(db.getUnReadCount(codes, uid));
                News news = db.getLatestNews(codes, uid);
                // Only a notice with a positive date replaces the row's text and time; empty
                // content falls back to the sender's name.
                if (news != null && news.getDate() > 0) {
                    row.setLatest_content(TextUtils.isEmpty(news.getContent()) ? news.getFromName() : news.getContent());
                    row.setSendDate(news.getDate());
                }
            }
        }
        // Swaps the whole set under the lock, so the post step never sees a half-filled list.
        synchronized (mLoaded) {
            mLoaded.clear();
            mLoaded.addAll(rows);
        }
        return true;
    }

    @Override
    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
        // Clears and refills in place, because the adapter holds this very list object.
        mChatLists.clear();
        synchronized (mLoaded) {
            mChatLists.addAll(mLoaded);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mChatLists directly, because this code adds no header rows.
        ChatList row = mChatLists.get(position);
        Intent intent = new Intent();
        switch (row.getCode()) {
            case 301:
                intent.setClass(mContext, ChatBoardActivity.class);
                // The whole row goes to the chat screen as an extra, so ChatList must be
                // Serializable or Parcelable.
                intent.putExtra("chatListItem", row);
                intent.putExtra("saveChatList", false);
                break;
            case 101:
                intent.setClass(mContext, MessageNoticeActivity.class);
                break;
            case 201:
                intent.setClass(mContext, MessageFansActivity.class);
                break;
            case 204:
                intent.setClass(mContext, MessageLikeActivity.class);
                break;
            case 407:
                intent.setClass(mContext, MessageCommentsActivity.class);
                break;
            case 409:
                intent.setClass(mContext, MessageLeaveMessageActivity.class);
                break;
        }
        // The greeting list (302) has no screen of its own.
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
    }
}
