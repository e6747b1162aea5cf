/*
 * Collects feedback text and a contact email, checks them, and sends them with FeedbackTask when
 * the toolbar confirm item (id 11142) is tapped. onCreateOptionsMenu shows that item only while
 * the email field is visible. After a successful send, the form fields are hidden, the success
 * image and text appear, and the questionnaire button moves below them. The menu is then rebuilt,
 * which drops the confirm item. isSending and a one-second tap gap keep a second request from
 * starting. A separate button opens a questionnaire page in WebviewActivity.
 */
package in.dallanor.karaoke.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.LengthFilter;
import in.dallanor.karaoke.net.task.FeedbackTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.logger.Logger;

public class FeedbackActivity extends BaseActivity {
    private EditText feedback_content, feedback_email;
    /**
     * Character caps enforced by LengthFilter; input that would exceed a cap triggers the too-long
     * toast.
     */
    private final int MAX_LENGTH_CONTENT = 500, MAX_LENGTH_EMAIL = 50;
    private boolean isSending = false;
    private TextView email_hint;
    private ImageView feedback_success_img;
    private TextView feedback_success_text;
    private LinearLayout questionnaire_btn;
    /**
     * Time of the last confirm tap in milliseconds, updated on every tap, including taps that are
     * ignored.
     */
    private long time_click = 0;
    private final long INTERVAL_CLICK = 1000;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitlBarVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        View rootView = inflater.inflate(R.layout.activity_feedback, container, false);
        feedback_content = (EditText) rootView.findViewById(R.id.feedback_content);
        feedback_email = (EditText) rootView.findViewById(R.id.feedback_email);
        questionnaire_btn = (LinearLayout) rootView.findViewById(R.id.questionnaire_btn);
        email_hint = (TextView) rootView.findViewById(R.id.email_hint);
        feedback_success_img = (ImageView) rootView.findViewById(R.id.feedback_success_img);
        feedback_success_text = (TextView) rootView.findViewById(R.id.feedback_success_text);

        // setFilters replaces any filters already on the field with this single one.
        feedback_content.setFilters(new InputFilter[]{new LengthFilter(MAX_LENGTH_CONTENT) {
            @Override
            public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});

        feedback_email.setFilters(new InputFilter[]{new LengthFilter(MAX_LENGTH_EMAIL) {
            @Override
            public void onCharsOerflow() {
                showToast(R.string.chars_tolong);
            }
        }});

        questionnaire_btn.setOnClickListener(new View.OnClickListener() {//调查问卷按钮
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FeedbackActivity.this, WebviewActivity.class);
                // Passed to WebviewActivity under the "url" extra key.
                String url = "https://questionnaire.example/to/form";
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        return rootView;
    }

    /**
     * Returns false, so the menu event is not reported as consumed.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case 11142:
                    // Because time_click is updated even on ignored taps, taps at 0 ms and 800 ms
                    // send only the first one, and a third at 1500 ms is ignored too, since it is
                    // only 700 ms after the second.
                    if (System.currentTimeMillis() - time_click > INTERVAL_CLICK && !isSending) {
                        submit();
                    }
                    time_click = System.currentTimeMillis();
                    break;
            }
            return false;
        }
    };


    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        feedback_content.setHint(R.string.feedback_content_hint);
        feedback_email.setHint(R.string.feedback_email_hint);
        feedback_success_text.setText(R.string.feedback_success);
        setTitleText(R.string.feedback_title);
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    private void submit() {
        /** 判断用户输入的内容*/
        if (TextUtils.isEmpty(feedback_content.getText().toString().trim())) {
            showToast(R.string.shuruneirongbunengweikong);
        } else if (TextUtils.isEmpty(feedback_email.getText().toString().trim())) {
            showToast(R.string.input_email);
        } else if (!TextUtils.isEmpty(feedback_email.getText().toString().trim()) && !StringUtil.isEmail(feedback_email.getText().toString().trim())) {
            showToast(R.string.emial_error);
        } else {
            // Sends the trimmed content and email with the FEEDBACK type; the callbacks below run
            // when the task finishes.
            FeedbackTask advicetask = new FeedbackTask(this, feedback_content.getText().toString().trim(), feedback_email.getText().toString().trim(), FeedbackTask.FEEDBACK) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isSending = false;
                    dismissLoadingDialog();
                    System.out.println("用户反馈:" + obj.mCode + ";" + obj.mMessage);
                    // Rebuilding the menu lets onCreateOptionsMenu remove the confirm item once
                    // the email field is hidden.
                    invalidateOptionsMenu();
                    feedback_content.setVisibility(View.GONE);
                    feedback_email.setVisibility(View.GONE);
                    email_hint.setVisibility(View.GONE);

                    feedback_success_img.setVisibility(View.VISIBLE);
                    feedback_success_text.setVisibility(View.VISIBLE);
                    // The cast relies on the button's parent being a RelativeLayout; anchoring the
                    // button below the success text keeps it from overlapping that text.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) questionnaire_btn.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.feedback_success_text);
                    questionnaire_btn.setLayoutParams(layoutParams);
                }

                @Override
                public void onTaskErr(Exception error) {
                    isSending = false;
                    dismissLoadingDialog();
                    error.printStackTrace();
                    // The error message is compared with response codes: RESP_NO_SHOW is only
                    // logged, RESP_NOLOGIN opens the login flow, and anything else shows a failure
                    // toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(error.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(error.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(FeedbackActivity.this);
                    } else {
                        showToast(R.string.failed_operation);
                    }
                }
            };
            advicetask.execute();
            // Set right after execute; both callbacks clear it and dismiss the loading dialog.
            isSending = true;
            showLoadingDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A null field, meaning the menu was built before onCreateView, still shows the confirm
        // item.
        if (feedback_email == null || feedback_email.getVisibility() == View.VISIBLE) {
            menu.add(Menu.NONE, 11142, Menu.NONE, getString(R.string.queding))
                    .setIcon(R.drawable.selector_confirm)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            // Once the form is hidden after a successful send, no confirm item is offered.
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }
}
