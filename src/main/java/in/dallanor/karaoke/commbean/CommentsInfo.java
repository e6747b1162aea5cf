/*
 * Holds one comment: id, creation time, text, sender and recipient profiles, a whisper flag, date
 * strings and a total, the only field with accessors.
 */
package in.dallanor.karaoke.commbean;

public class CommentsInfo {

	public String mCommentsID;
	public long mCreatTime;
	public String mCommentsContent;
	public UserProfileInfo mFromUser;
	public UserProfileInfo mToUser;
	public boolean mIsWhisper = false; //假如是私信则为true
	public String mDate;
	public String mDateType;
	public int total;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}

}
