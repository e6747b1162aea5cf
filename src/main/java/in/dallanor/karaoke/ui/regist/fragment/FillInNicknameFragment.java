/*
 * Collects a nickname in the registration flow, reusing the mobile-number layout with text input,
 * a 30-character cap and nickname strings. Next is enabled for any non-blank text. The click
 * checks for emptiness and calls StringUtil.userNameIllegal locally, then regist shows the spinner
 * and verifyNick runs a VerifyNickTask. On a "0" reply the tick icon appears and the host
 * RegistActivityWithMoblie moves on one second later, while a RESP_VERIFYFAIL error shows the
 * preset error hint. The isVerify flag keeps a single check in flight, and setErrText, clearNick
 * and getNiceName let the host read or change the field.
 */
package in.dallanor.karaoke.ui.regist.fragment;

import android.os.Bundle;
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

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.LengthFilter;
import in.dallanor.karaoke.net.task.VerifyNickTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.regist.RegistActivityWithMoblie;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.ScrollUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

public class FillInNicknameFragment extends BaseFragment {

    private EditText mEditText;
    private ImageView mImageViewHint;
    private ImageView mImageViewTop;
    private TextView mTextViewTitle;
    private TextView mTextViewHint;
    private TextView mTextViewMessage;
    private TextView mTextViewNext;
    private ProgressBar regist_checkbar_pb;
    private ScrollView regist_scrollView;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();

