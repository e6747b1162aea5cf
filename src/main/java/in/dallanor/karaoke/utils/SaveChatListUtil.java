/*
 * Keeps the chat list and say-hello list in the news database in step with server data, and counts
 * unread items, each task on a new background thread. Server chat contents go to the say-hello
 * list when the sender is not followed and to the chat list otherwise. Codes 301 and 302 then
 * remove the sender from say-hello and post a GAAO_REFRESH_CHAT_INFO event. Unread totals and
 * shared song details go back to the caller as Handler messages. One lazily created instance is
 * shared, and the counting thread writes its appLang field.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.net.task.ListenTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.login.LoginManager;

import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SaveChatListUtil {
    /**
     * Set by the language callbacks inside checkNewsAndChatUnReadCount's thread just before it is
     * read there; shared by every call on the singleton.
     */
    private String appLang ;
    private static SaveChatListUtil saveChatListUtil;
    public static SaveChatListUtil getInstance() {
        if (saveChatListUtil == null) {
            saveChatListUtil = new SaveChatListUtil();
        }
        return saveChatListUtil;
    }

    /**
     * One thread handles the whole list in order. getContentType must be non-null because equals
     * is called on it. SHARE messages store a localized text instead of their content.
     */
    public void saveOrUpdateChatListFromServer(final Context context , final List<ChatContent> chatContents , final boolean isSetUnRead) {
        new Thread(){
            public void run() {
                String loginUid = LoginManager.getLoginUserID();
                for (ChatContent chatContent : chatContents) {
                    ChatList chatList = new ChatList();
                    chatList.setUid(chatContent.getUid());
                    chatList.setSenderName(chatContent.getSenderName());
                    chatList.setHeadImage(chatContent.getHeadImg());
                    chatList.setLatest_content(chatContent
                            .getContentType().equals("SHARE") ? context.getString(R.string.share_song_by_chat_content) : chatContent.getContent());
                    chatList.setIsFollow(chatContent.getIsFollow());
                    chatList.setCode(chatContent.getCode());
                    chatList.setSendDate(chatContent.getSendDate());
                    // An isFollow of 0 sends the entry to the say-hello list. Any other value,
                    // including the 1 that SaveNewsUtils sets, sends it to the chat list.
                    if (chatContent.getIsFollow() == 0) {
                        NewsDataBase.getInstance(context).saveSayHelloList(
                                chatList , loginUid);
                    } else {
                        NewsDataBase.getInstance(context).saveChatList(chatList , loginUid);
                    }
                    // removeListItemFromSayHello starts yet another thread, so its deletion and
                    // event can land after later items of this loop are saved.
                    if (chatContent.getCode() == 301
                            || chatContent.getCode() == 302) {
                        removeListItemFromSayHello(context , chatList ,
                                loginUid , true , chatContent , isSetUnRead);
                    }
                }
            };
        }.start();
    }

    /**
     * Same mapping for a single item, except that the content is stored as is, even for SHARE
     * messages.
     */
    public void saveOrUpdateChatListFromServer(final Context context , final ChatContent chatContent , final boolean isSetUnRead) {
        new Thread(){
            public void run() {
                String loginUid = LoginManager.getLoginUserID();

                ChatList chatList = new ChatList();
                chatList.setUid(chatContent.getUid());
                chatList.setSenderName(chatContent.getSenderName());
                chatList.setHeadImage(chatContent.getHeadImg());
                chatList.setLatest_content(chatContent.getContent());
                chatList.setIsFollow(chatContent.getIsFollow());
                chatList.setCode(chatContent.getCode());
                chatList.setSendDate(chatContent.getSendDate());
                if (chatContent.getIsFollow() == 0) {
                    NewsDataBase.getInstance(context).saveSayHelloList(
                            chatList , loginUid);
                } else {
                    NewsDataBase.getInstance(context).saveChatList(chatList , loginUid);
                }
                if (chatContent.getCode() == 301
                        || chatContent.getCode() == 302) {
                    removeListItemFromSayHello(context , chatList ,
                            loginUid , true , chatContent , isSetUnRead);
                }
            };
        }.start();
    }

    public void saveNewChatList(final Context context , final ChatList chatList , final String loginUid){
        new Thread(){
            @Override
            public void run() {
                // save chat list
                NewsDataBase.getInstance(context).saveChatList(chatList , loginUid);
            }


        }.start();
    }

    /**
     * With check true the ChatList is passed to the delete; with false only the uid and user are.
     * The deletion and the count use the current login id, while the chat list cleanup uses
     * loginUid.
     */
    public void removeListItemFromSayHello(final Context context , final ChatList chatList ,
                                           final String loginUid , final boolean check ,
                                           final ChatContent chatContent , final boolean isSetUnRead) {
        new Thread(){
            @Override
            public void run() {
                if (check) {
                    NewsDataBase.getInstance(context).deleteSayHelloListItem(
                            String.valueOf(chatList.getUid()) ,
                            LoginManager.getLoginUserID() , chatList);
                } else {
                    NewsDataBase.getInstance(context).deleteSayHelloListItem(
                            String.valueOf(chatList.getUid()) ,
                            LoginManager.getLoginUserID());
                }

                // Once the say-hello list is empty, its "302" entry is dropped from the chat list
                // as well.
                if (NewsDataBase.getInstance(context)
                        .getChatSayHelloListCount(LoginManager.getLoginUserID()) == 0) {
                    NewsDataBase.getInstance(context).deleteSayHelloInChatList("302",
                            loginUid);
                }
                // Listeners on GAAO_REFRESH_CHAT_INFO get isSetUnRead plus the original
                // ChatContent under the key "chatContent".
                HashMap<String, Object> booleanChatContentHashMap = new HashMap<>();
                booleanChatContentHashMap.put("chatContent",chatContent);
                EventBus.getDefault().post(new EventMessage(isSetUnRead,booleanChatContentHashMap) ,
                        "GAAO_REFRESH_CHAT_INFO");
            }

        }.start();
    }

    /**
     * The result arrives as a Handler message: what is -1, obj is the filtered notice list and
     * arg1 is the total unread count.
     */
    public void checkNewsAndChatUnReadCount(final Context context , final String loginId,
                                            final Handler handler) {
        new Thread(){
            @Override
            public void run() {
                final int unReadMessageCount = NewsDataBase.getInstance(context).getChatUnReadCount(loginId);
                // Adds unread chats to unread news of codes 201 to 206. For example, 3 chats and 2
                // news give 5 before notices are counted.
                final int sumCount = unReadMessageCount + NewsDataBase.
                        getInstance(context).getUnReadCount(new int[]{206, 203, 205, 202, 201, 204},loginId);

                // en and any other language map to "EN", and hi_IN maps to "IN". The value picks
                // the notices to load and keep below.
                LanguageUtil languageUtil = new LanguageUtil() {
                    @Override
                    public void others() {
                        appLang = "EN";
                    }

                    @Override
                    public void en() {
                        appLang = "EN";

                    }

                    @Override
                    public void hi_IN() {
                        appLang = "IN";

                    }
                };

                languageUtil.dispatchLanguage();

                List<News> noticeList = NewsDataBase.getInstance(context).getComments(1, 20,
                        0L, new int[]{101}, LoginManager.getLoginUserID(),
                        GaaoSharedPref.getLibraryType(), appLang);

                // Counting from the end lets remove(i) drop an item without shifting the ones not
                // yet visited. A notice is kept when its lang is empty, equals the library type or
                // equals appLang; lang must be non-null. Example: a sum of 5 plus 1 unread kept
                // notice gives arg1 6.
                int noticeUnRead = 0 ;
                // drop notices in another language, count the unread rest
                for (int i = noticeList.size() - 1; i >= 0; i--) {

                    News news = noticeList.get(i);
                    String lang = news.getLang();
                    if (lang.equals("") || lang.equals(GaaoSharedPref.getLibraryType()) ||
                            lang.equals(appLang)) {
                        if (news.getRead() == 0) {
                            noticeUnRead += 1;
                        }
                    } else {
                        noticeList.remove(i);
                    }

                }
                // sendMessage hands the result to the handler's own thread, so UI work stays off
                // this background thread.
                Message message = new Message();
                message.obj = noticeList;
                message.arg1 = sumCount + noticeUnRead;
                message.what = -1;
                handler.sendMessage(message);
            }

        }.start();
    }

    /**
     * Both callbacks send what 5 with arg1 set to the list position. Only success sets obj, so a
     * null obj marks a failed lookup.
     */
    public void GetShareSongInfoById(final String songId,  final Handler handler, final Context context,
                                     final int position, final long sendDate) {
        ListenTask listenTask = new ListenTask(context, songId) {

            @Override
            public void onTaskSucceed(final FeedInfo retList) {

                Message message = new Message();
                message.what = 5;
                message.obj = retList;
                message.arg1 = position;
                handler.sendMessage(message);
                new Thread(){
                    @Override
                    public void run() {
                        // Runs on its own thread after the handler message is sent, passing
                        // sendDate as a string together with the fetched FeedInfo.
                        NewsDataBase.getInstance(context).updateContentInnerSongInfo(String.valueOf(sendDate), retList);

                    }
                }.start();
            }

            @Override
            public void onTaskErr(Exception e) {
                Message message = new Message();
                message.what = 5;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        };
        listenTask.execute();
    }


}
