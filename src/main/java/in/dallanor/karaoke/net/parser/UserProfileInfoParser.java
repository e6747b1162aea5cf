/*
 * Builds one UserProfileInfo from a profile reply: scalar values are read with defaults straight
 * into fields or setters, and then the optional userBind array becomes a list of PlatformBind
 * entries. No key is required, so a sparse reply yields a profile filled with empty strings, zeros
 * and the stated fallbacks.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileInfoParser extends AbsJsonParser<UserProfileInfo> {

	@Override
	UserProfileInfo parser(JSONObject jsonObj) throws Exception {
		UserProfileInfo info = new UserProfileInfo();
		info.mUID = jsonObj.optString("uid");
		// name and memo pass through StringUtil.deleteEndRN before being stored; the other strings
		// are kept as received.
		info.mNickName = StringUtil.deleteEndRN(jsonObj.optString("name"));
		info.mBirthday = jsonObj.optString("birthday");
		info.mAvatarPath = jsonObj.optString("headImg");
		info.mSignString = StringUtil.deleteEndRN(jsonObj.optString("memo"));
		info.mGender = jsonObj.optString("gender");
		info.mNumListens = jsonObj.optString("listenCnt");
		info.mNumComments = jsonObj.optString("commentCnt");
		info.mNumNewMsg = jsonObj.optString("messageCnt");
		info.mNumFans = jsonObj.optInt("fansCnt",0);
		info.mNumFollows = jsonObj.optInt("followsCnt",0);
		info.mLocation = jsonObj.optString("location");
		info.mIsFollowed = jsonObj.optInt("isFollowed",0);
		info.mCoverPath = jsonObj.optString("cover");
		// A missing birthSecret falls back to the string true rather than to an empty string.
		info.mBirthSecret = jsonObj.optString("birthSecret", "true");
		info.eventBadge = jsonObj.optString("badge", "");
		info.mShowUrl = jsonObj.optString("showUrl", "");
		info.mShowSec = jsonObj.optInt("showSec", 0);
		info.mShowType = jsonObj.optString("showType","");
		info.mAudioUrl = jsonObj.optString("audioUrl","");
		info.mAudioSec = jsonObj.optInt("audioSec", 0);
		info.mVedioUrl = jsonObj.optString("vedioUrl","");
		info.mVedioSec = jsonObj.optInt("vedioSec", 0);
		info.isMapOn = jsonObj.optInt("isMapOn", 0);
		info.setEmail(jsonObj.optString("email",""));
		info.setTelphone(jsonObj.optString("telphone",""));
		// createDate becomes 0 when absent.
		info.setCreateDate(jsonObj.optLong("createDate"));
		info.setDateType(jsonObj.optString("dateType"));
		info.setDate(jsonObj.optString("date"));
		info.setSongName(jsonObj.optString("songName"));
		info.setFriendUid(jsonObj.optString("friendUid"));
		info.setFriendName(jsonObj.optString("friendName"));

		// info always receives a list, which stays empty when userBind is missing or is not an
		// array, so it is handed a list rather than null.
		List<UserProfileInfo.PlatformBind> list = new ArrayList<>();
		JSONArray jsonArray = jsonObj.optJSONArray("userBind");
		if(jsonArray != null){
			for(int i = 0; i < jsonArray.length(); i++){
				// getJSONObject throws if an element is not an object, and that aborts the whole
				// profile.
				JSONObject object = jsonArray.getJSONObject(i);
				// PlatformBind is an inner class that needs an enclosing UserProfileInfo; a fresh
				// one is created for each bind instead of using info.
				UserProfileInfo.PlatformBind bind = new UserProfileInfo().new PlatformBind();
				bind.setCreateAt(object.optString("createAt",""));
				bind.setUpdateAt(object.optString("updateAt",""));
				bind.setUid(object.optString("uid",""));
				bind.setThirdId(object.optString("thirdId",""));
				bind.setThirdPartId(object.optString("thirdPartId",""));
				bind.setType(object.optString("type",""));
				bind.setNickName(object.optString("nickName",""));
				bind.setHeadUrl(object.optString("headUrl",""));
				bind.setHeadUrl_square(object.optString("headUrl_square",""));
				bind.setThirdToken(object.optString("thirdToken",""));
				bind.set_created(object.optString("_created",""));
				bind.set_modified(object.optString("_modified",""));
				bind.setId(object.optString("id",""));
				bind.setIdAsStr(object.optString("idAsStr",""));

				list.add(bind);
			}
		}
		info.setUserBind(list);

		return info;
	}

}
