package in.dallanor.karaoke.commbean;

import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;

/**
 * What CustomShareDialogUtil fills for the share sheet: a ShareInfo, plus the song's first tag and
 * its singer.
 */
public class ShareTypeInfo extends ShareInfo {

    private String shareTag;
    private String singerName;

    public void setShareTag(String shareTag) {
        this.shareTag = shareTag;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }
}
