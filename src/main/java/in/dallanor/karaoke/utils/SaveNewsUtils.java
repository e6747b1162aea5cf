/*
 * Fetches news from the server, saves every item, and turns each into a chat-list row so system
 * messages appear among chats. A static isLoading flag guards saveNews: it is set after the task
 * starts and cleared in both callbacks, and calls in between do nothing. On success the rows are
 * deduplicated by uid, handed to SaveChatListUtil as unread, and the raw list is posted on
 * GAAO_REFRESH_NEWS_INFO.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;

import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.net.task.GetHttpNewsTask;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class SaveNewsUtils {

    private static boolean isLoading;

    public static void saveNews(final Context context) {
        if (!isLoading) {

            GetHttpNewsTask getHttpNewsTask = new GetHttpNewsTask(context) {

                @Override
                public void onTaskSucceed(final List<News> retList) {
                    isLoading = false;
                    ArrayList<ChatContent> chatContentsNoRepetition = new ArrayList<ChatContent>();
                    for (News news : retList) {
                        final int code = news.getCode();
                        NewsDataBase.getInstance(context).saveNews(news);
                        ChatContent packagingChatContent = packagingChatContent(news, context);
                        chatContentsNoRepetition.add(packagingChatContent);
                        if (code == 101) {
                            FlurryUtils.logEvent_message_announcements_receive(news.getId());
					        AFUtils.logEvent_message_announcements_receive(context, news.getId());
                        }
                    }

                  /*
                     *  通过循环删除重复元素  在循环中修改集合元素 因此需要从后往前遍历
                   */
                    for (int i = 0; i < chatContentsNoRepetition.size() - 1; i++) {
                        // Keeps the first row for each uid. For example, uids 407, 101, 407, 409
                        // become 407, 101, 409.
                        for (int j = chatContentsNoRepetition.size() - 1; j > i; j--) {
                            if (chatContentsNoRepetition.get(j).getUid() == chatContentsNoRepetition.get(i).getUid()) {
                                chatContentsNoRepetition.remove(j);
                            }
                        }
                    }

                     // An empty news list also posts no refresh event.
                     if (!chatContentsNoRepetition.isEmpty()) {
                        SaveChatListUtil.getInstance().saveOrUpdateChatListFromServer(context, chatContentsNoRepetition, true);

                        EventBus.getDefault().post(retList, "GAAO_REFRESH_NEWS_INFO");
                    }
                }
				@Override
				public void onTaskErr(Exception e) {
				    isLoading = false;
					// RESP_NO_SHOW is only logged; any other error just clears the flag.
					if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
						Logger.e("强制更新导致的请求失败，不做处理");
					}
				}
            };
            getHttpNewsTask.execute();
            isLoading = true;
        }

    }

    /**
     * News package for chat content
     */
    private static ChatContent packagingChatContent(News news , Context context) {
        ChatContent chatContent = new ChatContent();
        chatContent.setHeadImg(news.getHeadImage());
        // isFollow 1 sends every row to the chat list, never to the say-hello list.
        chatContent.setIsFollow(1);
        chatContent.setSendDate(news.getDate());

        // Codes 202 and 205 share uid 407, and 203 and 206 share 409, so several such news
        // collapse into one chat row after deduplication. Other codes use the code itself as the
        // uid.
        if (news.getCode() == 202
                || news.getCode() == 205) {
            chatContent.setCode(407);
            chatContent.setUid(407L);
        } else if (news.getCode() == 203
                || news.getCode() == 206) {
            chatContent.setCode(409);
            chatContent.setUid(409L);
        } else {
            chatContent.setUid(news.getCode());
            chatContent.setCode(news.getCode());
        }

        chatContent.setIsRead(0);
        chatContent.setContentType("TEXT");
        chatContent.setSenderName(news.getFromName());
        return chatContent;
    }

}
