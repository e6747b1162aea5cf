/*
 * Uploads a profile show recording with its length and type, reporting upload progress to the
 * given listener; BasicResponseParser reads the reply into a BasicResponse.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.okhttp.ProgressRequestBody;
import in.dallanor.karaoke.net.parser.BasicResponseParser;

import java.io.File;

public abstract class SaveProfileShowTask extends BaseAsyncRequestTask<BasicResponse>{
	/**
	 * Parameter names and the two showType values are public so callers can pass TYPE_AUDIO or
	 * TYPE_VIDEO as showType.
	 */
	public static final String KEY_TYPE = "showType";
	public static final String KEY_TIME = "second";
	public static final String TYPE_AUDIO = "AUDIO";
	public static final String TYPE_VIDEO = "VIDEO";
	
	private static final String FILE_KEY ="file";
	
	public SaveProfileShowTask(Context context,File inputFile,int showTime,String showType,ProgressRequestBody.ProgressRequestListener listener) {
		super(context, "http://api.karaoke.example/user/profile/show/upload", new BasicResponseParser());
		addFiles(inputFile);
		// The file's form key is registered only when the file is non-null and exists, while
		// addFiles above runs in every case.
		if(inputFile!=null&&inputFile.exists()){
			addFileKeys(FILE_KEY);
		}
		// showTime is sent as its decimal string, so 30 becomes "30".
		addParams(KEY_TIME, showTime+"");
		addParams(KEY_TYPE, showType);
		setProgressRequestListener(listener);
	}

}
