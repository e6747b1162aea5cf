/*
 * Bundles three int IDs, for an image, a string and a view, set together by the constructor and
 * each readable or replaceable alone through its own getter and setter.
 */
package in.dallanor.karaoke.commbean;

public class ChartsInfo {

	private int imgID;
	private int stringID;
	private int viewID;
	
	public ChartsInfo(int imgID, int stringID, int viewID) {
		this.imgID = imgID;
		this.stringID = stringID;
		this.viewID = viewID;
	}

	public int getImgID() {
		return imgID;
	}

	public void setImgID(int imgID) {
		this.imgID = imgID;
	}

	public int getStringID() {
		return stringID;
	}

	public void setStringID(int stringID) {
		this.stringID = stringID;
	}

	public int getViewID() {
		return viewID;
	}

	public void setViewID(int viewID) {
		this.viewID = viewID;
	}
}
