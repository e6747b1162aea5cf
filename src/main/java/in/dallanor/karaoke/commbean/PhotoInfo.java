/*
 * Holds one photo entry: an id, an image URL, a second background URL, a time string and flags for
 * selection, loading and label rows. equals compares mID and mUrl, while hashCode uses mUrl alone,
 * so equal objects always share a hash. The fixed serialVersionUID keeps the serialized stream id
 * the same when the class is recompiled.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

	private static final long serialVersionUID = -4062376675297004632L;
	/**
	 * mID, mUrl, selected and loaded are public and also have accessors. Both paths change the
	 * same field.
	 */
	public int mID;
	public String mUrl;
	private String mUrl_bg;
	private String mTime;
	public boolean selected = false;
	public boolean loaded = false;
	/**
	 * Neither constructor sets this flag; only setIsLabel changes it.
	 */
	private boolean isLabel = false;

	public PhotoInfo() {

	}

	public PhotoInfo(int mID, String mUrl, String mUrl_bg, boolean selected,
			boolean loaded) {
		this.mID = mID;
		this.mID = mID;
		this.mUrl = mUrl;
		this.mUrl_bg = mUrl_bg;

		this.selected = selected;
		this.loaded = loaded;

	}
	/** 创建一个普通的PhotoInfo */
	public PhotoInfo(int mID, String mUrl, String mUrl_bg) {
		// Passes false for selected and loaded. mTime and isLabel keep their defaults.
		this(mID, mUrl, mUrl_bg, false, false);
	}

	public int getmID() {
		return mID;
	}

	public void setmID(int mID) {
		this.mID = mID;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmUrl_bg() {
		return mUrl_bg;
	}

	public void setmUrl_bg(String mUrl_bg) {
		this.mUrl_bg = mUrl_bg;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public boolean isLabel() {
		return isLabel;
	}
	public void setIsLabel(boolean isLabel) {
		this.isLabel = isLabel;
	}
	@Override
	public String toString() {
		return "PhotoInfo{" + "mID=" + mID + ", mUrl='" + mUrl + '\''
				+ ", mUrl_bg='" + mUrl_bg + '\'' + ", mTime='" + mTime + '\''
				+ ", selected=" + selected + ", loaded=" + loaded
				+ ", isLabel=" + isLabel + '}';
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof PhotoInfo)) {
			return false;
		}
		PhotoInfo cat = (PhotoInfo) other;

		// After the identity, null and type checks, both mID and mUrl must match. This object's
		// mUrl has equals called on it, so it must be non-null.
		if (getmID() != cat.getmID())
			return false;
		if (!getmUrl().equals(cat.getmUrl()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {

		// Only mUrl feeds the hash. Two photos with the same URL but different ids share a hash
		// yet compare unequal, which the equals/hashCode contract allows.
		int hashCode = getmUrl().hashCode() * 29;
		return hashCode;
	}
}
