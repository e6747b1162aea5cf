/*
 * Runs the registration step where the user types the SMS code and a password for a mobile number,
 * can ask for a new code, and moves on once the server accepts the code. Two text watchers keep
 * the next button enabled only while the password has 6 to 16 characters and the code has at least
 * 4. Submitting stores the MD5Utils digest of the password in mPwd and calls verifyCode; if that
 * succeeds, it stores mCode and asks the host activity to go on one second later. The resend link
 * counts down through sendHandler and the shared field time; beginTime starts the count when the
 * page is shown, and so does a successful send. The host must be a RegistActivityWithMoblie,
 * because the mobile number, the resend flag and navigation are all read through casts of
 * mContext.
 */
package in.dallanor.karaoke.ui.regist.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.ClearEditText;
import in.dallanor.karaoke.net.task.SendMobileCaptchaTask;
import in.dallanor.karaoke.net.task.VerifyMobileCodeTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.regist.RegistActivityWithMoblie;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.ScrollUtil;
import in.dallanor.karaoke.utils.logger.Logger;

public class FillInPwdAndCodeFragment extends BaseFragment {

    private TextView mTextViewNext;
    private ClearEditText mEdit_Pwd;
    private TextView mGetagain;
    private TextView mPwdHint, mCodeHint, mMessage;
    private EditText mEdit_Code;


    /**
     * mPwd stays null until the user submits, and mCode stays null until a verification succeeds;
     * the host reads both through getPassword and getCode.
     */
    private String mPwd, mCode;

    /**
     * Set while a VerifyMobileCodeTask is in flight so that verifyCode ignores repeat submits;
     * both task callbacks clear it.
     */
    private boolean isVerify;
    private ProgressBar mCodeSendProgress, mCodeIsRightProgress;
    private ImageView mCodeIsRightIcon;

    private ScrollView regist_scrollView;


