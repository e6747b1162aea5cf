/*
 * Drives the password-reset step in which the user enters a verification code and a new password
 * for the account passed in through setEmail. Whether that account passes
 * StringUtil.isPhoneByIndia picks the task pair: SendMobileCaptchaTask plus
 * FindSetPhoneNewPasswordTask for phones, or SendCaptchaTask plus RetrievePasswordTask otherwise.
 * A successful send stores an absolute resend deadline in GaaoSharedPref and starts a
 * once-per-second countdown on sendHandler, and beginTime can later rebuild that countdown from
 * the stored deadline. The views must exist before setEmail runs, because beginTime updates them
 * directly.
 */
package in.dallanor.karaoke.ui.password.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.FindSetPhoneNewPasswordTask;
import in.dallanor.karaoke.net.task.RetrievePasswordTask;
import in.dallanor.karaoke.net.task.SendCaptchaTask;
import in.dallanor.karaoke.net.task.SendMobileCaptchaTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.ui.password.FindPasswordActivity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.ScrollUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

public class InputPasswordFragment extends BaseFragment {

    /**
     * Host activity, cast in onCreateView; it supplies the loading dialog and toFinish, so any
     * other host activity throws ClassCastException there.
     */
    private FindPasswordActivity mActivity;

    private TextView findpassword_getagain;
    private ProgressBar findpassword_progress;
    /**
     * Seconds left before a new code may be requested; set to 60 after a send or derived from the
     * stored deadline, then decremented by sendHandler.
     */
    private int time;
    /**
     * mEditText holds the verification code and mEditText1 holds the new password.
     */
    private EditText mEditText, mEditText1;

    private ImageView mImageViewTop;
    private TextView mTextViewTitle;
    private TextView mTextViewMessage;
    private TextView mTextViewHint;

    private TextView mTextViewNext;

    /**
     * Account being reset, either a phone number or an email; it selects the request tasks and is
     * compared with the account saved alongside the deadline.
     */
    private String mAccount;

    /**
     * Set once a reset request has been launched and cleared by both of its callbacks, so repeated
     * taps on the confirm button don't start overlapping requests.
     */
    private boolean isVerify = false;


    private ScrollView regist_scrollView;
    private View mLinkView;
    private TextView tv_findpassword_kefu2;
    /**
     * True while a restored countdown is running, which makes the resend click a no-op;
     * sendHandler clears it when the countdown reaches zero.
     */
    private boolean isSending = false;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        // Inflating with a null parent means layout params declared on the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_inputpassword, null);
        mActivity = (FindPasswordActivity) getActivity();
        init(view);
        setListener();

