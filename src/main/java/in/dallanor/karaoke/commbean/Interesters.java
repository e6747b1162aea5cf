/*
 * Carries three lists of UserProfileInfo across Android Parcels. writeToParcel writes
 * followerUsers, songsUsers and hotsUsers in that order, and the Parcel constructor reads them
 * back in the same order, so any change to one method must be mirrored in the other. Each list
 * starts empty, but its setter can replace it with any list, null included.
 */
package in.dallanor.karaoke.commbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Interesters implements Parcelable {

    private ArrayList<UserProfileInfo> followerUsers = new ArrayList<>();// 自己关注的人

    private ArrayList<UserProfileInfo> songsUsers = new ArrayList<>();

    private ArrayList<UserProfileInfo> hotsUsers = new ArrayList<>();// 热门推荐

    public Interesters(){}

    /**
     * Each readList call fills a fresh list, using UserProfileInfo's class loader to rebuild the
     * elements. The three reads must keep the same order as the writes in writeToParcel.
     */
    protected Interesters(Parcel in) {
        followerUsers = new ArrayList<>();
        in.readList(followerUsers, UserProfileInfo.class.getClassLoader());
        songsUsers  = new ArrayList<>();
        in.readList(songsUsers, UserProfileInfo.class.getClassLoader());
        hotsUsers  = new ArrayList<>();
        in.readList(hotsUsers, UserProfileInfo.class.getClassLoader());
    }

    /**
     * Parcelable requires this public static CREATOR, which calls the Parcel constructor to
     * rebuild instances.
     */
    public static final Creator<Interesters> CREATOR = new Creator<Interesters>() {
        @Override
        public Interesters createFromParcel(Parcel source) {
            return new Interesters(source);
        }

        @Override
        public Interesters[] newArray(int size) {
            return new Interesters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeList writes each element through writeValue, so every UserProfileInfo must
        // be a type that Parcel can write.
        dest.writeList(followerUsers);
        dest.writeList(songsUsers);
        dest.writeList(hotsUsers);
    }

    public ArrayList<UserProfileInfo> getFollowerUsers() {
        return followerUsers;
    }

    public void setFollowerUsers(ArrayList<UserProfileInfo> followerUsers) {
        this.followerUsers = followerUsers;
    }

    public ArrayList<UserProfileInfo> getSongsUsers() {
        return songsUsers;
    }

    public void setSongsUsers(ArrayList<UserProfileInfo> songsUsers) {
        this.songsUsers = songsUsers;
    }

    public ArrayList<UserProfileInfo> getHotsUsers() {
        return hotsUsers;
    }

    public void setHotsUsers(ArrayList<UserProfileInfo> hotsUsers) {
        this.hotsUsers = hotsUsers;
    }

}
