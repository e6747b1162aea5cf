/*
 * Lets a signed-in user change their password. Both fields can be shown or masked with their eye
 * icons. The confirm item in the toolbar menu checks the length rule and that the two passwords
 * differ, then sends MD5 hashes of both through ChangePasswordTask. On success the user is logged
 * out and the screen closes. On failure a message matches the server's response code.
 */
package in.dallanor.karaoke.ui.password;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.ChangePasswordTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Old and new password inputs; their text is read only when the confirm item is tapped.
     */
    private EditText mEditTextPasswordOld;
    private EditText mEditTextPasswordNew;

    private ImageView see_old;
    private ImageView see_new;

    @Override
    public View onCreateView(Bundle savedInstanceState,
                             LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_change_password, null);
        init(view);
        return view;
    }

    /**
     * 初始化ToolBar
     */
    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // Toolbar menu clicks are routed here, and MENU_ID_NEXT is the only item handled.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case MENU_ID_NEXT:
                    requestChangePassword();
                    break;
            }
            // Returning false reports the click as not consumed, even after a request has been
            // started.
            return false;
        }
    };

    private void init(View view) {
        mEditTextPasswordOld = (EditText) view
                .findViewById(R.id.change_password_edit_old);
        mEditTextPasswordNew = (EditText) view
                .findViewById(R.id.change_password_edit_new);
        see_old = (ImageView) view
                .findViewById(R.id.iv_change_password_see_old);
        see_new = (ImageView) view
                .findViewById(R.id.iv_change_password_see_new);

        // Password input types can switch a field to a monospace typeface, so DEFAULT is set here
        // and again after each visibility toggle to keep both fields in the same font.
        mEditTextPasswordOld.setTypeface(Typeface.DEFAULT);
        mEditTextPasswordNew.setTypeface(Typeface.DEFAULT);

        setRightViewDrawable(R.drawable.selector_confirm);
        setRightViewOnClickListener(this);
        setTitlBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        setTitleText(getString(R.string.change_password_tutle));
        see_old.setOnClickListener(this);
        see_new.setOnClickListener(this);
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_change_password_see_old:
                // Compares the whole input-type value, so any type other than exactly visible
                // text, including the layout's starting type, falls to the else branch and reveals
                // the text on the first tap.
                if (mEditTextPasswordOld.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    mEditTextPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can move the caret, so it is put back at the end of
                    // the text.
                    mEditTextPasswordOld.setSelection(mEditTextPasswordOld.getText().length());
                    see_old.setImageResource(R.drawable.showpassword);
                    mEditTextPasswordOld.setTypeface(Typeface.DEFAULT);
                } else {
                    mEditTextPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEditTextPasswordOld.setSelection(mEditTextPasswordOld.getText().length());
                    see_old.setImageResource(R.drawable.showpassword_on);
                    mEditTextPasswordOld.setTypeface(Typeface.DEFAULT);
                }
                break;
            case R.id.iv_change_password_see_new:
                if (mEditTextPasswordNew.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    mEditTextPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEditTextPasswordNew.setSelection(mEditTextPasswordNew.getText().length());
                    see_new.setImageResource(R.drawable.showpassword);
                    mEditTextPasswordNew.setTypeface(Typeface.DEFAULT);
                } else {
                    mEditTextPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEditTextPasswordNew.setSelection(mEditTextPasswordNew.getText().length());
                    see_new.setImageResource(R.drawable.showpassword_on);
                    mEditTextPasswordNew.setTypeface(Typeface.DEFAULT);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Blocks a second submission while a request is running; both task callbacks reset it.
     */
    private boolean isRequesting = false;

    private void requestChangePassword() {
        if (!checkPasswordFormat()) {
            return;
        }
        if (!ConnectUtil.isNetworkAvailable(this)) {
            showToast(R.string.net_no_connected);
            return;
        }

        // Checked after validation and the network test, so a repeated tap during a request still
        // gets format or network toasts but sends nothing.
        if (isRequesting)
            return;

        isRequesting = true;
        showLoadingDialog();
        // Only MD5 hashes of the two passwords are passed to the task, never the typed text.
        new ChangePasswordTask(mContext, MD5Utils.getMD5String(mEditTextPasswordOld.getText().toString()), MD5Utils.getMD5String(mEditTextPasswordNew.getText().toString())) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                dismissLoadingDialog();
                showToast(R.string.alert_change_success);
                isRequesting = false;
                // Logging out before finish ends the current session, so the user must sign in
                // again with the new password.
                LoginManager.logout(mContext);
                finish();
            }

            @Override
            public void onTaskErr(Exception e) {
                isRequesting = false;
                dismissLoadingDialog();
                // This code means the failure is not shown to the user; only the loading dialog is
                // dismissed.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                    showToast(getString(R.string.old_password_error));
                } else {
                    showToast(getString(R.string.change_fail));
                }
            }
        }.execute();
    }

    private boolean checkPasswordFormat() {
        String password = mEditTextPasswordOld.getText().toString();
        String alert1 = getString(R.string.input_password_error);
        // Lengths from 6 to 16 characters pass: for example, a 5-character "abc12" fails and a
        // 6-character "abc123" passes. Both fields share the same error message.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast(alert1);
            return false;
        }

        password = mEditTextPasswordNew.getText().toString();
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast(alert1);
            return false;
        }

        // Same-password check runs only after both lengths are valid, so "abc123" in both fields
        // shows the must-differ message.
        if (mEditTextPasswordOld.getText().toString().equals(password)) {
            ToastUtil.showToast(getString(R.string.password_must_not_same));
            return false;
        }
        return true;
    }

    /**
     * 菜单选项ID
     */
    private static final int MENU_ID_NEXT = 11013;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the confirm item with MENU_ID_NEXT, always shown as a toolbar action, so its taps
        // reach onMenuItemClick.
        menu.add(0, MENU_ID_NEXT, 0, getString(R.string.queding))
                .setIcon(R.drawable.selector_confirm)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

}
