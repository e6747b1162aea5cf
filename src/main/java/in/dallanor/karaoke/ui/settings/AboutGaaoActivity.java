/*
 * Shows the About screen: it inflates the layout, writes the app version as "V " plus the version
 * name, and sends taps on three entries to onClick. Two entries open a fixed URL in
 * WebviewActivity through the "url" extra. The third copies a phone number from resources to the
 * clipboard and shows a hint toast. The toolbar stands in for the base title bar, and the return
 * action finishes the screen.
 */
package in.dallanor.karaoke.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.utils.DeviceUtil;
import in.dallanor.karaoke.utils.ToastUtil;

public class AboutGaaoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitlBarVisibility( View.VISIBLE,View.INVISIBLE, View.INVISIBLE);
        View av = inflater.inflate(R.layout.activity_about_ising, null);
        setTitleText(R.string.setting_about);
        av.findViewById(R.id.about_ising_facebook).setOnClickListener(this);
        av.findViewById(R.id.about_ising_twitter).setOnClickListener(this);
        av.findViewById(R.id.about_ising_whatsapp).setOnClickListener(this);

        TextView version_name_text = (TextView) av.findViewById(R.id.version_name_text);
        version_name_text.setText("V " + GaaoApplication.APP_VERSION_NAME);
        return av;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The enter and exit trace calls bracket the whole handler, so every path through the
        // switch must reach the exit call at the end.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // For the clipboard entry and for unknown ids, url stays empty and openIntent stays null,
        // so only the two link entries reach the launch below.
        String url = "";
        Intent openIntent = null;
        switch (view.getId()) {
            case R.id.about_ising_facebook:
                url = "https://social-one.example/page";
                openIntent = new Intent();
                break;
            case R.id.about_ising_twitter:
                url = "https://social-two.example/page";
                openIntent = new Intent();
                break;
            case R.id.about_ising_whatsapp:
                String phone = getResources().getString(R.string.whatsapp_phone);
                DeviceUtil.toClipboard(mContext, phone);
                ToastUtil.showToast(getString(R.string.copy_hint));
                break;

            default:
                break;
        }
        // The null check only tells the link cases apart; the intent that starts WebviewActivity
        // with the chosen url is built fresh here.
        if (openIntent != null) {
            openIntent = new Intent();
            openIntent.setClass(mContext, WebviewActivity.class);
            openIntent.putExtra("url", url);
            startActivity(openIntent);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