        return view;
    }



    private void init(View rootView) {
        mImageViewTop = (ImageView) rootView.findViewById(R.id.findpassword_top_img);
        mTextViewTitle = (TextView) rootView.findViewById(R.id.findpassword_title);
        mTextViewMessage = (TextView) rootView.findViewById(R.id.findpassword_hint_message);
        mEditText = (EditText) rootView.findViewById(R.id.findpassword_edit);
        mEditText1 = (EditText) rootView.findViewById(R.id.findpassword_edit1);
        mTextViewHint = (TextView) rootView.findViewById(R.id.findpassword_edit_hint_text);
        mTextViewNext = (TextView) rootView.findViewById(R.id.findpassword_next);
        findpassword_getagain = (TextView) rootView.findViewById(R.id.findpassword_getagain);
        findpassword_progress = (ProgressBar) rootView.findViewById(R.id.findpassword_progress);
        tv_findpassword_kefu2 = (TextView)rootView.findViewById(R.id.tv_findpassword_kefu2);
        mLinkView = rootView.findViewById(R.id.view_findpassword);
        // The password input type masks the characters; resetting the typeface keeps the default
        // font instead of the monospace face Android applies to password fields.
        mEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditText1.setTypeface(Typeface.DEFAULT);

        findpassword_getagain.setText(mContext.getString(R.string.sendcatcha));
        findpassword_getagain.setTextColor(getResources().getColor(R.color.gaao_orange));
        mImageViewTop.setImageResource(R.drawable.forget_password_logo_two);

        mTextViewTitle.setText(mContext.getString(R.string.findpsd_inpwd_title));
        TextPaint tp = mTextViewTitle.getPaint();
        tp.setFakeBoldText(true);

        mTextViewMessage.setText(mContext.getString(R.string.findpsd_inpwd_msg1));
        mTextViewNext.setText(mContext.getString(R.string.queding));
        // Confirm starts grey and disabled; only the password TextWatcher enables it, once the
        // length is between 6 and 16.
        mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
        mTextViewNext.setTextColor(getResources().getColor(R.color.white));
        mTextViewNext.setEnabled(false);
        // The 16-character cap matches the watcher's upper bound, so the watcher's error branch is
        // in practice reached for lengths 1 to 5.
        mEditText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        regist_scrollView = (ScrollView)  rootView.findViewById(R.id.sl_findpassword);
    }

    private void setListener() {
        // Opens the in-app WebviewActivity on a fixed support page passed through the "url" extra.
        tv_findpassword_kefu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openIntent = new Intent();
                openIntent.setClass(mContext, WebviewActivity.class);
                openIntent.putExtra("url", "https://www.facebook.com/ExampleSingingApp");
                startActivity(openIntent);
            }
        });
        findpassword_getagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a countdown restored by beginTime is active.
                if (!isSending) {
                    sendCaptcha();
                }
            }
        });
        mTextViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is not rechecked here because the button can only be enabled when
                // its length is already 6 to 16.
                String password = mEditText1.getText().toString();
                String captcha = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(captcha)) {
                    mTextViewHint.setVisibility(View.VISIBLE);
                    mTextViewHint.setText(mContext.getString(R.string.verification_code_cannot_be_empty));
                    return;
                }
                // Phone accounts also require the code to be numeric per StringUtil.isNumber,
                // while other accounts only need a non-empty code; both failures show the same
                // inline message.
                if (StringUtil.isPhoneByIndia(mAccount)) {
                    if (captcha.length() == 0 || !StringUtil.isNumber(captcha)) {
                        mTextViewHint.setVisibility(View.VISIBLE);
                        mTextViewHint.setText(mContext.getString(R.string.new_regist_pwd_and_code_code_error1));
                        return;
                    }
                } else {
                    if (captcha.length() == 0) {
                        mTextViewHint.setVisibility(View.VISIBLE);
                        mTextViewHint.setText(mContext.getString(R.string.new_regist_pwd_and_code_code_error1));
                        return;
                    }
                }
                mTextViewHint.setVisibility(View.INVISIBLE);
                retrievePwd(mAccount, captcha, password);
            }
        });
        mEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three states: empty hides the hint and disables confirm; 6–16 characters enables
                // it with the orange selector; anything else shows the length error. For example,
                // typing "abc" gives length 3 and an error with confirm disabled, while "abcdef"
                // gives length 6 and enables it.
                if (editable.length() == 0) {
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(false);
                } else if (editable.length() >= 6 && editable.length() <= 16) {
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundResource(R.drawable.selector_orange_orangelight);
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(true);
                } else {
                    mTextViewHint.setVisibility(View.VISIBLE);
                    mTextViewHint.setText(mContext.getString(R.string.input_password_error));
                    mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(false);
                }
            }
        });
        // Losing focus reads the hint back from the tag, so it depends on an earlier focus gain
        // having stored it.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText textView = (EditText) view;
                // Hide the hint while focused and restore it from the tag afterwards
                if (hasFocus) {
                    String hint = textView.getHint().toString();
                    textView.setTag(hint);
                    textView.setHint("");
                } else {
                    String hint = textView.getTag().toString();
                    textView.setHint(hint);
                }
            }
        });
        // Returning true consumes the scroll view's own touch events so the user cannot drag it;
        // its position is changed only through ScrollUtil in openKeyboard.
        regist_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }

    /**
     * Requests a new code for mAccount, showing the progress bar in place of the resend label
     * until the first countdown tick or an error restores the label.
     */
    private void sendCaptcha() {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
            return;
        }
        if (!isSending) {
            findpassword_progress.setVisibility(View.VISIBLE);
            findpassword_getagain.setVisibility(View.INVISIBLE);
            if (StringUtil.isPhoneByIndia(mAccount)) {
                new SendMobileCaptchaTask(mContext, mAccount) {
                    @Override
                    public void onTaskSucceed(BasicResponse obj) {
                        if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                            // The deadline is saved as epoch milliseconds (now plus 60 s) together
                            // with the account, so beginTime can work out the remaining seconds if
                            // the fragment is recreated.
                            GaaoSharedPref.saveSendCaptchaTime(System.currentTimeMillis() + 60 * 1000, InputPasswordFragment.this.mAccount);
                            time = 60;
                            // The first tick runs after one second and drops the counter from 60
                            // to 59.
                            sendHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        findpassword_progress.setVisibility(View.INVISIBLE);
                        findpassword_getagain.setVisibility(View.VISIBLE);
                        // This error code only produces a log entry; every other error shows a
                        // send-failure toast.
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            ToastUtil.showToast(InputPasswordFragment.this.mContext.getString(R.string.new_regist_code_send_error));
                        }
                    }
                }.execute();
            } else {
                new SendCaptchaTask(mContext, mAccount) {
                    @Override
                    public void onTaskSucceed(BasicResponse obj) {
                        if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                            GaaoSharedPref.saveSendCaptchaTime(System.currentTimeMillis() + 60 * 1000, InputPasswordFragment.this.mAccount);
                            time = 60;
                            sendHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        findpassword_progress.setVisibility(View.INVISIBLE);
                        findpassword_getagain.setVisibility(View.VISIBLE);
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            ToastUtil.showToast(InputPasswordFragment.this.mContext.getString(R.string.new_regist_code_send_error));
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Runs the resend countdown: each message 1 lowers time and reposts itself one second later
     * until time reaches 0, then re-enables the resend label and clears isSending.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (time > 0) {
                    time--;
                    findpassword_progress.setVisibility(View.INVISIBLE);
                    findpassword_getagain.setVisibility(View.VISIBLE);
                    // Shows the remaining seconds after decrementing, so with time at 60 the label
                    // reads "(59s)".
                    findpassword_getagain.setText(mContext.getString(R.string.sendcatchagain) + "(" + time + "s)");
                    findpassword_getagain.setTextColor(getResources().getColor(R.color.black_333333));
                    findpassword_getagain.setEnabled(false);
                    mTextViewMessage.setText(mContext.getString(R.string.findpsd_inpwd_msg2));
                    // Removing pending ticks before reposting keeps a single tick chain alive,
                    // even if beginTime and a send have each posted one.
                    sendHandler.removeMessages(1);
                    sendHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // At zero no further message is posted, which ends the countdown.
                    findpassword_getagain.setText(mContext.getString(R.string.sendcatchagain));
                    sendHandler.removeMessages(1);
                    findpassword_getagain.setTextColor(getResources().getColor(R.color.gaao_orange));
                    findpassword_getagain.setEnabled(true);
                    isSending = false;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Submits the code and new password; despite its name the email parameter receives mAccount,
     * which may be a phone number. The password is MD5-hashed through MD5Utils before it is sent.
     */
    private void retrievePwd(String email, String code, String pwd) {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
            return;
        }

        if (!isVerify) {
            KeyBoardUtils.closeKeyboard(mContext);
            // The loading dialog is dismissed in both the success and error callbacks of either
            // task.
            mActivity.showLoadingDialog();
            if (StringUtil.isPhoneByIndia(mAccount)) {
                //电话修改密码
                new FindSetPhoneNewPasswordTask(mContext, email, code, MD5Utils.getMD5String(pwd)) {
                    @Override
                    public void onTaskSucceed(BasicResponse obj) {
                        isVerify = false;
                        mActivity.dismissLoadingDialog();
                        // On success the countdown stops, a toast confirms the change and the host
                        // activity finishes; a response with any other code only dismisses the
                        // dialog.
                        if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                            sendHandler.removeMessages(1);
                            mTextViewHint.setVisibility(View.INVISIBLE);
                            InputPasswordFragment.this.showToast(R.string.alert_change_success);
                            mActivity.toFinish();
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        isVerify = false;
                        mActivity.dismissLoadingDialog();
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            // A failed verification or a nonexistent account is shown inline under
                            // the fields; any other error is shown as a toast.
                            if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())
                                    || ResponseCode.RESP_INEXISTENCE.equals(e.getMessage())) {
                                mTextViewHint.setText(InputPasswordFragment.this.mContext.getString(R.string.change_failed));
                                mTextViewHint.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showToast(InputPasswordFragment.this.mContext.getString(R.string.failed_to_retrieve_password));
                            }
                        }
                    }
                }.execute();
            } else {
                //邮箱修改密码
                new RetrievePasswordTask(mContext, email, code, MD5Utils.getMD5String(pwd)) {
                    @Override
                    public void onTaskSucceed(BasicResponse obj) {
                        isVerify = false;
                        mActivity.dismissLoadingDialog();
                        if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                            sendHandler.removeMessages(1);
                            mTextViewHint.setVisibility(View.INVISIBLE);
                            InputPasswordFragment.this.showToast(R.string.alert_change_success);
                            mActivity.toFinish();
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        isVerify = false;
                        mActivity.dismissLoadingDialog();
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())
                                    || ResponseCode.RESP_INEXISTENCE.equals(e.getMessage())) {
                                mTextViewHint.setText(InputPasswordFragment.this.mContext.getString(R.string.change_failed));
                                mTextViewHint.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showToast(InputPasswordFragment.this.mContext.getString(R.string.failed_to_retrieve_password));
                            }
                        }
                    }
                }.execute();
            }
            // Set after the task is started; each callback resets it to false.
            isVerify = true;
        }
    }

    @Override
    public void onLeftBtnClick(View v) {


    }

    /**
     * Hides the link view to make room for the keyboard and scrolls to the field that has focus,
     * which is the code field if it is focused and the password field otherwise.
     */
    public void openKeyboard() {
        mLinkView.setVisibility(View.GONE);
        ScrollUtil.ScrollViewToBottomAndRequestFocus(regist_scrollView, mEditText.hasFocus() ? mEditText : mEditText1);
    }

    public void closeKeyboard() {
        mLinkView.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called after onCreateView, since beginTime changes the views straight away.
     */
    public void setEmail(String email) {
        mAccount = email;
        beginTime();
    }

    /**
     * Restores the countdown when a stored deadline is still in the future for the same account.
     * For example, a deadline 25,400 ms ahead gives (int)25400/1000 = 25, and the immediate first
     * tick shows 24s. With 900 ms left, time becomes 0 and the resend label returns to its initial
     * enabled state. A deadline that has already passed leaves everything unchanged.
     */
    public void beginTime() {
        long getTime = GaaoSharedPref.getSendCaptchaTime();
        String saveEmail = GaaoSharedPref.getSendCaptchaEmail();
        if (getTime > 0 && getTime - System.currentTimeMillis() > 0) {
            time = (int) (getTime - System.currentTimeMillis()) / 1000;
            // A deadline saved for a different account also resets the label, so switching
            // accounts allows sending at once.
            if (time > 0 && saveEmail.equals(mAccount)) {
                sendHandler.sendEmptyMessage(1);
                findpassword_getagain.setTextColor(getResources().getColor(R.color.black_333333));
                findpassword_getagain.setEnabled(false);
                isSending = true;
                mTextViewMessage.setText(mContext.getString(R.string.findpsd_inpwd_msg2));
            } else {
                findpassword_getagain.setText(mContext.getString(R.string.sendcatcha));
                sendHandler.removeMessages(1);
                findpassword_getagain.setTextColor(getResources().getColor(R.color.gaao_orange));
                findpassword_getagain.setEnabled(true);
                isSending = false;
                mTextViewMessage.setText(mContext.getString(R.string.findpsd_inpwd_msg1));
            }

        }
    }

    @Override
    public void onDestroy() {
        // Removes pending ticks so the handler does not update views of a destroyed fragment.
        sendHandler.removeMessages(1);
        super.onDestroy();
    }

    public void clearFocus() {
        // Guards against calls made before onCreateView has bound the fields.
        if (mEditText != null) {
            mEditText.clearFocus();
            mEditText1.clearFocus();
        }
    }

}
