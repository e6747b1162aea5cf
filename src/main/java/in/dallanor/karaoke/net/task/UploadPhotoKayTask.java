/*
 * Uploads one photo to the album endpoint, reports progress to the given listener and parses the
 * reply with PhotoParser into a List<PhotoInfo>.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.okhttp.ProgressRequestBody;
import in.dallanor.karaoke.net.parser.PhotoParser;

import java.io.File;
import java.util.List;

public abstract class UploadPhotoKayTask extends BaseAsyncRequestTask<List<PhotoInfo>> {
	
	public UploadPhotoKayTask(Context context, File inputFile,ProgressRequestBody.ProgressRequestListener listener) {
		super(context, "http://api.karaoke.example/album/upload", new PhotoParser());
		// A null or missing file adds neither the file nor its img key, and the listener is set in
		// either case.
		if(inputFile!=null&&inputFile.exists()){
			addFiles(inputFile);
			addFileKeys("img");
		}
		setProgressRequestListener(listener);
	}

}
