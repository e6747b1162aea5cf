/*
 * Displays the privacy policy in a WebView, loading a URL chosen by LanguageUtil, and sets the
 * title in onCreateView and again on every resume.
 */
package in.dallanor.karaoke.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.LanguageUtil;

public class PolicyActivity extends BaseActivity {
    private WebView mPolicyWebView;
    private String mPolicyHtmlPath = "file:///android_asset/privacy_policy.html";

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitlBarVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        setTitleText(R.string.privacy_policy);
        View rootView = inflater.inflate(R.layout.activity_policy, null);
        mPolicyWebView = (WebView) rootView.findViewById(R.id.webview_policy);
        // Replaces the default asset path before loading, so the URL from LanguageUtil is the page
        // actually shown.
        mPolicyHtmlPath = LanguageUtil.getPrivacyFileUrl();
        mPolicyWebView.loadUrl(mPolicyHtmlPath);
        return rootView;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated here so the title is reapplied each time the activity returns to the
        // foreground, not only at creation.
        setTitleText(R.string.privacy_policy);
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }
}
