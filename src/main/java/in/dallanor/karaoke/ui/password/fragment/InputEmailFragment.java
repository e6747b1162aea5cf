/*
 * Collects an email address or Indian phone number as the first step of password recovery, and
 * enables the Next button only while the text passes one of the two format checks. Clicking Next
 * sends the trimmed text to verifyPhone or verifyEmail, and each of those runs a network task.
 * Both methods share the isVerify flag, so a click made while a request is running is ignored, and
 * the task callbacks clear the flag. A success callback with code "0" shows the account-missing
 * error, while an error carrying RESP_VERIFYFAIL shows a check mark and, after one second, passes
 * the account to the hosting FindPasswordActivity through goNext. init runs in onCreateView, and
 * the other methods rely on the views it binds.
 */
package in.dallanor.karaoke.ui.password.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.LengthFilter;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.VerifyEmailTask;
import in.dallanor.karaoke.net.task.VerifyMobileNumberTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.password.FindPasswordActivity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.ScrollUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.logger.Logger;

/**
 * mContext is cast to FindPasswordActivity in init and in the delayed callbacks, so this fragment
 * only works when that activity hosts it.
 */
public class InputEmailFragment extends BaseFragment {

    private EditText mEditText;//邮箱或手机号
    private ImageView mImageViewHint;//错误提示图片
    private TextView mTextViewHint;//错误描述
    private TextView mTextViewNext;//下一步按钮

    private Activity mActivity;
    private CustomConfirmDialog mTimeOutDialog;

    private boolean isVerify = false; //是否正在验证

