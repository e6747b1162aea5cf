/*
 * Fetches the details of one tag on the BaseRequestTask base, parsed by TagDetailInfoParser into a
 * TagDetailInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;
import android.text.TextUtils;

import in.dallanor.karaoke.commbean.TagDetailInfo;
import in.dallanor.karaoke.net.parser.TagDetailInfoParser;

public abstract class TagDetailInfoTask extends BaseRequestTask<TagDetailInfo> {
	
	public TagDetailInfoTask(Context context,String tagName,String tagId) {
		super(context, "http://api.karaoke.example/system/tags/detail",
				new TagDetailInfoParser());
		// Tag name and id are each optional; a null or empty value is left out, so the caller
		// supplies at least one to name the tag.
		if(!TextUtils.isEmpty(tagName)){
			addParams("tagname", tagName);
		}
		if(!TextUtils.isEmpty(tagId)){
			addParams("id", tagId);
		}
	}
}
