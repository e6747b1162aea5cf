/*
 * Share sheet whose buttons each send the shared song's info to one destination and then close the
 * sheet. setShareTypeInfo must be called before any tap, because onClick reads that info for every
 * button. Gravity and width are read in onCreate, so they must be set before the first show. The
 * Facebook branch keeps a callback manager that the host activity feeds through
 * setOnActivityResult.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.ShareTypeInfo;
import in.dallanor.karaoke.ui.login.oauth2login.common.ShareListener;
import in.dallanor.karaoke.ui.login.oauth2login.facebook.FacebookApp;
import in.dallanor.karaoke.ui.login.oauth2login.facebook.FacebookUtil;
import in.dallanor.karaoke.ui.message.chat.ShareSongByChatActivity;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.ThirdPartyUtil;

/**
 * Share sheet of CustomShareDialogUtil: Facebook, Twitter, WhatsApp, LINE, chat and copy link for
 * the info given by setShareTypeInfo. Each action closes the sheet; Facebook's activity result comes
 * back through setOnActivityResult.
 */
public class CustomShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Each id here gets this dialog as its click listener in onCreate, so a new button needs both
     * its id here and a case in onClick.
     */
    private static final int[] BUTTONS = {R.id.cv_share_facebook, R.id.cv_share_twitter, R.id.cv_share_whatsapp,
            R.id.cv_share_line, R.id.cv_share_chat, R.id.cv_share_copy};

    private Activity mActivity;
    private int mGravity = Gravity.BOTTOM;
    private int mWidth = WindowManager.LayoutParams.MATCH_PARENT;
    private ShareTypeInfo mShareInfo;
    private String mEventID;
    private ShareStateChandeCallback mCallback;
    private CallbackManager mCallbackManager;

    public CustomShareDialog(Activity activity) {
        super(activity, R.style.loading_dialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cv_share);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // These values are applied when the dialog is first created; later calls to setGravity or
        // setWidth do not change a window that already exists.
        lp.gravity = mGravity;
        lp.width = mWidth;
        getWindow().setAttributes(lp);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The description and link, joined by a space, form the message for the WhatsApp and LINE
        // shares.
        String text = mShareInfo.getDescription() + " " + mShareInfo.getUrl();
        switch (v.getId()) {
            case R.id.cv_share_facebook:
                // A new ShareDialog and callback manager are made on each tap. The manager stays
                // in this object after dismiss, so the host's activity result can still reach it.
                ShareDialog shareDialog = new ShareDialog(mActivity);
                mCallbackManager = new FacebookApp().initFacebookShare(shareDialog, new ShareListener() {
                    // Success and cancel are silent; only an error shows a toast with the message
                    // it received.
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String errorStr) {
                        Toast.makeText(mActivity, errorStr, Toast.LENGTH_SHORT).show();
                    }
                });
                FacebookUtil.shareFacebook(mShareInfo, shareDialog);
                break;
            case R.id.cv_share_twitter:
                // This opens Twitter's tweet link in whatever app handles it. Both parameters are
                // URL-encoded, so spaces or & in the description cannot break the query.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                        + Uri.encode(mShareInfo.getDescription()) + "&url=" + Uri.encode(mShareInfo.getUrl()))));
                break;
            case R.id.cv_share_whatsapp:
                sendText(ThirdPartyUtil.WHATSAPP_PACKAGE, R.string.lay_whatsapp, text);
                break;
            case R.id.cv_share_line:
                sendText(ThirdPartyUtil.LINE_PACKAGE, R.string.cv_share_line, text);
                break;
            case R.id.cv_share_chat:
                // The chat screen receives the whole share info under the "shareInfo" extra.
                mActivity.startActivity(new Intent(mActivity, ShareSongByChatActivity.class).putExtra("shareInfo", mShareInfo));
                break;
            // The clip is labelled with the title but holds only the link.
            case R.id.cv_share_copy:
                ((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(mShareInfo.getTitle(), mShareInfo.getUrl()));
                Toast.makeText(mActivity, R.string.copy_hint, Toast.LENGTH_SHORT).show();
                break;
        }
        // Every branch ends by closing the sheet, including a WhatsApp or LINE check that found
        // the app missing.
        dismiss();
    }

    private void sendText(String packageName, int appName, String text) {
        // The intent is aimed at the app's package so it goes straight to that app. When the app
        // is not installed, a toast names it instead of starting anything.
        if (ThirdPartyUtil.checkInstalled(mActivity, packageName)) {
            mActivity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
                    .putExtra(Intent.EXTRA_TEXT, text));
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.cv_share_not_installed, mActivity.getString(appName)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closing the sheet in any way lets CustomShareDialogUtil show the next one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        CustomShareDialogUtil.isShowing = false;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setCanceledOnBackPressed(boolean cancelable) {
        // setCancelable also decides whether the back key closes the sheet.
        setCancelable(cancelable);
    }

    public void setEventID(String eventID) {
        mEventID = eventID;
    }

    public void setShareTypeInfo(ShareTypeInfo shareTypeInfo, int currentEventType) {
        mShareInfo = shareTypeInfo;
    }

    public void setShareStateChandeCallback(ShareStateChandeCallback callback) {
        mCallback = callback;
    }

    public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // A manager exists only after a Facebook share has been started; until then results are
        // ignored. The host must call this from its own onActivityResult.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Implemented by the screens that open the sheet (BaseActivity); it declares no method.
     */
    public interface ShareStateChandeCallback {
    }
}
