/*
 * Converts server beans and share details into the feed and chat beans the UI uses. The two list
 * converters walk an input list in order and build one FeedInfo for each entry that passes a
 * filter, copying song, owner and counter fields and turning numeric strings into ints. The four
 * chat builders take a recipient (a UserProfileInfo, or a FriendInfo's mUserInfo) plus a ShareInfo
 * and return either a ChatContent message or a ChatList summary row. They choose song-share or
 * plain-text content by whether the ShareInfo has a user song id. No state is kept between calls,
 * and isQingChang only checks an id against a fixed array.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.text.TextUtils;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.FriendInfo;
import in.dallanor.karaoke.commbean.LikeItemInfo;
import in.dallanor.karaoke.commbean.UploadedItemInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class CommbeanUtil {

    /**
     * Entries whose mSongInfo is null are skipped, so the result can be shorter than the input; an
     * empty input gives an empty list and a null list throws. The ids and counters go through
     * Integer.valueOf, which throws NumberFormatException on non-numeric text and so ends the
     * whole conversion instead of skipping one entry.
     */
    public static List<FeedInfo> LikeItemInfo2FeedInfo(List<LikeItemInfo> likeItemInfoList) {
        List<FeedInfo> listInfo = new ArrayList<FeedInfo>();
        for (int location = 0; location < likeItemInfoList.size(); location++) {
            LikeItemInfo Info = likeItemInfoList.get(location);
            if (Info.mSongInfo != null) {
                FeedInfo bean = new FeedInfo();
                //用户UID
                bean.setUid(Integer.valueOf(Info.mSongInfo.mOwnerUID));
                //歌曲id
                bean.setId(Integer.valueOf(Info.mSongInfo.mDataUID));
                //歌曲url
                bean.setMp3_url(Info.mSongInfo.mDataPath);
                bean.setType(Info.mSongInfo.mDataType);
                //歌曲名
                bean.setSong_name(Info.mSongInfo.mDataName);
                //用户名
                bean.setUser_name(Info.mSongInfo.mOwnerName);
                //歌曲封面
                bean.setCover_url(Info.mSongInfo.mDataCover);
                //喜欢状态
                bean.setIsLike(String.valueOf(Info.mSongInfo.mIsLiked));
                //歌曲简介
                bean.setMood_text(Info.mSongInfo.mIntroduce);
                //收听人数
                bean.setListener_num(Integer.valueOf(Info.mSongInfo.mNumListen));
                //时间类型
                bean.setDateType(Info.mSongInfo.mDateType);
                //上传时间
                bean.setDate(Info.mSongInfo.mDate);
                // 收藏人数
                bean.setCollection_num(Integer.valueOf(Info.mSongInfo.mNumHeart));
                // 评论人数
                bean.setComments_num(Integer.valueOf(Info.mSongInfo.mNumComment));
                // 图片列表
                bean.setPicList(Info.mSongInfo.mGalleryPics);
                listInfo.add(bean);
            }
        }
        return listInfo;
    }

    /**
     * An entry is converted only when its owner UID is non-null and non-empty, and the rest are
     * dropped. The owner UID still goes through Integer.valueOf, so non-numeric text throws here.
     * Unlike LikeItemInfo2FeedInfo, this also copies location, coordinates and tags.
     */
    public static List<FeedInfo> UploadedItemInfo2FeedInfo(List<UploadedItemInfo> uploadedItemInfoList) {
        List<FeedInfo> listInfo = new ArrayList<FeedInfo>();
        for (int location = 0; location < uploadedItemInfoList.size(); location++) {
            UploadedItemInfo item = uploadedItemInfoList.get(location);
            if (!TextUtils.isEmpty(item.mOwnerUID)) {
                FeedInfo bean = new FeedInfo();
                //用户UID
                bean.setUid(Integer.valueOf(item.mOwnerUID));
                //歌曲url
                bean.setMp3_url(item.mDataPath);
                bean.setType(item.mDataType);
                //歌曲名
                bean.setSong_name(item.mDataName);
                //用户名
                bean.setUser_name(item.mOwnerName);
                //歌曲封面
                bean.setCover_url(item.mDataCover);
                //位置
                bean.setLocation(item.getLoacation());
                //经度
                bean.setLongitude(item.getLongitude());
                //纬度
                bean.setLatitude(item.getLatitude());
                //喜欢状态
                bean.setIsLike(String.valueOf(item.mIsLiked));
                //歌曲简介
                bean.setMood_text(item.mIntroduce);
                // 图片列表
                bean.setPicList(item.mGalleryPics);
                //时间类型
                bean.setDateType(item.mDateType);
                //上传时间
                bean.setDate(item.mDate);
                // The data id and the counters use StringUtil.StringConvertToInt here rather than
                // Integer.valueOf.
                bean.setId(StringUtil.StringConvertToInt(item.mDataUID));
                //收听人数
                bean.setListener_num(StringUtil.StringConvertToInt(item.mNumListen));
                // 收藏人数
                bean.setCollection_num(StringUtil.StringConvertToInt(item.mNumHeart));
                // 评论人数
                bean.setComments_num(StringUtil.StringConvertToInt(item.mNumComment));
                // 标签
                bean.setTags(item.mTags);
                listInfo.add(bean);
            }
        }
        return listInfo;
    }

    /**
     * Builds the outgoing message to the user in userProfileInfo: uid is the recipient and ownerId
     * is the logged-in user from LoginManager. Both ids pass through Long.valueOf, so non-numeric
     * ids throw NumberFormatException. The context is used only to load the share string resource.
     */
    public static ChatContent UserProfileInfo2ChatContent(UserProfileInfo userProfileInfo, long sendDate, ShareInfo mShareInfo, Context context) {
        ChatContent chatContent = new ChatContent();
        chatContent.setUid(Long.valueOf(userProfileInfo.getmUID()));
        chatContent.setOwnerId(Long.valueOf(LoginManager.getLoginUserID()));
        chatContent.setSenderName(userProfileInfo.getmNickName());
        chatContent.setHeadImg(userProfileInfo.getmAvatarPath());
        // A non-empty user song id selects a SHARE message whose content is the localized share
        // text, then ".&id&", then the id; for id 42 it ends in ".&id&42". Otherwise a TEXT
        // message is built from the description and url.
        if (!TextUtils.isEmpty(mShareInfo.getUserSongId())) {
            //歌曲
            chatContent.setContentType("SHARE");
            chatContent.setContent(context.getString(R.string.share_song_by_chat_content_and_update) + ".&id&" + mShareInfo.getUserSongId());
        } else {
            chatContent.setContentType("TEXT");
            // Each newline becomes a backslash followed by n, and each double quote gets a
            // backslash before it; then a space and the url are appended. A null description
            // throws NullPointerException.
            chatContent.setContent(mShareInfo.getDescription().replace("\n", "\\n")
                    .replace("\"", "\\\"") + " " + mShareInfo.getUrl());
        }
        chatContent.setSendDate(sendDate);
        // The message is marked as sent by the local user, already read and followed, with send
        // state 1 and code 301. The song fields below are copied even for TEXT messages.
        chatContent.setIsSender(1);
        chatContent.setIsRead(1);
        chatContent.setIsFollow(1);
        chatContent.setSendState(1);
        chatContent.setSendState(1);
        chatContent.setCode(301);
        chatContent.setUsersongid(mShareInfo.getUserSongId());
        chatContent.setSongname(mShareInfo.getSongName());
        chatContent.setSongpic(mShareInfo.getCoverUrl());
        chatContent.setSongdesc(mShareInfo.getSongDesc());
        return chatContent;
    }

    /**
     * Same as UserProfileInfo2ChatContent, but the recipient comes from friendInfo.mUserInfo, so a
     * null mUserInfo throws. A change to the message format has to be made in both builders.
     */
    public static ChatContent FriendInfo2ChatContent(FriendInfo friendInfo, long sendDate, ShareInfo mShareInfo, Context context) {
        ChatContent chatContent = new ChatContent();
        chatContent.setUid(Long.valueOf(friendInfo.mUserInfo.getmUID()));
        chatContent.setOwnerId(Long.valueOf(LoginManager.getLoginUserID()));
        chatContent.setSenderName(friendInfo.mUserInfo.getmNickName());
        chatContent.setHeadImg(friendInfo.mUserInfo.getmAvatarPath());
        if (!TextUtils.isEmpty(mShareInfo.getUserSongId())) {
            //歌曲
            chatContent.setContentType("SHARE");
            chatContent.setContent(context.getString(R.string.share_song_by_chat_content_and_update) + ".&id&" + mShareInfo.getUserSongId());
        } else {
            chatContent.setContentType("TEXT");
            chatContent.setContent(mShareInfo.getDescription().replace("\n", "\\n")
                    .replace("\"", "\\\"") + " " + mShareInfo.getUrl());
        }
        chatContent.setSendDate(sendDate);
        chatContent.setIsSender(1);
        chatContent.setIsRead(1);
        chatContent.setIsFollow(1);
        chatContent.setSendState(1);
        chatContent.setSendState(1);
        chatContent.setCode(301);
        chatContent.setUsersongid(mShareInfo.getUserSongId());
        chatContent.setSongname(mShareInfo.getSongName());
        chatContent.setSongpic(mShareInfo.getCoverUrl());
        chatContent.setSongdesc(mShareInfo.getSongDesc());
        return chatContent;
    }

    /**
     * Builds the chat list row that goes with a sent message: code 301, unread count 0 and a
     * preview in latest_content. The context comes before mShareInfo here, the reverse of the
     * ChatContent builders.
     */
    public static ChatList UserProfileInfo2ChatList(UserProfileInfo userProfileInfo, long sendDate, Context context, ShareInfo mShareInfo) {
        ChatList chatList = new ChatList();
        chatList.setCode(301);
        chatList.setHeadImage(userProfileInfo.getmAvatarPath());
        chatList.setIsFollow(1);
        // For a song share, the preview is the shorter share_song_by_chat_content string with no
        // id suffix. Otherwise the description and url are joined by a space, without the escaping
        // that the ChatContent builders apply.
        if (!TextUtils.isEmpty(mShareInfo.getUserSongId())) {
            //歌曲
            chatList.setLatest_content(context.getString(R.string.share_song_by_chat_content));
        } else {
            chatList.setLatest_content(mShareInfo.getDescription() + " " + mShareInfo.getUrl());
        }
        chatList.setSenderName(userProfileInfo.getmNickName());
        chatList.setNoRead(0);
        chatList.setSendDate(sendDate);
        chatList.setUid(Long.valueOf(userProfileInfo.getmUID()));
        return chatList;
    }

    /**
     * Same as UserProfileInfo2ChatList, with the avatar, nickname and uid read from
     * friendInfo.mUserInfo.
     */
    public static ChatList FriendInfo2ChatList(FriendInfo friendInfo, long sendDate, Context context, ShareInfo mShareInfo) {
        ChatList chatList = new ChatList();
        chatList.setCode(301);
        chatList.setHeadImage(friendInfo.mUserInfo.getmAvatarPath());
        chatList.setIsFollow(1);
        if (!TextUtils.isEmpty(mShareInfo.getUserSongId())) {
            //歌曲
            chatList.setLatest_content(context.getString(R.string.share_song_by_chat_content));
        } else {
            chatList.setLatest_content(mShareInfo.getDescription() + " " + mShareInfo.getUrl());
        }
        chatList.setSenderName(friendInfo.mUserInfo.getmNickName());
        chatList.setNoRead(0);
        chatList.setSendDate(sendDate);
        chatList.setUid(Long.valueOf(friendInfo.mUserInfo.getmUID()));
        return chatList;
    }

    /**
     * Returns true only when songId equals one of the two ids in the fixed array; every other
     * value, including 0 or a negative id, gives false.
     */
    public static boolean isQingChang(long songId) {
        boolean value = false;
        long[] ids = {865808, 864501};
        for (int i = 0; i < ids.length; i++) {
            if (songId == ids[i]) {
                value = true;
                break;
            }
        }
        return value;
    }

}