        // Uses the same layout as the mobile step; init rewrites its texts, icons, input type and
        // length limit for nicknames.
        View view = inflater.inflate(R.layout.fragment_regist_moblie, null);
        init(view);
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
        // Plain text input replaces whatever input type the shared layout declares.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setHint(mContext.getString(R.string.newlogin_input_hint1));
        mImageViewTop.setImageResource(R.drawable.regist_nick_logo);
        mTextViewTitle.setText(mContext.getString(R.string.regist_nickname_hint_title));
        // The hint line is preset to the nickname error here, so making it visible later shows
        // this text unless setErrText has replaced it.
        mTextViewHint.setText(mContext.getString(R.string.regist_nickname_hint_error));
        TextPaint tp = mTextViewTitle.getPaint();
        tp.setFakeBoldText(true);
        mTextViewMessage.setText(mContext.getString(R.string.regist_nickname_hint_message));
        // The error icon is preset as well; onTaskErr sets it again before showing it.
        mImageViewHint.setImageResource(R.drawable.newlogin_err);
        mTextViewNext.setText(mContext.getString(R.string.regist_emial_hint_next));
        mTextViewNext.setEnabled(false);
        mTextViewNext.setBackgroundColor(mContext.getResources().getColor(R.color.gray_999999));
        mTextViewNext.setTextColor(mContext.getResources().getColor(R.color.white));
        mTextViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String nick = mEditText.getText().toString().trim();
                // Trimming means input made only of spaces counts as blank.
                if (TextUtils.isEmpty(nick)) {
                    ToastUtil.showToast(mContext.getString(R.string.nickname_blank));
                } else if (!StringUtil.userNameIllegal(nick)) {
                    ToastUtil.showToast(mContext.getString(R.string.illegal_nickname));
                } else {
                    regist(nick);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Passes 30 to LengthFilter; its overflow hook shows the too-long toast.
        mEditText.setFilters(new InputFilter[]{new LengthFilter(30) {
            @Override
            public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});
        regist_scrollView = (ScrollView) rootView.findViewById(R.id.regist_scrollView);
        // Consumes touches that reach the scroll view, so dragging does not scroll it;
        // openKeyboard scrolls it instead.
        regist_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides, so spaces-only input disables next; unlike the
                // mobile step, no format check runs per keystroke, and validation waits for the
                // click.
                if (s.toString().trim().length() == 0) {
                    mTextViewHint.setVisibility(View.INVISIBLE);
                    mImageViewHint.setVisibility(View.INVISIBLE);
                    regist_checkbar_pb.setVisibility(View.INVISIBLE);
                    mTextViewNext.setBackgroundColor(mContext.getResources().getColor(R.color.gray_999999));
                    mTextViewNext.setTextColor(mContext.getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(false);
                } else {
                    mTextViewNext.setBackgroundResource(R.drawable.selector_orange_orangelight);
                    mTextViewNext.setTextColor(mContext.getResources().getColor(R.color.white));
                    mTextViewNext.setEnabled(true);
                }

            }
        });
        // On focus the hint is moved into the tag and cleared, and on blur it is restored from the
        // tag, so focus must be gained before it is lost.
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
    }

    public String getNiceName() {
        return mEditText.getText().toString().trim();
    }

    /**
     * The network check comes before the spinner, so an offline tap changes nothing on screen
     * except showing the toast.
     */
    private void regist(final String nick) {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            mImageViewHint.setVisibility(View.INVISIBLE);
            mTextViewHint.setVisibility(View.INVISIBLE);
            regist_checkbar_pb.setVisibility(View.VISIBLE);
            verifyNick(nick);
        }
    }

    /**
     * True from execute() until a callback runs; verifyNick ignores calls in the meantime.
     */
    private boolean isVerify = false;

    private void verifyNick(final String nick) {
        if (!isVerify) {
            new VerifyNickTask(mContext, nick) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isVerify = false;
                    // Only code "0" advances; goNext is delayed one second so the tick icon stays
                    // visible.
                    if ("0".equals(obj.mCode)) {
                        mTextViewHint.setVisibility(View.INVISIBLE);
                        regist_checkbar_pb.setVisibility(View.INVISIBLE);
                        mImageViewHint.setVisibility(View.VISIBLE);
                        mImageViewHint.setImageResource(R.drawable.regist_right);
                        KeyBoardUtils.closeKeyboard(mContext);
                        mTextViewHint.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((RegistActivityWithMoblie) mContext).goNext();
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    isVerify = false;
                    regist_checkbar_pb.setVisibility(View.INVISIBLE);
                    // RESP_NO_SHOW errors are only logged.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                        // Shows whatever the hint line holds: the nickname error set in init, or
                        // the last text passed to setErrText.
                        mTextViewHint.setVisibility(View.VISIBLE);
                        mImageViewHint.setVisibility(View.VISIBLE);
                        mImageViewHint.setImageResource(R.drawable.newlogin_err);
                    } else {
                        showToast(R.string.failed_to_check_username);
                    }
                }
            }.execute();
            isVerify = true;
        }
    }

    @Override
    public void onLeftBtnClick(View v) {

    }

    public void openKeyboard() {
        ScrollUtil.ScrollViewToBottomAndRequestFocus(regist_scrollView, mEditText);
    }

    public void closeKeyboard() {

    }

    private void setNick(String nick) {
        if (TextUtils.isEmpty(nick) || mEditText == null) {
            return;
        }
        if (nick.contains("@")) {
            nick = nick.substring(0, nick.lastIndexOf("@"));
        }
        // Hints are hidden only when the text actually changes, so setting the same value keeps an
        // error that is already shown.
        if (!nick.equals(mEditText.getText().toString())) {
            mTextViewHint.setVisibility(View.INVISIBLE);
            mImageViewHint.setVisibility(View.INVISIBLE);
        }
        mEditText.setText(nick);
        // Places the cursor at the end of the new text.
        mEditText.setSelection(nick.length());
    }

    /**
     * Setting empty text triggers afterTextChanged, which hides the hints and disables next.
     */
    public void clearNick() {
        mEditText.setText("");
    }

    /**
     * The null check lets the host call this before the view exists.
     */
    public void clearFocus() {
        if (mEditText != null) {
            mEditText.clearFocus();
        }
    }

    /**
     * Shows msg in the hint line without the error icon; the text stays and is reused by later
     * RESP_VERIFYFAIL displays.
     */
    public void setErrText(String msg) {
        mTextViewHint.setVisibility(View.VISIBLE);
        mTextViewHint.setText(msg);
    }
}
