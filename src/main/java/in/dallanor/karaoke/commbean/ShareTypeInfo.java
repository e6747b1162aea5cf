package in.dallanor.karaoke.commbean;

import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;

/**
 * What CustomShareDialogUtil fills for the share sheet; the same bean as ShareInfo.
 */
public class ShareTypeInfo extends ShareInfo {
}
