package in.dallanor.karaoke.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.password.fragment.InputEmailFragment;
import in.dallanor.karaoke.ui.password.fragment.InputPasswordFragment;

/**
 * Password reset in two steps: the account (email or mobile number, pre-filled from the extra
 * "email"), then the code sent to it and the new password.
 */
public class FindPasswordActivity extends BaseActivity {
    private final InputEmailFragment mEmailFragment = new InputEmailFragment();
    private final InputPasswordFragment mPasswordFragment = new InputPasswordFragment();

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_account_steps, container, false);
        setTitleText(R.string.findpsd_inemail_title);
        getFragmentTransaction().add(R.id.account_steps, mEmailFragment).add(R.id.account_steps, mPasswordFragment)
                .hide(mPasswordFragment).commit();
        return view;
    }

    public String getEmail() {
        String email = getIntent().getStringExtra("email");
        return email == null ? "" : email;
    }

    /**
     * The account exists: on to the code and new password for it.
     */
    public void goNext(String account) {
        mPasswordFragment.setEmail(account);
        getFragmentTransaction().hide(mEmailFragment).show(mPasswordFragment).commitAllowingStateLoss();
    }

    public void toFinish() {
        finish();
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mPasswordFragment.isHidden()) {
            finish();
        } else {
            getFragmentTransaction().hide(mPasswordFragment).show(mEmailFragment).commitAllowingStateLoss();
        }
    }
}
