/*
 * Displays the terms of service in a WebView, loading a URL chosen by LanguageUtil, and sets the
 * title on every resume.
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

public class ServiceActivity extends BaseActivity {
    private WebView mServiceWebView;
    private String mServiceHtmlPath = "file:///android_asset/Service.html";

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitlBarVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        View rootView = inflater.inflate(R.layout.activity_service, null);
        mServiceWebView = (WebView) rootView.findViewById(R.id.webview_service);
        // Replaces the default asset path before loading, so the URL from LanguageUtil is the page
        // actually shown.
        mServiceHtmlPath = LanguageUtil.getServiceFileUrl();
        mServiceWebView.loadUrl(mServiceHtmlPath);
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
        // The title is applied only here, on each resume, rather than in onCreateView.
        setTitleText(R.string.terms_of_service);
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }
}
