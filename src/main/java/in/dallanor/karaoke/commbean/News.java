/*
 * Holds one notification entry built from a server JSON object: sender, time, target item, comment
 * and reply text, optional song playback data and, for one code, a set of per-language texts.
 * jsonToObj fills the fields through the setters, so setDate also fills dateStr as it runs.
 * getDisplayTarget later picks between subTarget and target for display. Top-level keys are read
 * with opt* calls, so a missing key gives 0 or an empty string instead of an error. Keys inside
 * content are guarded, so a missing one leaves its field as it was.
 */
package in.dallanor.karaoke.commbean;

import android.text.TextUtils;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.Tool;

import java.io.Serializable;

import org.json.JSONObject;

public class News implements Serializable {

	private long id;
	private long date;
	private long uid;
	private long fromId;
	private String target;
	private String subTarget;
	private long targetId;
	private String fromName;

	private int code;
	private String headImage;
	private String coverImage;

    /**
     * jsonToObj fills these from content keys of the same names, and only when code is 101. On a
     * fresh object they otherwise stay null.
     */
    private String content_CH,content_EN,content_THAI,content_IN,content_JP,content_CAN,content_PT,content_TY,content_PB;
	private int read;
	private String reply;

	private String content;
	/**
	 * Set by setDate through Tool.dateForString. A later setDateStr call replaces it until setDate
	 * runs again.
	 */
	private String dateStr;
	/**
	 * Starts at 0 and becomes 1 in jsonToObj when content has a non-null isSecret. setIsSecret is
	 * the only other way to change it.
	 */
	private int isSecret =0;
    private String play_url;
    private String play_type;
    private String lang;

