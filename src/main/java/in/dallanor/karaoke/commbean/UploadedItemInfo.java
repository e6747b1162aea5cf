/*
 * Carries one published work: its ids, name, covers, counts, owner profile, media paths, tags,
 * gallery pictures and location. Identity rests only on mDataUID, since equals and hashCode both
 * use it, so two instances with the same mDataUID count as one in sets and maps.
 * getDisplaySongName derives the shown title from mOriginalID and the sub-name.
 */
package in.dallanor.karaoke.commbean;

import android.text.TextUtils;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.utils.CommbeanUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 上传的作品信息
 */
public class UploadedItemInfo implements Serializable {
   private static final long serialVersionUID = 1L;
    public String mDataType;
    public String mDataUID;
    public String mDataName;
    public String mDataCover;
    public String mDataCover_bg;
    public String mDate;
    public String mDateType;
    public String mIntroduce;
    public String mNumListen;
    public String mNumShare;
    public String mNumComment;
    public String mNumHeart;
    public String mOwnerUID;//发布者的UID
    public String mOwnerAvatar;//发布者的头像
    public int mOwnerGender;//发布者的性别
    public String mOwnerCover;//发布者的封面

    public String mOwnerCover_bg;
    public String mOwnerName;//发布者的名字
    public String mOwnerSignStr;//发布者的签名
    public String mOriginalID;
    public String mUploadTime;// 上传时间
    public String mDataPath;
    public String mPreDataPath;
    public int mIsLiked;
    public int mIsFollowedOwner;

    public String mTags; // 标签

    public int eventCode;

    /**
     * Starts as an empty list, so pictures can be added without creating one first.
     */
    public ArrayList<String> mGalleryPics=new ArrayList<String>();


    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean mIsBadData=false; // 播放失败标识

    private double latitude;
    private double longitude;

    private String loacation; //具体位置

    private String songSubName;
    
    public int total;
    

    public String getSongSubName() {
        return songSubName;
    }

    public void setSongSubName(String songSubName) {
        this.songSubName = songSubName;
    }

    /**
     * mOriginalID must parse as a long: null or text like "abc" makes Long.valueOf throw, which is
     * caught and printed, so the method falls back to mDataName just as it does when the sub-name
     * is empty or isQingChang returns false.
     */
    public String getDisplaySongName(){
        try {
            if (!TextUtils.isEmpty(songSubName) && CommbeanUtil.isQingChang(Long.valueOf(mOriginalID))) {
                return GaaoApplication.getInstance().getResources().getString(R.string.vocal)+"-"+songSubName;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mDataName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLoacation() {
        return loacation;
    }

    public void setLoacation(String loacation) {
        this.loacation = loacation;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    
    
    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()) return false;
        UploadedItemInfo that = (UploadedItemInfo) o;
        // Only mDataUID is compared; all other fields may differ between equal objects.
        return mDataUID.equals(that.mDataUID);
    }

    @Override
    public int hashCode() {
        // A null mDataUID hashes to 0, and only the field that equals compares feeds the hash.
        return mDataUID != null ? mDataUID.hashCode() : 0;
    }
}
