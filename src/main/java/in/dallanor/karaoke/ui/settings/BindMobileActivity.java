/*
 * Binds a mobile number to the logged-in account: the user enters a phone number, asks for a
 * one-time code, enters it and, if needed, a password, then submits. The shared field time and
 * sendHandler limit code requests to one per 60 seconds. The deadline is saved in shared
 * preferences so that beginTime can resume the countdown when the screen is recreated. Both
 * network tasks run asynchronously and report back through onTaskSucceed or onTaskErr, which
 * restore the button states and map server error codes to toasts or to the login page.
 */
package in.dallanor.karaoke.ui.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.BindMobileTask;
import in.dallanor.karaoke.net.task.SendMobileCaptchaTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditTextPhone;

    private EditText mEditTextCode;

    private EditText mEditTextPassword;

    private TextView mTextViewBind;

    private TextView mTextViewSendCode;

    private ImageView mImageViewShowPassword;

    /**
     * Seconds left in the resend countdown. It is set to 60 after a successful send or derived
     * from the saved deadline, and sendHandler lowers it by one on each tick.
     */
    private int time;

    private ProgressBar mProgressBar;

    /**
     * Container of the password field. Its visibility decides whether the password is validated
     * and whether a hash or an empty string is sent with the bind request.
     */
    private RelativeLayout mRelativeLayoutPassword;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.activity_bind_mobile, null);
        setTitleText(getString(R.string.bind_mobile_title));
        init(v);
        // beginTime runs after init so the send-code view already exists before the countdown may
        // disable it.
        beginTime();
        return v;
    }

    private void init(View rootView) {
        mEditTextPhone = (EditText) rootView.findViewById(R.id.bind_mobile_edit_mobile);
        mEditTextCode = (EditText) rootView.findViewById(R.id.bind_mobile_edit_code);
        mEditTextPassword = (EditText) rootView.findViewById(R.id.bind_mobile_edit_password);
        mTextViewBind = (TextView) rootView.findViewById(R.id.bind_mobile_bind);
        mTextViewSendCode = (TextView) rootView.findViewById(R.id.bind_mobile_send_code);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.bind_mobile_send_code_progress);
        mImageViewShowPassword = (ImageView) rootView.findViewById(R.id.bind_mobile_password_show);
        mRelativeLayoutPassword = (RelativeLayout) rootView.findViewById(R.id.bind_mobile_password_layout);

        mImageViewShowPassword.setOnClickListener(this);
        mTextViewBind.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);

        UserProfileInfo info = LoginManager.getLoginUserInfo();

        // Accounts whose email contains an "@" skip the password; in every other case, including
        // when no user is logged in, the password is shown.
        if (info != null && !TextUtils.isEmpty(info.getEmail()) && info.getEmail().contains("@")) {
            mRelativeLayoutPassword.setVisibility(View.GONE);
        } else {
            mRelativeLayoutPassword.setVisibility(View.VISIBLE);
        }
        mEditTextPassword.setTypeface(Typeface.DEFAULT);
        mTextViewSendCode.setText(mContext.getString(R.string.sendcatcha));
        mTextViewSendCode.setTextColor(getResources().getColor(R.color.gaao_orange));
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }


    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.bind_mobile_bind:
                requestBindMobile();
                break;
            case R.id.bind_mobile_send_code:
                String phone = mEditTextPhone.getText().toString();
                requestSendCode(phone);
                break;
            case R.id.bind_mobile_password_show:
                // 0x90: visible password text, 0x81: hidden password text
                if (mEditTextPassword.getInputType() == 0x90) {
                    mEditTextPassword.setInputType(0x81);
                    mImageViewShowPassword.setImageResource(R.drawable.showpassword);
                    // Changing the input type can switch the font, so the default typeface is
                    // applied again in both branches to keep the text looking the same.
                    mEditTextPassword.setTypeface(Typeface.DEFAULT);
                } else {
                    mEditTextPassword.setInputType(0x90);
                    mImageViewShowPassword.setImageResource(R.drawable.showpassword_on);
                    mEditTextPassword.setTypeface(Typeface.DEFAULT);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                mEditTextPassword.setSelection(mEditTextPassword.getText().toString().length());
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void requestSendCode(final String phone) {
        // The format check runs before the network check, so a malformed number shows the format
        // error even when the device is offline.
        if (!StringUtil.isPhoneByIndia(phone)) {
            ToastUtil.showToast(getString(R.string.new_regist_moblie_format_error));
        } else if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            // The progress bar replaces the send button while the request is running; the first
            // countdown tick or onTaskErr swaps them back.
            mProgressBar.setVisibility(View.VISIBLE);
            mTextViewSendCode.setVisibility(View.INVISIBLE);
            SendMobileCaptchaTask task = new SendMobileCaptchaTask(mContext, phone) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                        // Stores the resend deadline one minute ahead together with the phone
                        // number. For example, a send at t ms saves t + 60000, which beginTime
                        // later turns back into seconds.
                        GaaoSharedPref.saveSendCaptchaTime(System.currentTimeMillis() + 60 * 1000, phone);
                        time = 60;
                        // The first tick comes one second later and lowers time to 59, so the
                        // label counts from 59s down to 0s.
                        sendHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mTextViewSendCode.setVisibility(View.VISIBLE);
                    // A RESP_NO_SHOW message is only logged; any other error shows the
                    // send-failure toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        ToastUtil.showToast(mContext.getString(R.string.new_regist_code_send_error));
                    }
                }
            };
            task.execute();
        }
    }

    private void requestBindMobile() {
        final String phone = mEditTextPhone.getText().toString().trim();
        String code = mEditTextCode.getText().toString();
        String pasword = mEditTextPassword.getText().toString();
        if (!StringUtil.isPhoneByIndia(phone)) {
            ToastUtil.showToast(getString(R.string.new_regist_moblie_format_error));
        } else if (code.length() == 0) {
            ToastUtil.showToast(getString(R.string.new_regist_pwd_and_code_code_error1));
        } else if ((mRelativeLayoutPassword.getVisibility() == View.VISIBLE) && (pasword.length() < 6 || pasword
                .length() >
                16)) {
            ToastUtil.showToast(getString(R.string.regist_password_hint_message));
        } else {
            // Disabling the bind button blocks repeat submissions until one of the two callbacks
            // enables it again.
            mTextViewBind.setEnabled(false);
            showLoadingDialog();
            // A visible password is sent as its MD5 hash, and a hidden one as an empty string.
            BindMobileTask task = new BindMobileTask(mContext, phone, code,mRelativeLayoutPassword.getVisibility() == View
                    .VISIBLE ? MD5Utils.getMD5String
                    (pasword) : "") {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    mTextViewBind.setEnabled(true);
                    dismissLoadingDialog();
                    // Only RESP_OK shows the success toast, updates the cached user's phone and
                    // closes the screen; any other code leaves the screen open.
                    if (obj.mCode.equals(ResponseCode.RESP_OK)) {
                        ToastUtil.showToast(getString(R.string.bind_success));
                        if (LoginManager.getLoginUserInfo() != null) {
                            LoginManager.getLoginUserInfo().setTelphone(phone);
                        }
                        finish();
                    }

                }

                @Override
                public void onTaskErr(Exception e) {
                    mTextViewBind.setEnabled(true);
                    dismissLoadingDialog();
                    // Errors are matched by exception message: RESP_NO_SHOW is only logged,
                    // RESP_NOLOGIN opens the login flow, two known codes get their own toasts, and
                    // anything else gets the generic bind-failure toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_OPERATEFAIL.equals(e.getMessage())) {
                        showToast(R.string.can_not_bind_mobile);
                    } else if(ResponseCode.RESP_ACCOUNT_BIND.equals(e.getMessage())){
                        showToast(R.string.account_already_bind);
                    }else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(BindMobileActivity.this);
                    } else {
                        showToast(R.string.bind_fail);
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * Each message 1 is one countdown tick on the main thread. While time is above zero it
     * decrements time, shows the remaining seconds on the disabled button and schedules the next
     * tick; at zero it restores the label, the color and the enabled state.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (time > 0) {
                    time -= 1;
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mTextViewSendCode.setVisibility(View.VISIBLE);
                    mTextViewSendCode.setText(mContext.getString(R.string.sendcatchagain) + "(" + time + "s)");
                    mTextViewSendCode.setTextColor(getResources().getColor(R.color.black_333333));
                    mTextViewSendCode.setEnabled(false);
                    // Dropping pending ticks before posting the next one leaves at most one tick
                    // queued, so two starts of the loop merge into one chain after the next tick.
                    sendHandler.removeMessages(1);
                    sendHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mTextViewSendCode.setText(mContext.getString(R.string.sendcatchagain));
                    sendHandler.removeMessages(1);
                    mTextViewSendCode.setTextColor(getResources().getColor(R.color.gaao_orange));
                    mTextViewSendCode.setEnabled(true);
                }
            }
            super.handleMessage(msg);
        }
    };

    public void beginTime() {
        long getTime = GaaoSharedPref.getSendCaptchaTime();
        // The saved deadline resumes a countdown only if it still lies in the future.
        if (getTime > 0 && (getTime - System.currentTimeMillis() > 0)) {
            // The cast applies to the millisecond difference before the division, so the result is
            // whole seconds, truncated. For example, 45,500 ms left gives 45, and the immediate
            // first tick then shows 44s.
            time = (int) (getTime - System.currentTimeMillis()) / 1000;
            if (time > 0) {
                sendHandler.sendEmptyMessage(1);
                mTextViewSendCode.setTextColor(getResources().getColor(R.color.black_333333));
                mTextViewSendCode.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing queued ticks keeps the handler from updating the views of a destroyed activity.
        sendHandler.removeMessages(1);
        super.onDestroy();
    }
}
