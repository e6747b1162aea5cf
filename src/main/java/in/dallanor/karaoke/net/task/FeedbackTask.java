/*
 * Sends user feedback or a report through one endpoint, and the type argument selects between
 * them. The reply is parsed into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;
import android.text.TextUtils;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

/**
 * 反馈和举报
 * 用户反馈
 *
 */
public abstract class FeedbackTask extends BaseAsyncRequestTask<BasicResponse> {
    // 反馈 前端  不用传type
    // 举报   前端  传 type 为report
    public static int FEEDBACK = 0;
    public static int REPORT = 1;

    public FeedbackTask(Context context, String contents, String contactway, int type) {
        super(context, "http://api.karaoke-app.example/feedback", new BasicResponseParser());
        addParams("content", contents);
        // The contact is optional: null or an empty string leaves it out.
        if (!TextUtils.isEmpty(contactway)) {
            addParams("contact", contactway);
        }
        // Only a type equal to REPORT (1) adds type=report. FEEDBACK or any other number sends no
        // type parameter at all.
        if (type == REPORT) {
            addParams("type", "report");
        }
    }
}
