/*
 * Holds one user's profile as a serializable data bean built on BaseTotalInfo. Most fields are
 * public and start as "" or 0, so reading a fresh profile gives empty values rather than null;
 * userBind is the exception and starts as null. The getter and setter pairs only read or assign
 * their field, with no checks or conversion, so writing a public field directly has the same
 * effect as its setter. Third-party login bindings are kept as a list of PlatformBind records,
 * each made only of strings. No order of calls is required.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 *
 */
public class UserProfileInfo extends BaseTotalInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized profiles still be read after compatible changes to
     * the class, instead of failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 用户id
     */
    public String mUID = "";
    /**
     * 用户昵称
     */
    public String mNickName = "";
    /**
     * 生日
     */
    public String mBirthday = "";
    /**
     * 签名
     */
    public String mSignString = "";
    /**
     * 头像图片
     */
    public String mAvatarPath = "";
    /**
     * 头像图片的相对路径
     */
    public String mRelativeAvatarPath = "";
    /**
     * 性别
     */
    public String mGender = "UNKNOW";
    /**
     * 关注数
     */
    public int mNumFollows = 0;
    /**
     * 粉丝数目
     */
    public int mNumFans = 0;
    /**
     * 听的人数
     */
    public String mNumListens = "";
    /**
     * 评论数量
     */
    public String mNumComments = "";
    /**
     * 上传的数量
     */
    public String mNumUploads = "";
    /**
     * 未读信息数目
     */
    public String mNumNewMsg = "";
    /**
     * 位置
     */
    public String mLocation = "";
    // 是否已经关注过某人 1-关注，0-没关注
    public int mIsFollowed;
    /**
     * 背景图片
     */
    public String mCoverPath = "";
    /**
     * 背景图片的相对路径
     */
    public String mRelativeCoverPath = "";
    /**
     * 生日是否可见 本人设置：0,不隐藏,其它是隐藏
     */
    public String mBirthSecret = "";
    /**
     * 活动标识
     */
    public String eventBadge = "";
    /**
     * 判断数据是否有问题
     */
    public boolean mIsBadData = false;
    /**
     * 演示视频的链接
     */
    public String mShowUrl = "";
    /**
     * 视频的秒数长度
     */
    public int mShowSec = 0;
    /**
     * 类型，是图片还是视频，picture图片，video视频
     */
    public String mShowType = "";
    /**
     * Has no initializer, so it reads 0 until setCreateDate writes it.
     */
    private long createDate;
    /**
     * 音频地址
     */
    public String mAudioUrl = "";
    /**
     * 音频秒长
     */
    public int mAudioSec = 0;
    /**
     * Like the audio and show pairs above, this URL is stored next to its own length in seconds,
     * and nothing ties one pair to another.
     */
    public String mVedioUrl = "";
    public int mVedioSec = 0;
    /**
     * Starts at -1 rather than Java's default 0, so a profile where this was never set can be told
     * apart from one explicitly set to 0.
     */
    public int isMapOn= -1;//是否打开地图位置
    /**
     * Unlike most fields here, email and telphone are private, so outside code reaches them only
     * through their accessors.
     */
    private String email = "";
    private String telphone = "";
    /**
     * 第三方登录绑定信息
     */
    private List<PlatformBind> userBind;

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns null until setUserBind is called, because the field has no initializer. The setter
     * keeps the caller's list reference, so later changes to that list show through here.
     */
    public List<PlatformBind> getUserBind() {
        return userBind;
    }

    public void setUserBind(List<PlatformBind> userBind) {
        this.userBind = userBind;
    }

    /**
     * The public field and this pair share one storage slot, so a direct write to mUID is returned
     * here unchanged.
     */
    public String getmUID() {
        return mUID;
    }

    public void setmUID(String mUID) {
        this.mUID = mUID;
    }

    public String getmNickName() {
        return mNickName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public String getmBirthday() {
        return mBirthday;
    }

    public void setmBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    public String getmSignString() {
        return mSignString;
    }

    public void setmSignString(String mSignString) {
        this.mSignString = mSignString;
    }

    public String getmAvatarPath() {
        return mAvatarPath;
    }

    public void setmAvatarPath(String mAvatarPath) {
        this.mAvatarPath = mAvatarPath;
    }

    public String getmRelativeAvatarPath() {
        return mRelativeAvatarPath;
    }

    public void setmRelativeAvatarPath(String mRelativeAvatarPath) {
        this.mRelativeAvatarPath = mRelativeAvatarPath;
    }

    public String getmGender() {
        return mGender;
    }

    /**
     * The default is the literal "UNKNOW". The setter stores any string as given, null included,
     * with no check against a fixed set.
     */
    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    /**
     * Follow and fan counts are ints defaulting to 0. Listen, comment, upload and new-message
     * counts are strings defaulting to "", so those must be parsed before any arithmetic.
     */
    public int getmNumFollows() {
        return mNumFollows;
    }

    public void setmNumFollows(int mNumFollows) {
        this.mNumFollows = mNumFollows;
    }

    public int getmNumFans() {
        return mNumFans;
    }

    public void setmNumFans(int mNumFans) {
        this.mNumFans = mNumFans;
    }

    public String getmNumListens() {
        return mNumListens;
    }

    public void setmNumListens(String mNumListens) {
        this.mNumListens = mNumListens;
    }

    public String getmNumComments() {
        return mNumComments;
    }

    public void setmNumComments(String mNumComments) {
        this.mNumComments = mNumComments;
    }

    public String getmNumUploads() {
        return mNumUploads;
    }

    public void setmNumUploads(String mNumUploads) {
        this.mNumUploads = mNumUploads;
    }

    public String getmNumNewMsg() {
        return mNumNewMsg;
    }

    public void setmNumNewMsg(String mNumNewMsg) {
        this.mNumNewMsg = mNumNewMsg;
    }

    public String getmLocation() {
        return mLocation;
    }

    public void setmLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    /**
     * By the field's rule, 1 means followed and 0 means not. With no initializer it is 0, so a
     * profile reads as not followed until this is set.
     */
    public int getmIsFollowed() {
        return mIsFollowed;
    }

    public void setmIsFollowed(int mIsFollowed) {
        this.mIsFollowed = mIsFollowed;
    }

    public String getmCoverPath() {
        return mCoverPath;
    }

    public void setmCoverPath(String mCoverPath) {
        this.mCoverPath = mCoverPath;
    }

    public String getmRelativeCoverPath() {
        return mRelativeCoverPath;
    }

    public void setmRelativeCoverPath(String mRelativeCoverPath) {
        this.mRelativeCoverPath = mRelativeCoverPath;
    }

    public String getmBirthSecret() {
        return mBirthSecret;
    }

    /**
     * By the field's rule, only the string "0" leaves the birthday visible and any other value
     * hides it. The check is on text, so the value must be stored as "0" exactly.
     */
    public void setmBirthSecret(String mBirthSecret) {
        this.mBirthSecret = mBirthSecret;
    }

    public String getEventBadge() {
        return eventBadge;
    }

    public void setEventBadge(String eventBadge) {
        this.eventBadge = eventBadge;
    }

    public boolean ismIsBadData() {
        return mIsBadData;
    }

    public void setmIsBadData(boolean mIsBadData) {
        this.mIsBadData = mIsBadData;
    }

    public String getmShowUrl() {
        return mShowUrl;
    }

    public void setmShowUrl(String mShowUrl) {
        this.mShowUrl = mShowUrl;
    }

    public int getmShowSec() {
        return mShowSec;
    }

    public void setmShowSec(int mShowSec) {
        this.mShowSec = mShowSec;
    }

    /**
     * By the field's note the value is "picture" or "video", while the default "" is neither.
     * mShowUrl and mShowSec describe the same item.
     */
    public String getmShowType() {
        return mShowType;
    }

    public void setmShowType(String mShowType) {
        this.mShowType = mShowType;
    }

    /**
     * Static, so it gives the constant 1L without needing a profile instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getmAudioUrl() {
        return mAudioUrl;
    }

    public void setmAudioUrl(String mAudioUrl) {
        this.mAudioUrl = mAudioUrl;
    }

    public int getmAudioSec() {
        return mAudioSec;
    }

    public void setmAudioSec(int mAudioSec) {
        this.mAudioSec = mAudioSec;
    }

    public String getmVedioUrl() {
        return mVedioUrl;
    }

    public void setmVedioUrl(String mVedioUrl) {
        this.mVedioUrl = mVedioUrl;
    }

    public int getmVedioSec() {
        return mVedioSec;
    }

    public void setmVedioSec(int mVedioSec) {
        this.mVedioSec = mVedioSec;
    }

    public int getIsMapOn() {
        return isMapOn;
    }

    public void setIsMapOn(int isMapOn) {
        this.isMapOn = isMapOn;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Like createDate, it stays 0 until its setter runs.
     */
    private long likeTime;

    public long getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(long likeTime) {
        this.likeTime = likeTime;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * These fields sit below their accessors, but Java runs every field initializer before any
     * constructor body finishes, so the getters return "" rather than null until set.
     */
    private String dateType = "";
    private String date = "";

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    private String songName = "";

    public String getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    /**
     * Like dateType and date, these start as "" and change only through their setters.
     */
    private String friendUid = "";
    private String friendName = "";

    /**
     * 绑定信息的具体内容
     */
    public class PlatformBind implements Serializable {
        /**
         * PlatformBind is a non-static inner class, so each instance needs an enclosing profile
         * (profile.new PlatformBind()). Java serialization of one also writes that enclosing
         * profile through its hidden reference. Every field is a string defaulting to "",
         * timestamps included, so dates are kept as text and not parsed.
         */
        private String createAt = "";
        private String updateAt = "";
        private String uid = "";
        private String thirdId = "";
        private String thirdPartId = "";
        private String type = "";
        private String nickName = "";
        private String headUrl = "";
        private String headUrl_square = "";
        /**
         * This value is held as plain text and also appears as it is in toString.
         */
        private String thirdToken = "";
        private String _created = "";
        private String _modified = "";
        /**
         * id and idAsStr are stored separately, and nothing in this class keeps them in step.
         */
        private String id = "";
        private String idAsStr = "";

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public String getUpdateAt() {
            return updateAt;
        }

        public void setUpdateAt(String updateAt) {
            this.updateAt = updateAt;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getThirdId() {
            return thirdId;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public String getThirdPartId() {
            return thirdPartId;
        }

        public void setThirdPartId(String thirdPartId) {
            this.thirdPartId = thirdPartId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getHeadUrl_square() {
            return headUrl_square;
        }

        public void setHeadUrl_square(String headUrl_square) {
            this.headUrl_square = headUrl_square;
        }

        public String getThirdToken() {
            return thirdToken;
        }

        public void setThirdToken(String thirdToken) {
            this.thirdToken = thirdToken;
        }

        public String get_created() {
            return _created;
        }

        public void set_created(String _created) {
            this._created = _created;
        }

        public String get_modified() {
            return _modified;
        }

        public void set_modified(String _modified) {
            this._modified = _modified;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIdAsStr() {
            return idAsStr;
        }

        public void setIdAsStr(String idAsStr) {
            this.idAsStr = idAsStr;
        }

        @Override
        public String toString() {
            // Builds one line listing all fourteen fields in declaration order, each value in
            // single quotes, for example uid "42" gives uid='42'. Quotes inside a value are copied
            // as they are, so the output is meant for reading rather than parsing back.
            return "PlatformBind{" +
                    "createAt='" + createAt + '\'' +
                    ", updateAt='" + updateAt + '\'' +
                    ", uid='" + uid + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdPartId='" + thirdPartId + '\'' +
                    ", type='" + type + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", headUrl='" + headUrl + '\'' +
                    ", headUrl_square='" + headUrl_square + '\'' +
                    ", thirdToken='" + thirdToken + '\'' +
                    ", _created='" + _created + '\'' +
                    ", _modified='" + _modified + '\'' +
                    ", id='" + id + '\'' +
                    ", idAsStr='" + idAsStr + '\'' +
                    '}';
        }
    }
}
