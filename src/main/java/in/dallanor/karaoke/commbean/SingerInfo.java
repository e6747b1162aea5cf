/*
 * Holds data for one singer: a numeric id, a picture URL, a name, an index letter and a type, plus
 * a second name and index letter in TW-suffixed fields. Values come only through the setters;
 * nothing is validated or derived.
 */
package in.dallanor.karaoke.commbean;

/**
* 歌手信息实体
*/
public class SingerInfo {
    private int singer_id;	//id
    private String singer_pic_url;	//头像
    private String singer_name;	//姓名
    private String dict;	//字母
    private String type;	//type
	/**
	 * dictTW and singer_nameTW are stored apart from dict and singer_name. Nothing here links
	 * them, so setting one pair leaves the other unchanged.
	 */
	private String dictTW;
	private String singer_nameTW;

    public int getSinger_id() {
        return singer_id;
    }

    public void setSinger_id(int singer_id) {
        this.singer_id = singer_id;
    }

    public String getSinger_pic_url() {
        return singer_pic_url;
    }

    public void setSinger_pic_url(String singer_pic_url) {
        this.singer_pic_url = singer_pic_url;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public String getDict() {
        return dict;
    }

    public void setDict(String dict) {
        this.dict = dict;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

	public String getDictTW() {
		return dictTW;
	}

	public void setDictTW(String dictTW) {
		this.dictTW = dictTW;
	}

	public String getSinger_nameTW() {
		return singer_nameTW;
	}

	public void setSinger_nameTW(String singer_nameTW) {
		this.singer_nameTW = singer_nameTW;
	}
}