    /**
     * 时间初始值
     */
    public int time;
    /**
     * Drives the resend countdown one second per tick, using message 1 and the field time. For
     * example, with time at 60, the first tick shows "(59s)". The tick that finds time at 1 shows
     * "(0s)", and the next one restores the plain label, the orange colour and the enabled state.
     */
    private Handler sendHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                if (time > 0) {
                    time--;
                    mGetagain.setText(mContext.getString(R.string.sendcatchagain)
                            + "(" + time + "s)");

                    mGetagain.setTextColor(mContext.getResources().getColor(
                            R.color.gray_999999));
                    mGetagain.setEnabled(false);
                    // Dropping any pending tick before queuing the next keeps exactly one tick
                    // queued, so starting the count again while it runs does not make it run twice
                    // as fast.
                    sendHandler.removeMessages(1);
                    sendHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    mGetagain.setText(mContext
                            .getString(R.string.sendcatchagain));
                    sendHandler.removeMessages(1);
                    mGetagain.setTextColor(mContext.getResources().getColor(
                            R.color.gaao_orange));
                    mGetagain.setEnabled(true);
                }
            }
            // Returning false lets the Handler go on to its own handleMessage.
            return false;
        }
    });
    /**
     * Makes the first time the page becomes visible start the countdown and fill in the message,
     * even without a resend request.
     */
    private boolean isFirstShow = true;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        View view = inflater.inflate(R.layout.fragment_regist_mobile_for_pwd, null);
        init(view);
        return view;
    }

    private void init(View v) {

        TextView title = (TextView) v.findViewById(R.id.new_regist_title);
        mMessage = (TextView) v.findViewById(R.id.new_regist_message);
        mEdit_Pwd = (ClearEditText) v.findViewById(R.id.new_regist_edit_pwd);
        mEdit_Code = (EditText) v.findViewById(R.id.new_regist_edit_code);
        mPwdHint = (TextView) v.findViewById(R.id.new_regist_edit_pwd_hint);
        mCodeHint = (TextView) v.findViewById(R.id.new_regist_edit_code_hint);
        mTextViewNext = (TextView) v.findViewById(R.id.new_regist_next);
        mGetagain = (TextView) v.findViewById(R.id.new_regist_getagain);
        mCodeSendProgress = (ProgressBar) v.findViewById(R.id.new_regist_send_code_progress);
        mCodeIsRightProgress = (ProgressBar) v.findViewById(R.id.new_regist_code_isright_progress);
        mCodeIsRightIcon = (ImageView) v.findViewById(R.id.new_regist_code_isright_icon);

        // Makes the title bold by setting a flag on its paint.
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);

        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be turned back on by the next line.
        mGetagain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mGetagain.getPaint().setAntiAlias(true);
        mGetagain.setText(mContext.getString(R.string.sendcatchagain));
        mGetagain.setTextColor(getResources().getColor(
                R.color.gray_999999));
        mGetagain.setEnabled(true);

        mTextViewNext.setText(mContext.getString(R.string.regist_emial_hint_next));
        mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
        mTextViewNext.setTextColor(getResources().getColor(R.color.white));
        // Starts disabled; only the two text watchers turn it on, once both fields are valid.
        mTextViewNext.setEnabled(false);
        mTextViewNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = mEdit_Code.getText().toString().trim();
                // The password is hashed at submit time, so getPassword returns the digest of the
                // text that was submitted.
                mPwd = MD5Utils.getMD5String(mEdit_Pwd.getText().toString());
                verifyCode(code);
            }
        });


        //  黑色部分点击无效
        regist_scrollView = (ScrollView) v.findViewById(R.id.sl_new_regist_fill_pwd_code);
        // Returning true consumes touches that reach the ScrollView itself, so dragging does not
        // scroll it; openKeyboard scrolls it from code instead.
        regist_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The password variation hides the typed characters; the typeface is reset afterwards
        // because this input type otherwise switches the field to a monospace font.
        mEdit_Pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEdit_Pwd.setTypeface(Typeface.DEFAULT);
        InputFilter[] filters = new InputFilter[1];
        // Stops typing at 16 characters, which is the upper bound the watchers check.
        filters[0] = new InputFilter.LengthFilter(16);
        mEdit_Pwd.setFilters(filters);

        mEdit_Pwd.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // An empty field shows no hint but still disables the button.
                if (s.length() == 0) {
                    mPwdHint.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(false);
                    return;
                } else if (s.length() < 6 || s.length() > 16) {
                    mPwdHint.setVisibility(View.VISIBLE);
                    if (mCodeHint.getVisibility() == View.VISIBLE) {
                        mCodeHint.setVisibility(View.INVISIBLE);
                    }
                    mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(false);
                    return;
                }
                // With a valid password the button is enabled only if the code also has 4 or more
                // characters; otherwise it is left alone, because the code watcher has already
                // disabled it.
                if (mEdit_Code.getText().length() >= 4) {
                    mPwdHint.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundResource(R.drawable.selector_orange_orangelight);
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(true);

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mEdit_Pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's next action submits just like the button, but only when both
                // fields would pass the watchers' checks; returning false otherwise leaves the
                // action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT && mEdit_Code.getText().length() >= 4
                        && mEdit_Pwd.getText().length() >= 6 && mEdit_Pwd.getText().length() <= 16) {
                    String code = mEdit_Code.getText().toString().trim();
                    mPwd = MD5Utils.getMD5String(mEdit_Pwd.getText().toString());
                    verifyCode(code);
                    return true;
                }
                return false;
            }
        });

        mEdit_Code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any code shorter than 4 characters hides the error hint and the right/wrong
                // icon, so a result from an earlier check disappears while the user edits.
                if (s.length() < 4) {
                    mCodeHint.setVisibility(View.INVISIBLE);
                    mCodeIsRightIcon.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(false);
                    return;
                }
                // Same rule as the password watcher, seen from the code side: the button is
                // enabled only when the password length is between 6 and 16.
                if (mEdit_Pwd.getText().length() >= 6 && mEdit_Pwd.getText().length() <= 16) {
                    mPwdHint.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundResource(R.drawable.selector_orange_orangelight);
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(true);
                }
            }
        });
        mEdit_Code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the hint is saved in the view's tag and cleared; losing focus restores
                // it from that tag, so restoring depends on an earlier focus gain.
                EditText textView = (EditText) v;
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

        mEdit_Code.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next on the code field moves the cursor to the password field instead of
                // submitting.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEdit_Pwd.requestFocus();
                    return true;
                }
                return false;
            }
        });


        mGetagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap is ignored while a send request is still in flight.
                if (!isSending) {
                    sendCaptcha();
                }
            }
        });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts the countdown and rewrites the message each time the page becomes visible on its
        // first showing, or when the activity has set isReSend; otherwise, showing the page again
        // changes nothing.
        if (isVisibleToUser && (((RegistActivityWithMoblie) mContext).isReSend || isFirstShow)) {
            beginTime();
            isFirstShow = false;
            mMessage.setText(mContext.getString(R.string.new_regist_pwd_and_code_message) + " "
                    + ((RegistActivityWithMoblie) mContext).getMobileNumber() + "\n"
                    + mContext.getString(R.string.regist_password_hint_message));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the queued tick so the handler stops updating views once the fragment is
        // destroyed.
        sendHandler.removeMessages(1);
        super.onDestroy();
    }

    private boolean isSending = false;

    /**
     * Requests a new SMS code for the activity's mobile number after checking the network and any
     * request already in flight; only a response code of RESP_OK starts a new 60-second countdown.
     */
    private void sendCaptcha() {
        if (!ConnectUtil.isNetworkAvailable(getActivity())) {
            showToast(R.string.net_no_connected);
            return;
        }
        if (isSending) {
            return;
        }
        mCodeSendProgress.setVisibility(View.VISIBLE);
        mGetagain.setVisibility(View.INVISIBLE);
        final String mobileNumber = ((RegistActivityWithMoblie) mContext).getMobileNumber();
        new SendMobileCaptchaTask(mContext, mobileNumber) {
            @Override
            public void onTaskSucceed(BasicResponse obj) {
                isSending = false;
                mCodeSendProgress.setVisibility(View.INVISIBLE);
                mGetagain.setVisibility(View.VISIBLE);
                if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                    // Saves the moment the countdown ends, now plus 60 000 ms, together with the
                    // number; beginTime reads these back to resume the countdown after the page is
                    // shown again.
                    GaaoSharedPref.saveSendCaptchaTime(System.currentTimeMillis() + 60 * 1000, mobileNumber);
                    time = 60;
                    sendHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                isSending = false;
                mCodeSendProgress.setVisibility(View.INVISIBLE);
                mGetagain.setVisibility(View.VISIBLE);
                // The error message carries the response code; RESP_NO_SHOW is only logged, and
                // every other code shows the same send-error toast.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                    showToast(R.string.new_regist_code_send_error);
                } else {
                    showToast(R.string.new_regist_code_send_error);
                }
            }
        }.execute();
        // Marked as sending after the task has been started; the success and error callbacks both
        // reset the flag and swap the progress bar back for the link.
        isSending = true;
    }

    /**
     * Checks the code with the server for the activity's mobile number, after checking the network
     * and ignoring the call while a check is already running; the keyboard is closed so the
     * progress bar and result icon can be seen.
     */
    private void verifyCode(String code) {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
            return;
        }
        if (isVerify) {
            return;
        }
        mCodeIsRightProgress.setVisibility(View.VISIBLE);
        mCodeIsRightIcon.setVisibility(View.INVISIBLE);
        KeyBoardUtils.closeKeyboard(mContext);
        new VerifyMobileCodeTask(mContext, ((RegistActivityWithMoblie) mContext).getMobileNumber(), code) {
            @Override
            public void onTaskSucceed(BasicResponse obj) {
                // mCode is read from the field when the success arrives, not taken from the code
                // argument, and is trimmed in the same way.
                mCode = mEdit_Code.getText().toString().trim();
                isVerify = false;
                mCodeIsRightProgress.setVisibility(View.INVISIBLE);
                mCodeIsRightIcon.setVisibility(View.VISIBLE);
                mCodeIsRightIcon.setVisibility(View.VISIBLE);
                mCodeIsRightIcon.setImageResource(R.drawable.regist_right);
                // Posting through a view delays goNext by 1000 ms, so the right icon is on screen
                // before the activity moves on.
                mPwdHint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((RegistActivityWithMoblie) mContext).goNext();
                    }
                }, 1000);
            }

            @Override
            public void onTaskErr(Exception e) {
                isVerify = false;
                mCodeIsRightProgress.setVisibility(View.INVISIBLE);
                // A wrong code (RESP_VERIFYFAIL) is shown inline with the error icon and hint
                // text; RESP_NO_SHOW is only logged; any other failure gets a toast.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                    //验证码错误
                    mCodeIsRightIcon.setVisibility(View.VISIBLE);
                    mCodeIsRightIcon.setImageResource(R.drawable.newlogin_err);
                    mCodeHint.setVisibility(View.VISIBLE);
                    mCodeHint.setText(R.string.new_regist_pwd_and_code_code_error1);
                } else {
                    showToast(R.string.failed_to_verify);
                }
            }
        }.execute();
        isVerify = true;
    }


    /**
     * Returns the MD5Utils digest stored at the last submit, or null if the user has never
     * submitted.
     */
    public String getPassword() {
        return mPwd;
    }


    @Override
    public void onLeftBtnClick(View view) {

    }

    public void openKeyboard() {
        // Scrolls to the bottom and focuses the code field if it has focus, and the password field
        // otherwise.
        EditText viewToScroll = mEdit_Code.hasFocus() ? mEdit_Code : mEdit_Pwd;
        ScrollUtil.ScrollViewToBottomAndRequestFocus(regist_scrollView, viewToScroll);
    }

    public void closeKeyboard() {

    }

    /**
     * 取消焦点
     */
    public void clearFocus() {
        // The views exist only after onCreateView, so the host may call this earlier without a
        // crash.
        if (mEdit_Pwd != null) {
            mEdit_Pwd.clearFocus();
        }
        if (mEdit_Code != null) {
            mEdit_Code.clearFocus();
        }
    }

    /**
     * 新手机 首次发送验证码失败 收回发送验证码按钮
     */
    public void setFirstSendCodeFaile() {
        // Stops the countdown and makes the link usable and orange again; time keeps its old value
        // until the next start sets it.
        sendHandler.removeMessages(1);
        mGetagain.setText(mContext.getString(R.string.sendcatchagain));
        mGetagain.setTextColor(getResources().getColor(
                R.color.gaao_orange));
        mGetagain.setEnabled(true);
    }

    public String getCode() {
        return mCode;
    }


    /**
     * Resumes or starts the resend countdown from the saved end time and number. If the end time
     * lies in the future and the saved number matches, the count continues from the seconds left.
     * If the end time lies in the future but the number differs, or the time left rounds down to
     * 0, the link is reset. If no future end time is saved, a full 60-second count starts only
     * when the saved number differs from the current one.
     */
    private void beginTime() {
        time = 60;
        long getTime = GaaoSharedPref.getSendCaptchaTime();
        String saveEmail = GaaoSharedPref.getSendCaptchaEmail();
        if (getTime > 0 && (getTime - System.currentTimeMillis()) > 0) {
            // The cast to int happens before the division, so the result is whole seconds rounded
            // down: 45 500 ms left gives 45, and 800 ms gives 0, which falls through to the reset
            // branch.
            time = (int) (getTime - System.currentTimeMillis()) / 1000;
            if (time > 0 && saveEmail.equals(((RegistActivityWithMoblie) mContext).getMobileNumber())) {
                sendHandler.sendEmptyMessage(1);
                mGetagain.setTextColor(getResources().getColor(
                        R.color.gray_999999));
                mGetagain.setEnabled(false);
            } else {
                setFirstSendCodeFaile();
            }
        } else {
            // With no countdown pending and the same number saved, nothing is started and the link
            // keeps the grey but enabled state that init gave it.
            if (!saveEmail.equals(((RegistActivityWithMoblie) mContext).getMobileNumber())) {
                sendHandler.sendEmptyMessage(1);
            }
        }
    }


}