	public String getSubTarget() {
		return subTarget;
	}
	public void setSubTarget(String subTarget) {
		this.subTarget = subTarget;
	}
	public String getContent_CH() {
		return content_CH;
	}
	public void setContent_CH(String content_CH) {
		this.content_CH = content_CH;
	}
	public String getContent_EN() {
		return content_EN;
	}
	public void setContent_EN(String content_EN) {
		this.content_EN = content_EN;
	}
	public String getContent_THAI() {
		return content_THAI;
	}
	public void setContent_THAI(String content_THAI) {
		this.content_THAI = content_THAI;
	}
	public String getContent_TY() {
		return content_TY;
	}
	public void setContent_TY(String content_TY) {
		this.content_TY = content_TY;
	}
	public String getContent_PT() {
		return content_PT;
	}
	public void setContent_PT(String content_PT) {
		this.content_PT = content_PT;
	}
	public String getContent_JP() {
		return content_JP;
	}
	public void setContent_JP(String content_JP) {
		this.content_JP = content_JP;
	}
	public String getContent_CAN() {
		return content_CAN;
	}
	public void setContent_CAN(String content_CAN) {
		this.content_CAN = content_CAN;
	}
	public String getContent_IN() {
		return content_IN;
	}
	public void setContent_IN(String content_IN) {
		this.content_IN = content_IN;
	}
	public int getIsSecret() {
		return isSecret;
	}
	public void setIsSecret(int isSecret) {
		this.isSecret = isSecret;
	}
	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	/**
	 * Also rebuilds dateStr, so a custom value from an earlier setDateStr is lost. Call setDate
	 * first if both are needed.
	 */
	public void setDate(long date) {
		this.date = date;
		this.dateStr=Tool.dateForString(date);
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getFromId() {
		return fromId;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}


	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}


	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr=dateStr;
	}

	public void setContent(String content) {
		this.content=content;
	}


    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getPlay_type() {
        return play_type;
    }

    public void setPlay_type(String play_type) {
        this.play_type = play_type;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


    public String getContent_PB() {
        return content_PB;
    }

    public void setContent_PB(String content_PB) {
        this.content_PB = content_PB;
    }

    /**
     * Only getJSONObject can throw here: a content value that exists but is not a JSON object
     * raises JSONException, which leaves the object partly filled. code is read in the final
     * branch, so it must be set before content is parsed.
     */
    public void jsonToObj(JSONObject json) throws Exception {
		setId(json.optLong("id"));
		setDate(json.optLong("date"));
		// Needs to be set before the content block, because the 101 check below reads this field.
		setCode(json.optInt("code"));
		setUid(json.optLong("uid"));
		setFromId(json.optLong("fromId"));
		setFromName(json.optString("fromName"));
		// The head image is read from the fromHeader key, not from a key named after the field.
		setHeadImage(json.optString("fromHeader"));

        setLang(json.optString("lang"));

		setCoverImage(json.optString("cover"));

		// Checking both has and isNull skips the whole block when content is absent or JSON null.
		// The content-derived fields then keep their earlier values.
		if(json.has("content")&&!json.isNull("content")) {
			JSONObject content = json.getJSONObject("content");
			if(content!=null) {
				// Each key is guarded by has, so on a reused object an absent key keeps the old
				// value rather than resetting it to an empty string.
				if(content.has("target")) {
					setTarget(content.optString("target"));
				}
				
				// A JSON null is skipped too, so subTarget stays null and getDisplayTarget falls
				// back to target.
				if(content.has("subTarget")&&!content.isNull("subTarget")) {
					setSubTarget(content.optString("subTarget"));
				}
				if(content.has("targetId")) {
					setTargetId(content.optLong("targetId"));
				}
				if(content.has("comment")) {
					setContent(content.optString("comment"));
				}
				if(content.has("reply")) {
					setReply(content.optString("reply"));
				}

				// Any non-null value, even false or 0, sets 1. The value itself is never read.
				if(content.has("isSecret")&&!content.isNull("isSecret")) {
					setIsSecret(1);
				}

                // optJSONObject gives null when userSongDetail is absent or not an object, and
                // then play_url and play_type stay unset.
                JSONObject paly=content.optJSONObject("userSongDetail");
                LogUtils.e("paly  :"+paly);
                if(paly!=null){
                    setPlay_url(paly.optString("url"));
                    setPlay_type(paly.optString("type"));
                }

				// Only code 101 copies the language fields. Each key that is missing becomes an
				// empty string through optString.
				if (101 == code) {
					setContent_CH(content.optString("content_CH"));
					setContent_EN(content.optString("content_EN"));
					setContent_THAI(content.optString("content_THAI"));
					setContent_TY(content.optString("content_TY"));
					setContent_PT(content.optString("content_PT"));
					setContent_JP(content.optString("content_JP"));
					setContent_CAN(content.optString("content_CAN"));
					setContent_IN(content.optString("content_IN"));
                    setContent_PB(content.optString("content_PB"));

				}
			}
		}
	}

	/**
	 * subTarget, lang and the content_* fields are not included in this text.
	 */
	@Override
	public String toString() {
		return "News{" +
				"id=" + id +
				", date=" + date +
				", uid=" + uid +
				", fromId=" + fromId +
				", target='" + target + '\'' +
				", targetId=" + targetId +
				", fromName='" + fromName + '\'' +
				", code=" + code +
				", headImage='" + headImage + '\'' +
				", coverImage='" + coverImage + '\'' +
				", read=" + read +
				", content='" + content + '\'' +
				", reply='" + reply + '\'' +
				", dateStr='" + dateStr + '\'' +
				", isSecret=" + isSecret +
                ", play_url='" + play_url + '\'' +
                ", play_type='" + play_type + '\'' +
				'}';
	}

	/**
	 * A non-empty subTarget (not null and not "") returns the localized vocal string, a hyphen and
	 * subTarget; for example, subTarget "abc" gives "<vocal>-abc". Otherwise it returns target,
	 * which may be null. This needs the GaaoApplication instance to exist.
	 */
	public String getDisplayTarget(){
		if(!TextUtils.isEmpty(subTarget)){
			return GaaoApplication.getInstance().getResources().getString(R.string.vocal)+"-"+subTarget;
		}else{
			return target;
		}
	}
}
