/*
 * Keeps one chat thread in a list shared with its adapter. The list is loaded page by page from
 * NewsDataBase and extended with messages sent here, messages received through the socket
 * service's listener, and messages shared from other screens through the event bus. Each outgoing
 * message is stored first, shown with send state 1, then handed to the service. Its send date is
 * the key by which later state reports (2 sent, 3 failed) find it. The service is found by polling
 * once a second after it is started, and the listener is removed on destroy.
 */
package in.dallanor.karaoke.ui.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.BaseLoadMoreRecyclerViewAdapter;
import in.dallanor.karaoke.adapter.ChatBoardRecyclerViewAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.interfaces.DefaultSendMessageStateChangListener;
import in.dallanor.karaoke.service.WebSocketClientService;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.message.MessageListActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.SaveChatListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The chat thread with one user ("chatListItem", also inside "gaao_broadcast_bundle"), oldest at
 * the top; pulling down at the top loads 20 older messages. Messages go out through
 * WebSocketClientService, whose listener reports them sent or failed (a tap on the failed mark
 * resends) and brings new messages. Nothing is sent while either side has muted the other.
 */
public class ChatBoardActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Oldest first. Adapter position p shows mContents.get(p - 1) because of the head row, so the
     * first message sits at position 1.
     */
    private final List<ChatContent> mContents = new ArrayList<ChatContent>();
    private ChatList mChatList;
    private String mLoginUid;
    private ChatBoardRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private EditText mInput;
    /**
     * Counts the pages loaded so far; it is pre-incremented, so the first query asks for page 1.
     */
    private int mPage;
    /**
     * Null until the polling handler finds the running service; sends made before that are marked
     * failed.
     */
    private WebSocketClientService mService;

    private final DefaultSendMessageStateChangListener mListener = new DefaultSendMessageStateChangListener() {
        @Override
        public void sendSucceed(long clientSendDate) {
            // The states used here are 1 sending, 2 sent and 3 failed, matched by the message's
            // send date.
            updateSendState(clientSendDate, 2);
        }

        @Override
        public void sendFailed(long clientSendDate) {
            updateSendState(clientSendDate, 3);
        }

        @Override
        public void hasNewMessage(ChatContent message) {
            // Messages from other users are ignored here. This chat's messages are marked read in
            // the database before they are shown, so they are not left unread while the chat is
            // open.
            if (message.getUid() == mChatList.getUid()) {
                NewsDataBase.getInstance(mContext).readChatContentBySenderID(String.valueOf(message.getUid()));
                addContent(message);
            }
        }
    };

    /**
     * Waits for the socket service to be up, then listens to it.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The service may not exist yet right after startService. A null result retries one
            // second later, and the loop ends once the listener is set.
            mService = WebSocketClientService.getInstance();
            if (mService == null) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mService.setSendMessageStateChangeListener(mListener);
            }
            return true;
        }
    });

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // The chat arrives inside the broadcast bundle when that bundle is present, and otherwise
        // as a plain extra.
        Bundle bundle = getIntent().getBundleExtra("gaao_broadcast_bundle");
        mChatList = (ChatList) (bundle != null ? bundle.getSerializable("chatListItem")
                : getIntent().getSerializableExtra("chatListItem"));
        mLoginUid = LoginManager.getLoginUserID();
        setTitleTextNoUpper(mChatList.getSenderName());
        View view = inflater.inflate(R.layout.activity_chat_board, container, false);
        mInput = (EditText) view.findViewById(R.id.chat_board_input);
        view.findViewById(R.id.chat_board_send).setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.chat_board_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChatBoardRecyclerViewAdapter(this, mContents,
                LoginManager.getLoginUserInfo().getmAvatarPath(), this, this);
        // The head row is the spinner shown while older messages load.
        mAdapter.setHead();
        mAdapter.setLoadingListener(new BaseLoadMoreRecyclerViewAdapter.Loading() {
            // Only the pull-down refresh loads pages; the load-more callback does nothing.
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // Loads the next older page into the top of the list, then ends the refresh
                // spinner.
                loadPage();
                mAdapter.setRefreshComplate();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        loadPage();
        // getItemCount counts the head row, so with 20 messages the last position is 20, which
        // holds the newest message.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        // Opening the chat marks all of this sender's stored messages read.
        NewsDataBase.getInstance(this).readChatContentBySenderID(String.valueOf(mChatList.getUid()));
        // The service is started before the first poll so that the poll has something to find.
        startService(new Intent(this, WebSocketClientService.class));
        mHandler.sendEmptyMessage(0);
        return view;
    }

    private void loadPage() {
        List<ChatContent> page = NewsDataBase.getInstance(this).getChatContent(String.valueOf(mChatList.getUid()), ++mPage, mLoginUid);
        // The page is reversed before being put at index 0, so the older page stays in display
        // order above what is already loaded and the oldest message stays at the top.
        Collections.reverse(page);
        mContents.addAll(0, page);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification of another chat brings this screen to the front with that chat.
        setIntent(intent);
        // recreate builds a new instance from the new intent, so the chat, its pages and the
        // listener all start over.
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared flag is true only while this screen is resumed.
        GaaoSharedPref.setChatPageIsOpened(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GaaoSharedPref.setChatPageIsOpened(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending poll so it cannot register the listener after destroy, then unhooks the
        // listener from the service.
        mHandler.removeCallbacksAndMessages(null);
        if (mService != null) {
            mService.removeSendMessageStateChangeListener(mListener);
        }
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When a notification opened the chat through the launcher, back first starts the main
        // screen with click 1, as the message lists do.
        if (getIntent().getBooleanExtra("gaao_is_from_launcher", false)) {
            startActivity(new Intent(this, GaaoFragmentActivity.class).putExtra("click", 1));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_board_send:
                send();
                break;
            case R.id.sdv_chat_sender_avatar:
                openProfile(String.valueOf(mChatList.getUid()));
                break;
            case R.id.sdv_chat_loginUser_avatar:
                openProfile(mLoginUid);
                break;
            default:
                // A shared recording plays; the tag is the adapter position, after the head row.
                ChatContent chatContent = mContents.get((Integer) v.getTag() - 1);
                // Only a SHARE row with a recording id plays; a click on any other row does
                // nothing.
                if ("SHARE".equals(chatContent.getContentType()) && !TextUtils.isEmpty(chatContent.getUsersongid())) {
                    MessageListActivity.playSong(this, chatContent.getUsersongid());
                }
                break;
        }
    }

    private void openProfile(String uid) {
        // The profile screen gets an info object holding only the user id.
        UserProfileInfo userProfileInfo = new UserProfileInfo();
        userProfileInfo.mUID = uid;
        startActivity(new Intent(this, ProfileActivity.class).putExtra("gaao_profile_info", userProfileInfo));
    }

    /**
     * Deletes the message after asking; the chat list then shows the last one left.
     */
    @Override
    public boolean onLongClick(View v) {
        final ChatContent chatContent = mContents.get((Integer) v.getTag() - 1);
        getConfirmDialog(this, getString(R.string.message_delete_title), getString(R.string.message_delete_message),
                getString(R.string.queding), getString(R.string.quxiao), new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        NewsDataBase db = NewsDataBase.getInstance(mContext);
                        // The message is deleted from the database and the list before the chat
                        // list summary is rebuilt from the newest remaining message. When no
                        // messages remain, the summary is left as it was.
                        db.deleteChatContent(chatContent, mLoginUid);
                        mContents.remove(chatContent);
                        mAdapter.notifyDataSetChanged();
                        if (!mContents.isEmpty()) {
                            db.updateChatListByDelete(mContents.get(mContents.size() - 1), mChatList, mLoginUid);
                        }
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
        return true;
    }

    private void send() {
        // The text is trimmed, so a message of only spaces is never sent.
        String text = mInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        NewsDataBase db = NewsDataBase.getInstance(this);
        String uid = String.valueOf(mChatList.getUid());
        // These checks run before anything is stored. A count above zero means a mute record
        // exists: the first check is for one set by the login user, the second for one set by the
        // other user.
        if (db.queryIsPullBlackFromInitiative(uid, mLoginUid) > 0) {
            showToast(R.string.black_by_myself);
            return;
        }
        if (db.queryIsPullBlackFromPassivity(uid, mLoginUid) > 0) {
            showToast(R.string.black_by_others);
            return;
        }
        ChatContent chatContent = new ChatContent();
        // The chat partner's id, name and picture go on the message, while the owner is the login
        // user. isSender, isRead and isFollow are all 1 for a message written here.
        chatContent.setUid(mChatList.getUid());
        chatContent.setOwnerId(Long.valueOf(mLoginUid));
        chatContent.setSenderName(mChatList.getSenderName());
        chatContent.setHeadImg(mChatList.getHeadImage());
        chatContent.setContentType("TEXT");
        chatContent.setContent(text);
        // The server's clock, as the socket's first message told it.
        chatContent.setSendDate(SystemClock.elapsedRealtime() - GaaoApplication.timeDifferenceWithServer);
        chatContent.setIsSender(1);
        chatContent.setIsRead(1);
        chatContent.setIsFollow(1);
        // The state stays 1 until the service reports 2 or 3.
        chatContent.setSendState(1);
        chatContent.setCode(301);
        mInput.setText("");
        sendChatContent(chatContent, true);
    }

    /**
     * Sends a message; a new one is first stored, shown and made the chat's latest, a resent one
     * (from the adapter) only goes out again.
     */
    public void sendChatContent(ChatContent chatContent, boolean isNew) {
        // A new message is stored and listed first so the state reports that follow can find it; a
        // resent message already has both.
        if (isNew) {
            NewsDataBase.getInstance(this).saveMessages(chatContent);
            addContent(chatContent);
            mChatList.setLatest_content(chatContent.getContent());
            mChatList.setSendDate(chatContent.getSendDate());
            mChatList.setIsFollow(1);
            // The chat list entry now shows this message as its latest.
            SaveChatListUtil.getInstance().saveNewChatList(this, mChatList, mLoginUid);
        }
        if (mService != null) {
            mService.sendMessage(chatContent.getContentType(), chatContent, mLoginUid, chatContent.getUsersongid());
        } else {
            // With no service the message is marked failed, both in the database (keyed by its
            // send date) and on screen, so its failed mark allows a resend.
            String sendDate = String.valueOf(chatContent.getSendDate());
            NewsDataBase.getInstance(this).updateContentSendState(sendDate, sendDate, "3");
            updateSendState(chatContent.getSendDate(), 3);
        }
    }

    private void addContent(ChatContent chatContent) {
        // New messages always go to the bottom, and the view scrolls to follow them.
        mContents.add(chatContent);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void updateSendState(long sendDate, int state) {
        mAdapter.removeResend(sendDate);
        // Every message with this send date gets the state, not only the first.
        for (ChatContent chatContent : mContents) {
            if (chatContent.getSendDate() == sendDate) {
                chatContent.setSendState(state);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A recording shared with this user from another screen.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "GAAO_REFRESH_CHAT_INFO_WITH_CHATBOARD")
    private void onSharedByChat(EventMessage event) {
        // The event's extra map carries the message under the key chatContent; only a message
        // belonging to this chat is shown.
        ChatContent chatContent = (ChatContent) event.getExtra().get("chatContent");
        if (chatContent.getUid() == mChatList.getUid()) {
            addContent(chatContent);
        }
    }
}
