/*
 * Runs a web sign-in page in a dialog and stops it at the redirect address read from the authorize
 * URL. Each navigation is checked against that address. A match has its parameters parsed into a
 * Bundle, closes the dialog and goes to onComplete or onError. A page load error closes the dialog
 * and reports its text.
 */
package in.dallanor.karaoke.ui.login.oauth2login.instagram;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.dallanor.karaoke.ui.login.oauth2login.common.GenericDialogListener;

/**
 * Shows an OAuth authorize page. When the page goes on to the URL named by the authorize URL's
 * redirect_uri parameter, the parameters of that URL (query and fragment, e.g. access_token) go to
 * onComplete, or "error"/"denied" to onError. Closing the dialog calls onCancel.
 */
public class InstagramOAuthDialog extends Dialog {
    private final String mUrl;
    private final String mRedirect;
    private final GenericDialogListener mListener;

    public InstagramOAuthDialog(Context context, String url, GenericDialogListener listener) {
        super(context);
        mUrl = url;
        // Uri decodes the parameter. It is null when the URL has no redirect_uri, and then no page
        // is ever intercepted.
        mRedirect = Uri.parse(url).getQueryParameter("redirect_uri");
        mListener = listener;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix test, and returning false lets the WebView load every other URL
                // itself.
                if (mRedirect == null || !url.startsWith(mRedirect)) {
                    return false;
                }
                Bundle values = new Bundle();
                // Example: redirect cb and URL cb?oauth_token=t&oauth_verifier=v split into an
                // empty piece, oauth_token=t and oauth_verifier=v. The empty piece has no '=' and
                // is skipped, and a repeated key keeps its last value.
                for (String pair : url.substring(mRedirect.length()).split("[?#&]")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        values.putString(pair.substring(0, i), Uri.decode(pair.substring(i + 1)));
                    }
                }
                dismiss();
                // The error value wins; without it, a denied value counts as the error.
                String error = values.getString("error", values.getString("denied"));
                if (error != null) {
                    mListener.onError(error);
                } else {
                    mListener.onComplete(values);
                }
                // True stops the WebView from loading the redirect page.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dismiss();
                mListener.onError(description);
            }
        });
        webView.loadUrl(mUrl);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
