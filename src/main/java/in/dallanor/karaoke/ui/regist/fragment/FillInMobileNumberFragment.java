/*
 * Collects a mobile number in the registration flow, checks its format as the user types and
 * checks it with a server task when next is tapped, then requests a captcha and moves the host
 * activity on. afterTextChanged enables next only for text that StringUtil.isPhoneByIndia accepts.
 * The click runs verifyMobileNumber, whose VerifyMobileNumberTask callbacks decide whether to call
 * sendCaptcha and then call goNext one second later. The isVerify and isFirst flags, together with
 * the number and expiry time kept in GaaoSharedPref, let a repeat tap skip the check and let a
 * recent send skip a new captcha. The host must be RegistActivityWithMoblie, because mContext is
 * cast to it.
 */
package in.dallanor.karaoke.ui.regist.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.LengthFilter;
import in.dallanor.karaoke.net.task.SendMobileCaptchaTask;
import in.dallanor.karaoke.net.task.VerifyMobileNumberTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.regist.RegistActivityWithMoblie;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.ScrollUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.logger.Logger;

public class FillInMobileNumberFragment extends BaseFragment {

    private EditText mEditText;
    private ImageView mImageViewHint;
    private TextView mTextViewHint;
    private TextView mTextViewNext;
    /**
     * Spinner shown while the server check runs; every callback path of the check hides it, and so
     * does emptying the field.
     */
    private ProgressBar regist_checkbar_pb;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();

        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_regist_moblie, null);
        init(view);
        return view;
    }

    /**
     * Kept as a field because openKeyboard scrolls it after init has run.
     */
    private ScrollView regist_scrollView;

    private void init(View rootView) {
        ImageView imageViewTop = (ImageView) rootView.findViewById(R.id.regist_top_img);
        TextView textViewTitle = (TextView) rootView.findViewById(R.id.regist_hint_title);
        TextView textViewMessage = (TextView) rootView.findViewById(R.id.regist_hint_message);
        mEditText = (EditText) rootView.findViewById(R.id.regist_edit);
        mImageViewHint = (ImageView) rootView.findViewById(R.id.regist_edit_hint_img);
        mTextViewHint = (TextView) rootView.findViewById(R.id.regist_edit_hint_text);
        mTextViewNext = (TextView) rootView.findViewById(R.id.regist_next);
        regist_checkbar_pb= (ProgressBar) rootView.findViewById(R.id.regist_checkbar_pb);
        mEditText.setHint(mContext.getString(R.string.new_regist_moblie_hint));
        imageViewTop.setImageResource(R.drawable.regist_mobile_number_icon);
        textViewTitle.setText(mContext.getString(R.string.new_regist_moblie_title));
        TextPaint tp = textViewTitle.getPaint();
        tp.setFakeBoldText(true);
        textViewMessage.setText(mContext.getString(R.string.new_regist_moblie_message));
        mTextViewNext.setText(mContext.getString(R.string.regist_emial_hint_next));
        // Next starts gray and disabled; afterTextChanged is the only place that turns it orange
        // and enables it.
        mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
        mTextViewNext.setTextColor(getResources().getColor(R.color.white));
        mTextViewNext.setEnabled(false);
        mTextViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The trimmed value is what gets verified and what is compared with the number
                // saved in GaaoSharedPref.
                String mobileNumber = mEditText.getText().toString().trim();
                verifyMobileNumber(mobileNumber);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Passes 10 to LengthFilter; its overflow hook shows the too-long toast.
        mEditText.setFilters(new InputFilter[]{new LengthFilter(10) {
            @Override
            public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears and hides the hint, icon and spinner and disables next.
                if (s.length() == 0) {
                    mTextViewHint.setText("");
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    mImageViewHint.setVisibility(View.INVISIBLE);
                    regist_checkbar_pb.setVisibility(View.INVISIBLE);
                    mTextViewNext.setEnabled(false);
                } else if (!StringUtil.isPhoneByIndia(s.toString())) {
                    mTextViewHint.setText(mContext.getString(R.string.new_regist_moblie_format_error));
                    mTextViewHint.setVisibility(View.VISIBLE);
                    mImageViewHint.setVisibility(View.VISIBLE);
                    mImageViewHint.setImageResource(R.drawable.newlogin_err);
                    mTextViewNext.setBackgroundColor(getResources().getColor(R.color.gray_999999));
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(false);
                } else {
                    mImageViewHint.setVisibility(View.INVISIBLE);
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundResource(R.drawable.selector_orange_orangelight);
                    mTextViewNext.setTextColor(getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(true);
                }
            }
        });
        // On focus the hint is moved into the view's tag and cleared; on blur it is read back from
        // the tag, which depends on focus having been gained first.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
        regist_scrollView=(ScrollView)rootView.findViewById(R.id.regist_scrollView);
        // Returning true consumes touches that reach the scroll view itself, so dragging never
        // scrolls it; openKeyboard scrolls it through ScrollUtil instead.
        regist_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Trimmed current text. sendCaptcha sends the verified number passed to it, not this value.
     */
    public String getMobileNumber() {
        return mEditText.getText().toString().trim();
    }

    /**
     * isVerify is true while a VerifyMobileNumberTask is in flight and blocks a second one from
     * repeated taps; isFirst turns false at the first success callback, whatever code it carries.
     */
    private boolean isVerify = false;
    private boolean isFirst = true;

    private void verifyMobileNumber(final String mobileNumber) {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            // After one completed check, tapping next again with the number already saved in
            // GaaoSharedPref skips the server and advances at once.
            if (!isFirst && GaaoSharedPref.getSendCaptchaEmail().equals(mobileNumber)) {
                KeyBoardUtils.closeKeyboard(mContext);
                ((RegistActivityWithMoblie) mContext).goNext();
            } else {
                // Taps are ignored while a check is pending.
                if (!isVerify) {
                    mImageViewHint.setVisibility(View.INVISIBLE);
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    regist_checkbar_pb.setVisibility(View.VISIBLE);
                    KeyBoardUtils.closeKeyboard(mContext);
                    new VerifyMobileNumberTask(mContext, mobileNumber) {
                        @Override
                        public void onTaskSucceed(BasicResponse obj) {
                            isVerify = false;
                            isFirst = false;
                            // Code "0" means the number passed; the tick icon is shown before the
                            // code decides whether a captcha must be sent.
                            if ("0".equals(obj.mCode)) {
                                mTextViewHint.setVisibility(View.INVISIBLE);
                                regist_checkbar_pb.setVisibility(View.INVISIBLE);
                                mImageViewHint.setVisibility(View.VISIBLE);
                                mImageViewHint.setImageResource(R.drawable.regist_right);
                                String mSavedMobileNumber = GaaoSharedPref.getSendCaptchaEmail();
                                long mSaveTime = GaaoSharedPref.getSendCaptchaTime();
                                // A number different from the saved one always gets a captcha, and
                                // it is flagged as a resend only when some number had been saved
                                // before.
                                if (!mSavedMobileNumber.equals(mobileNumber)) {
                                    sendCaptcha(mobileNumber);
                                    if (!TextUtils.isEmpty(mSavedMobileNumber)) {
                                        ((RegistActivityWithMoblie) mContext).isReSend = true;
                                    }
                                } else if (mSaveTime > 0 && mSaveTime - System.currentTimeMillis() <= 0) {
                                    // Same number with an expired time: a send at t stores t+60000
                                    // ms, so a tap at t+65000 gives -5000 and resends, while a tap
                                    // at t+30000 gives +30000 and sends nothing.
                                    sendCaptcha(mobileNumber);
                                    ((RegistActivityWithMoblie) mContext).isReSend = true;
                                } else if (mSaveTime == 0) {
                                    // Zero means no send was recorded, so one is sent; the same
                                    // number with an unexpired time gets no new captcha.
                                    sendCaptcha(mobileNumber);
                                }
                                // goNext runs one second later whether or not a captcha was sent,
                                // leaving the tick visible meanwhile; the captcha task completes
                                // on its own.
                                mTextViewHint.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((RegistActivityWithMoblie) mContext).goNext();
                                    }
                                }, 1000);
                            } else {
                                regist_checkbar_pb.setVisibility(View.INVISIBLE);
                                // isAdded guards the toast because the fragment may have been
                                // detached by the time the reply arrives.
                                if (isAdded()) {
                                    showToast(R.string.failed_to_check_moblie_number);
                                }
                            }
                        }

                        @Override
                        public void onTaskErr(Exception e) {
                            // isFirst stays true on error, so the next tap runs the server check
                            // again.
                            isVerify = false;
                            regist_checkbar_pb.setVisibility(View.INVISIBLE);
                            // RESP_NO_SHOW errors are only logged, with no message to the user.
                            if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                Logger.e("强制更新导致的请求失败，不做处理");
                            } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                                // RESP_VERIFYFAIL is shown inline as the number-already-registered
                                // hint with the error icon instead of a toast.
                                mTextViewHint.setVisibility(View.VISIBLE);
                                mTextViewHint.setText(mContext.getString(R.string.new_regist_phone_number_existed));
                                mImageViewHint.setVisibility(View.VISIBLE);
                                mImageViewHint.setImageResource(R.drawable.newlogin_err);
                            } else if (isAdded()) {
                                showToast(R.string.failed_to_check_moblie_number);
                            }
                        }
                    }.execute();
                    // Set after execute() returns; the callbacks reset it, so only one check runs
                    // at a time.
                    isVerify = true;
                }
            }
        }
    }

    /**
     * Only a RESP_OK reply records an expiry of now plus 60 s together with the number, which
     * verifyMobileNumber later reads to decide on resends; any task error, including RESP_NO_SHOW,
     * is reported to the host through setFirstSendCodeFaile.
     */
    private void sendCaptcha(final String mobileNumber) {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            new SendMobileCaptchaTask(mContext, mobileNumber) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                        // Stores the moment a resend becomes allowed, not the moment of sending.
                        GaaoSharedPref.saveSendCaptchaTime(System.currentTimeMillis() + 60 * 1000, mobileNumber);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        showToast(R.string.new_regist_code_send_error);
                    }
                    ((RegistActivityWithMoblie) mContext).setFirstSendCodeFaile();
                }
            }.execute();
        }
    }

    @Override
    public void onLeftBtnClick(View v) {

    }

    /**
     * Scrolls the form to its bottom and focuses the input through ScrollUtil; init must have run
     * first.
     */
    public void openKeyboard() {
        ScrollUtil.ScrollViewToBottomAndRequestFocus(regist_scrollView, mEditText);
    }

    public void closeKeyboard() {

    }

    /**
     * The null check lets the host call this before the view exists.
     */
    public void clearFocus() {
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }
}