    private ProgressBar regist_checkbar_pb; //验证账号时的进度
    private ImageView mImageViewTop;
    private TextView mTextViewTitle;
    private TextView mTextViewMessage;
    private ScrollView regist_scrollView;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_regist, null);
        init(view);
        mActivity = (Activity) mContext;
        return view;
    }

    private void init(View rootView) {
        mImageViewTop = (ImageView) rootView.findViewById(R.id.regist_top_img);
        mTextViewTitle = (TextView) rootView.findViewById(R.id.regist_hint_title);
        mTextViewMessage = (TextView) rootView.findViewById(R.id.regist_hint_message);
        mEditText = (EditText) rootView.findViewById(R.id.regist_edit);
        mImageViewHint = (ImageView) rootView.findViewById(R.id.regist_edit_hint_img);
        mTextViewHint = (TextView) rootView.findViewById(R.id.regist_edit_hint_text);
        mTextViewNext = (TextView) rootView.findViewById(R.id.regist_next);
        regist_checkbar_pb = (ProgressBar) rootView.findViewById(R.id.regist_checkbar_pb);

        mEditText.setHint(getString(R.string.login_account_hint));

        mImageViewTop.setImageResource(R.drawable.forget_password_logo_one);

        mTextViewTitle.setText(mContext.getString(R.string.findpsd_inemail_title));
        TextPaint tp = mTextViewTitle.getPaint();
        tp.setFakeBoldText(true);
        mTextViewMessage.setText(mContext.getString(R.string.findpsd_inemail_msg));
        mTextViewNext.setText(mContext.getString(R.string.regist_emial_hint_next));
        //输入框没有文字的时候,Next Button为灰色,不可点击
        mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
        mTextViewNext.setTextColor(getResources().getColor(R.color.white));
        // Next starts disabled and gray; only the text watcher below turns it on once the field
        // holds a valid phone number or email.
        mTextViewNext.setEnabled(false);
        mTextViewNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The text is trimmed before routing. Anything that fails the Indian phone check
                // goes to email verification, so the phone check decides the path.
                String account = mEditText.getText().toString().trim();
                if (StringUtil.isPhoneByIndia(account)) {
                    verifyPhone(account);
                } else {
                    verifyEmail(account);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        regist_scrollView = (ScrollView) rootView.findViewById(R.id.regist_scrollView);
        // Returning true consumes every touch, so the user cannot drag this scroll view; scrolling
        // is left to the ScrollUtil call in openKeyboard.
        regist_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        /* 输入框变化监听器 */
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //字符长度为0时
                if (s.length() == 0) {
                    // An emptied field clears and hides the hint, the error icon and the progress
                    // bar, and disables Next.
                    mTextViewHint.setText("");
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    mImageViewHint.setVisibility(View.INVISIBLE);
                    regist_checkbar_pb.setVisibility(View.INVISIBLE);
                    //下一步按钮不可点击
                    mTextViewNext.setEnabled(false);
                } else {
                    //字符长度不为0时
                    if (StringUtil.isPhoneByIndia(s.toString()) || StringUtil.isEmailNew(s.toString())) {
                        // Either format is enough. The orange selector drawable replaces the flat
                        // gray background to give the enabled look.
                        mImageViewHint.setVisibility(View.INVISIBLE);
                        mTextViewHint.setVisibility(View.INVISIBLE);
                        mTextViewNext.setBackgroundResource(R.drawable.selector_orange_orangelight);
                        mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                        mTextViewNext.setEnabled(true);
                    } else {
                        // Text that matches neither format shows the account-format error with the
                        // error icon and returns Next to gray and disabled.
                        mTextViewHint.setText(mContext.getString(R.string.login_account_error));
                        mTextViewHint.setVisibility(View.VISIBLE);
                        mImageViewHint.setVisibility(View.VISIBLE);
                        mImageViewHint.setImageResource(R.drawable.newlogin_err);
                        //Next Button不可点击,变成灰色
                        mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                        mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                        mTextViewNext.setEnabled(false);
                    }
                }
            }
        });

        /* 设置输入框输入限制 */
        mEditText.setFilters(new InputFilter[]{new LengthFilter(30) {
            // This hook is called from the LengthFilter built with 30. The fragment's only
            // reaction is the too-long toast.
            @Override public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus, its hint is kept in the view tag and cleared so the
                // placeholder disappears. On blur the hint is read back from that tag, which the
                // earlier focus gain set.
                EditText textView = (EditText) v;
                if(hasFocus){
                    String hint = textView.getHint().toString();
                    textView.setTag(hint);
                    textView.setHint("");
                }else{
                    String hint = textView.getTag().toString();
                    textView.setHint(hint);
                }
            }
        });


        // Binds the same scroll view again into a local variable and installs another touch
        // listener that consumes all touches; it replaces the listener set earlier.
        ScrollView regist_scrollView = (ScrollView) rootView.findViewById(R.id.regist_scrollView);
        regist_scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Prefills the account kept by the hosting activity. setText fires the watcher, so Next's
        // state is recomputed, and setSelection puts the cursor after the last character.
        String email = ((FindPasswordActivity) mContext).getEmail();
        if(!"".equals(email)){
            mEditText.setText(email);
            mEditText.setSelection(email.length());
        }
    }

    @Override public void onLeftBtnClick(View v) {
    }

    /**
     * 验证手机号码
     *
     * @param phone
     */
    private void verifyPhone(final String phone) {
        // Without a network connection only a toast is shown and no request is made.
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            // isVerify is set true right after execute and cleared in both callbacks, so repeated
            // clicks during a request start nothing new.
            if (!isVerify) {

                mImageViewHint.setVisibility(View.INVISIBLE);
                mTextViewHint.setVisibility(View.INVISIBLE);
                // The progress bar replaces any visible hint while the request runs.
                regist_checkbar_pb.setVisibility(View.VISIBLE);

                new VerifyMobileNumberTask(mContext, phone) {
                    @Override
                    public void onTaskSucceed(BasicResponse obj) {

                        isVerify = false;
                        // Code "0" is shown as the account-does-not-exist error. On any other
                        // success code, nothing in the UI changes and the progress bar stays
                        // visible.
                        if ("0".equals(obj.mCode)) {
                            regist_checkbar_pb.setVisibility(View.INVISIBLE);
                            mTextViewHint.setVisibility(View.VISIBLE);
                            mTextViewHint.setText(mContext.getString(R.string.account_no_exist));
                            mImageViewHint.setVisibility(View.VISIBLE);
                            mImageViewHint.setImageResource(R.drawable.newlogin_err);
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        isVerify = false;

                        regist_checkbar_pb.setVisibility(View.INVISIBLE);
                        // Errors whose message equals RESP_NO_SHOW are only logged, and the hints
                        // stay as they are.
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            // RESP_VERIFYFAIL is the branch that moves forward: it shows the check
                            // mark, closes the keyboard, then calls goNext with the phone number
                            // after 1000 ms, so the mark stays on screen first.
                            if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                                mTextViewHint.setVisibility(View.INVISIBLE);
                                mImageViewHint.setVisibility(View.VISIBLE);
                                mImageViewHint.setImageResource(R.drawable.regist_right);
                                KeyBoardUtils.closeKeyboard(mContext);
                                mTextViewHint.postDelayed(new Runnable() {
                                    @Override public void run() {
                                        ((FindPasswordActivity) mContext).goNext(phone);
                                    }
                                }, 1000);
                            } else {
                                // Any other error message, including a null one, ends in the
                                // generic phone-check failure toast.
                                showToast(R.string.failed_to_check_moblie_number);
                            }
                        }
                    }
                }.execute();

                // The flag is set after execute returns; the callbacks reset it to false when the
                // task finishes.
                isVerify = true;
            }
        }
    }

    /**
     * 验证邮箱
     */
    private void verifyEmail(final String email) {
        // Follows the same steps as verifyPhone. Only the task class, the failure toast and the
        // value passed to goNext differ.
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            if (!isVerify) {
                mImageViewHint.setVisibility(View.INVISIBLE);
                mTextViewHint.setVisibility(View.INVISIBLE);
                regist_checkbar_pb.setVisibility(View.VISIBLE);

                new VerifyEmailTask(mContext, email) {
                    @Override
                    public void onTaskSucceed(BasicResponse obj) {

                        isVerify = false;

                        // As with phones, a success code of "0" means the account-missing error is
                        // shown.
                        if ("0".equals(obj.mCode)) {
                            regist_checkbar_pb.setVisibility(View.INVISIBLE);
                            mTextViewHint.setVisibility(View.VISIBLE);
                            mTextViewHint.setText(mContext.getString(R.string.account_no_exist));
                            mImageViewHint.setVisibility(View.VISIBLE);
                            mImageViewHint.setImageResource(R.drawable.newlogin_err);
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        isVerify = false;

                        regist_checkbar_pb.setVisibility(View.INVISIBLE);
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            // This branch is the path forward: after a 1000 ms delay the email
                            // goes to the activity's goNext.
                            if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                                mTextViewHint.setVisibility(View.INVISIBLE);
                                mImageViewHint.setVisibility(View.VISIBLE);
                                mImageViewHint.setImageResource(R.drawable.regist_right);
                                KeyBoardUtils.closeKeyboard(mContext);
                                mTextViewHint.postDelayed(new Runnable() {
                                    @Override public void run() {
                                        ((FindPasswordActivity) mContext).goNext(email);
                                    }
                                }, 1000);
                            } else {
                                // Other error messages show the email-specific failure toast.
                                showToast(R.string.failed_to_check_email);
                            }
                        }
                    }
                }.execute();

                // Set after execute, as in verifyPhone, and cleared by either callback.
                isVerify = true;
            }
        }
    }

    public void openKeyboard() {
        // Scrolls the view to the bottom and gives the field focus through ScrollUtil. It needs
        // init to have run, since both views are bound there.
        ScrollUtil.ScrollViewToBottomAndRequestFocus(regist_scrollView, mEditText);
    }

    /**
     * Empty; calling it changes nothing.
     */
    public void closeKeyboard() {
    }

    public void clearFocus() {
        // The null check lets callers use this before onCreateView has bound the field.
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }
}
