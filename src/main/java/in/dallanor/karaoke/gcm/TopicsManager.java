/*
 * Builds the GCM topic names the app uses and subscribes or unsubscribes the device to them. Each
 * add or remove first updates the topic list held by GaaoApplication and returns it, then asks
 * InstanceID for a token and calls GcmPubSub. The token fetch and the pub-sub calls use the
 * network and block; RegistrationIntentService calls addTopics and removeTopics on its worker
 * thread. Failures are only logged, and the stored list changes even when the subscribe call
 * fails.
 */
package in.dallanor.karaoke.gcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopicsManager {

    private static final String TAG = "TopicsManager";

    private static final String PROD = "prod-";
    private static final String TEST = "test-";

    /**
     * CONDITION picks the environment prefix, making BASE_TOPICS "/topics/prod-"; every topic name
     * below is built on it.
     */
    private  static final String CONDITION = PROD;
    //总队列
    private List<String> totalTopics = new ArrayList<>();

    private static TopicsManager topicsManager;

    /** topic的前缀 **/
    private static final String BASE_TOPICS = "/topics/"+CONDITION;


    /**
     * mssage 总队列
     */
     public static final String BASE_MESSAGE                  =   BASE_TOPICS + "message-";

    /**
     * 喜歡次數(TYPE_HEARTS_TIMES)
     **/
    public static final String MESSAGE_LIKE = BASE_MESSAGE + "LIKE-";
    /**
     * 評論次數(TYPE_COMMENTS_TIMES)
     **/
     public static final String MESSAGE_COMMENT = BASE_MESSAGE + "COMMENT-";
    /**
     * 留言次數(TYPE_WALL_HELPS_TIMES)
     **/
     public static final String MESSAGE_GUESTBOOK = BASE_MESSAGE + "GUESTBOOK-";
    /**
     * 好友数(TYPE_FANS_TIMES)
     **/
     public static final String MESSAGE_FANS = BASE_MESSAGE + "FANS-";
    /**
     * 私信
     */
     public static final String MESSAGE_MESSAGE = BASE_MESSAGE + "MESSAGE-";
    /**
     * 留言板回复
     */
     public static final String MESSAGE_GUESTBOOK_REPLY = BASE_MESSAGE + "GUESTBOOK_REPLY-";
    /**
     * 评论回复
     */
     public static final String MESSAGE_COMMENT_REPLY = BASE_MESSAGE + "COMMENT_REPLY-";

    /**
     * Notice总队列
     */
     public static final String BASE_NOTICE             =   BASE_TOPICS + "notice-";
    /**
     * 系統消息(TYPE_MESSAGE_NOTICE)
     **/
     public static final String NOTICE_PERSENAL = BASE_NOTICE;
     /**
      * Language notice topics; getSongLanguage matches a push's lang value against NOTICE_IN and
      * NOTICE_EN as substrings.
      */
     public static final String NOTICE_EN= BASE_NOTICE+"EN";
     public static final String NOTICE_IN = BASE_NOTICE+"IN";
     public static final String NOTICE_PB = BASE_NOTICE+"PB";

    //key value

    public static final String DATA_FROMUSER ="fromuser";
    /**
     * 指定语种的消息
     */
    public static final String DATA_LANG ="lang";

    /**
     * Bundle key of the single text used by notices that carry a pushid.
     */
    public static final String DATA_MESSAGE ="message";

    /**
     * 显示英文
     */
    public static final String DATA_MESSAGE_EN ="messageEN";

    /**
     * 显示印地语
     */
    public static final String DATA_MESSAGE_IN ="messageIN";


    /**
     * Created on the first call and kept in a static field; later calls return the same object.
     */
    public static TopicsManager getInstance(){
        if (topicsManager==null){
            topicsManager = new TopicsManager();
        }
        return topicsManager;
    }

    /**
     * 添加主题
     */
    public List<String> addTopic(Context context,String topic){
        // An empty topic changes nothing and returns the list from the last call, which starts out
        // empty.
        if (!TextUtils.isEmpty(topic)) {
            // The topic is recorded before subscribing, so it stays in the list even if the
            // subscribe fails.
            totalTopics = GaaoApplication.getInstance().addTopic(topic);
            subscribeTopic(context, topic);
        }
        return totalTopics;
    }

    /**
     * 添加主题
     */
    public List<String> addTopics(Context context, List<String> topics){
        // Only null is skipped; an empty list is still recorded and passed on.
        if (topics!=null) {
            totalTopics = GaaoApplication.getInstance().addTopics(topics);
            subscribeTopics(context, topics);
        }
        return totalTopics;
    }

    /**
     * 删除主题
     */
    public List<String> removeTopic(Context context,String topic){
        if (!TextUtils.isEmpty(topic)) {
            totalTopics = GaaoApplication.getInstance().removeTopic(topic);
            unSubscribeTopic(context, topic);
        }
        return totalTopics;
    }

    /**
     * 删除主题
     */
    public List<String> removeTopics(Context context,List<String> topics){
        if (topics!=null) {
            totalTopics = GaaoApplication.getInstance().removeTopics(topics);
            unSubscribeTopics(context, topics);
        }
        return totalTopics;
    }

    /**
     * 初始化token
     */
    private String initToken(Context context){
        // A fresh token is requested for the sender id on each subscribe or unsubscribe; an
        // IOException or an empty result gives "", which callers treat as no token and skip the
        // call.
        InstanceID inInstanceID = InstanceID.getInstance(context);
        //初始化token
        String token = null;
        try{
            //建立該APP的唯一性id, 這行code會跟Google進行連線
            token = inInstanceID.getToken(context.getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE,null);
        }catch (IOException ioe){
            ioe.printStackTrace();
        }
        if (TextUtils.isEmpty(token))token = "";
        return token;
    }
    /*--------------------------------------------------------------*/
    //订阅
    /**
     * 向Google註冊監聽Topic
     */
    private void subscribeTopics(Context context,List<String> topics){
        // One token serves the whole list; an exception on any topic ends the loop before the
        // later topics and is only logged.
        try{
            String token =initToken(context);
            Log.i(TAG, "GCM Registration Token obtained");
            if (TextUtils.isEmpty(token))return;
            GcmPubSub pubSub = GcmPubSub.getInstance(context);
            for (String topic: topics){
                pubSub.subscribe(token,topic,null);
            }

        }catch(Exception e){
            Log.d(TAG, "Failed to complete token refresh: ", e);
        }
    }
    private void subscribeTopic(Context context,String topic){
        try{
            String token =initToken(context);
            Log.i(TAG, "GCM Registration Token obtained");
            if (TextUtils.isEmpty(token))return;
            GcmPubSub pubSub = GcmPubSub.getInstance(context);
            pubSub.subscribe(token,topic,null);
        }catch(Exception e){
            Log.d(TAG, "Failed to complete token refresh: ", e);
        }
    }
    /*--------------------------------------------------------------*/
    //取消订阅

    /**向Google註銷監聽Topic*/
    private void unSubscribeTopics(Context context,List<String> topics){
        // Mirrors subscribeTopics: one token, stop at the first failure, log only.
        try{
            String token =initToken(context);
            Log.i(TAG, "GCM Registration Token obtained");
            if (TextUtils.isEmpty(token))return;
            GcmPubSub pubSub = GcmPubSub.getInstance(context);
            for (String topic: topics){
                pubSub.unsubscribe(token,topic);
            }
        }catch(Exception e){
            Log.d(TAG, "Failed to complete token refresh: ", e);
        }
    }
    /**向Google註銷監聽Topic*/
    private void unSubscribeTopic(Context context,String topic){
        try{
            String token =initToken(context);
            Log.i(TAG, "GCM Registration Token obtained");
            if (TextUtils.isEmpty(token))return;
            GcmPubSub pubSub = GcmPubSub.getInstance(context);
            pubSub.unsubscribe(token, topic);
        }catch(Exception e){
            Log.d(TAG, "Failed to complete token refresh: ", e);
        }
    }




}
