/*
 * Screen with four push-notification switches: comments, messages, fans and favorites. When the
 * content view is created, initView copies each flag stored in GaaoSharedPref onto its switch.
 * Each switch's checked-change handler sets the switch to the received state and writes it back to
 * the same preference. When a switch is turned off, the handler also logs a matching close event
 * through both FlurryUtils and AFUtils. initView dereferences the bound switch fields, so they
 * must be bound by the time it runs.
 */
package in.dallanor.karaoke.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnCheckedChanged;

import com.kyleduo.switchbutton.SwitchButton;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;

/**
 * 推送设置
 */
public class SettingGcmActivity extends BaseActivity {

    @Bind(R.id.gcm_commit_checkbox)
    SwitchButton gcmCommitCheckbox;
    @Bind(R.id.gcm_message_checkbox)
    SwitchButton gcmMessageCheckbox;
    @Bind(R.id.gcm_fans_checkbox)
    SwitchButton gcmFansCheckbox;
    @Bind(R.id.gcm_favorite_checkbox)
    SwitchButton gcmFavoriteCheckbox;

    /**
     * Holds the content view built in onCreateView, which is also its return value.
     */
    private View view;

    @OnCheckedChanged(R.id.gcm_commit_checkbox)
    void commit(boolean checkout) {
        // The checked branch only stores the flag; turning a switch on logs no event.
        if (checkout) {
            gcmCommitCheckbox.setChecked(true);
            GaaoSharedPref.setGcmCommitNotification(true);
        } else {
            gcmCommitCheckbox.setChecked(false);
            GaaoSharedPref.setGcmCommitNotification(false);
            // Close events are logged only on the off branch, once to each analytics helper, with
            // the application context for the second.
            FlurryUtils.logEvent_options_close_comment();
            AFUtils.logEvent_options_close_comment(SettingGcmActivity.this.getApplicationContext());
        }
    }

    @OnCheckedChanged(R.id.gcm_message_checkbox)
    void message(boolean checkout) {
        if (checkout) {
            gcmMessageCheckbox.setChecked(true);
            GaaoSharedPref.setGcmMessageNotification(true);
        } else {
            gcmMessageCheckbox.setChecked(false);
            GaaoSharedPref.setGcmMessageNotification(false);
            FlurryUtils.logEvent_options_close_message();
            AFUtils.logEvent_options_close_message(SettingGcmActivity.this.getApplicationContext());
        }
    }

    @OnCheckedChanged(R.id.gcm_fans_checkbox)
    void fans(boolean checkout) {
        if (checkout) {
            gcmFansCheckbox.setChecked(true);
            GaaoSharedPref.setGcmFansNotification(true);
        } else {
            gcmFansCheckbox.setChecked(false);
            GaaoSharedPref.setGcmFansNotification(false);
            FlurryUtils.logEvent_options_close_follow();
            AFUtils.logEvent_options_close_follow(SettingGcmActivity.this.getApplicationContext());
        }
    }

    @OnCheckedChanged(R.id.gcm_favorite_checkbox)
    void favorite(boolean checkout) {
        if (checkout) {
            gcmFavoriteCheckbox.setChecked(true);
            GaaoSharedPref.setGcmFavoriteNotification(true);
        } else {
            gcmFavoriteCheckbox.setChecked(false);
            GaaoSharedPref.setGcmFavoriteNotification(false);
            FlurryUtils.logEvent_options_close_like();
            AFUtils.logEvent_options_close_like(SettingGcmActivity.this.getApplicationContext());
        }
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitlBarVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        setTitleText(getResourcesString(R.string.setting_gcm));
        // The layout is inflated before initView, which needs the switches inside it.
        view = initContentLayout(SettingGcmActivity.this, inflater, R.layout.activity_setting_gcm);
        initView();
        return view;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    private void initView() {
        // A stored true goes through setCheckedImmediately and a stored false through setChecked.
        // If either call fires the checked-change listener, the handler writes the same value
        // back, and for false it also logs a close event.
        if (GaaoSharedPref.getGcmCommitNotification()) {
            gcmCommitCheckbox.setCheckedImmediately(true);
        } else {
            gcmCommitCheckbox.setChecked(false);
        }

        if (GaaoSharedPref.getGcmMessageNotification()) {
            gcmMessageCheckbox.setCheckedImmediately(true);
        } else {
            gcmMessageCheckbox.setChecked(false);
        }

        if (GaaoSharedPref.getGcmFansNotification()) {
            gcmFansCheckbox.setCheckedImmediately(true);
        } else {
            gcmFansCheckbox.setChecked(false);
        }

        if (GaaoSharedPref.getGcmFavoriteNotification()) {
            gcmFavoriteCheckbox.setCheckedImmediately(true);
        } else {
            gcmFavoriteCheckbox.setChecked(false);
        }
    }

    @Override
    public void onReturnClick(View v) {
        // The return control simply finishes the activity; the preferences were already written as
        // each switch changed.
        finish();
    }
}
