/*
 * Shows the page named by the "url" extra in a WebView with JavaScript on, used as the activity's
 * content. The WebViewClient keeps followed links inside this view and sets the title after each
 * page finishes loading. Both the return button and system back step back through the WebView
 * history and finish only when there is none left.
 */
package in.dallanor.karaoke.ui.commonality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.dallanor.karaoke.ui.base.BaseActivity;

/**
 * In-app browser for the page in the extra "url"; links open in it too, and back goes back
 * through its history first.
 */
public class WebviewActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setTitleTextNoUpper(view.getTitle());
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        return mWebView;
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
