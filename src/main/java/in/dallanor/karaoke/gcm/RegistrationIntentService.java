/*
 * Applies topic subscription changes on the IntentService worker thread: the TOPIC_TYPE extra
 * picks SUB_TOPIC or UNSUB_TOPIC, and the TOPIC_DATA list goes to the shared TopicsManager.
 */
package in.dallanor.karaoke.gcm;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class RegistrationIntentService extends IntentService {

    public static final String TOPIC_TYPE = "topic_type";
    public static final String TOPIC_DATA = "topic_data";
    public static final int SUB_TOPIC = 1;
    public static final int UNSUB_TOPIC = 0;

    private static final String TAG = "RegIntentService";

    private TopicsManager topicsManager;
    private List<String> topics = new ArrayList<>();

    public RegistrationIntentService() {
        super(TAG);
        topicsManager = TopicsManager.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent!=null){
            // A missing or unknown type falls through to unsubscribe; a null or empty list does
            // nothing.
            int type = intent.getIntExtra(TOPIC_TYPE,UNSUB_TOPIC);
            topics = intent.getStringArrayListExtra(TOPIC_DATA);
            switch (type){
                case SUB_TOPIC:
                    if (topics!=null&&topics.size()>0)  topicsManager.addTopics(this,topics);
                    break;
                case UNSUB_TOPIC:
                default:
                    if (topics!=null&&topics.size()>0)  topicsManager.removeTopics(this,topics);
                    break;
            }
        }
    }
}
