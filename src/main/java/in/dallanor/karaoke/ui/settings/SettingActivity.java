/*
 * Hosts SettingFragment in setting_content and returns to the caller with RESULT_OK, carrying any
 * Facebook or Twitter token passed in through the setters. The return button and back both go
 * through onBackPressed, which first asks the fragment to check the language.
 */
package in.dallanor.karaoke.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.settings.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {
    private SettingFragment mSettingFragment;
    /**
     * An empty string means no token was set; only non-empty values are added to the result as
     * extras.
     */
    private String facebookToken="",twitterToken="";


    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(R.layout.activity_setting, null);
        this.init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        mSettingFragment = new SettingFragment();
        hideTitleBar();
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // though the change may then be lost on restore.
        getFragmentTransaction().replace(R.id.setting_content, mSettingFragment).commitAllowingStateLoss();
    }

    @Override
    public void onReturnClick(View v) {
        // Routed through onBackPressed so the return button also runs the language check and sets
        // the result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if(mSettingFragment != null) {
            mSettingFragment.checkLanguage();
        }
        Intent data = new Intent();
        if(!facebookToken.isEmpty()){
            data.putExtra("facebookToken", facebookToken);
        }

        if(!twitterToken.isEmpty()){
            data.putExtra("twitterToken", twitterToken);
        }

        // The result is RESULT_OK even when neither token extra is present.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public void setTwitterToken(String twitterToken){
        this.twitterToken = twitterToken;
    }
    public void setFacebookToken(String facebookToken){
        this.facebookToken = facebookToken;
    }
}
