/*
 * Holds placeholder texts for four search categories and returns one by numeric type. All four
 * start null until set.
 */
package in.dallanor.karaoke.commbean;

public class SearchDefalutKey {
	private String tagPlaceHolder;
	private String userPlaceHolder;
	private String songPlaceHolder;
	private String singerPlaceHolder;

	public String getTagPlaceHolder() {
		return tagPlaceHolder;
	}

	public void setTagPlaceHolder(String tagPlaceHolder) {
		this.tagPlaceHolder = tagPlaceHolder;
	}

	public String getUserPlaceHolder() {
		return userPlaceHolder;
	}

	public void setUserPlaceHolder(String userPlaceHolder) {
		this.userPlaceHolder = userPlaceHolder;
	}

	public String getSongPlaceHolder() {
		return songPlaceHolder;
	}

	public void setSongPlaceHolder(String songPlaceHolder) {
		this.songPlaceHolder = songPlaceHolder;
	}

	public String getSingerPlaceHolder() {
		return singerPlaceHolder;
	}

	public void setSingerPlaceHolder(String singerPlaceHolder) {
		this.singerPlaceHolder = singerPlaceHolder;
	}

	// 0: singer, 1: song, 2: user, 3: tag
	public String getPlaceHolder(int type) {
		// Any type outside 0 to 3, for example 4 or -1, returns null. A category whose text was
		// never set also returns null, so callers must handle null.
		return type == 0 ? singerPlaceHolder : type == 1 ? songPlaceHolder : type == 2 ? userPlaceHolder : type == 3 ? tagPlaceHolder : null;
	}

}
