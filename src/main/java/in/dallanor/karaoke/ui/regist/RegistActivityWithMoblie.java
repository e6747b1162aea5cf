package in.dallanor.karaoke.ui.regist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.regist.fragment.FillInMobileNumberFragment;
import in.dallanor.karaoke.ui.regist.fragment.FillInNicknameFragment;
import in.dallanor.karaoke.ui.regist.fragment.FillInPwdAndCodeFragment;

/**
 * Sign-up in three steps, each a fragment that checks its input with the server before calling
 * goNext: mobile number, then password and SMS code, then nickname. After the last step the
 * account is made (which logs it in) and the screen ends with RESULT_OK.
 */
public class RegistActivityWithMoblie extends BaseActivity {
    /**
     * Set by the number step when a code was sent again, so the code step restarts its countdown.
     */
    public boolean isReSend;

    private final FillInMobileNumberFragment mMobileFragment = new FillInMobileNumberFragment();
    private final FillInPwdAndCodeFragment mPwdFragment = new FillInPwdAndCodeFragment();
    private final FillInNicknameFragment mNickFragment = new FillInNicknameFragment();
    private final BaseFragment[] mSteps = {mMobileFragment, mPwdFragment, mNickFragment};
    private int mStep;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_account_steps, container, false);
        setTitleText(R.string.account_regist);
        getFragmentTransaction().add(R.id.account_steps, mMobileFragment).add(R.id.account_steps, mPwdFragment)
                .add(R.id.account_steps, mNickFragment).hide(mPwdFragment).hide(mNickFragment).commit();
        return view;
    }

    public void goNext() {
        if (mStep < mSteps.length - 1) {
            showStep(mStep + 1);
        } else {
            regist();
        }
    }

    /**
     * Shows one step; the code step starts its countdown when it is told it is visible.
     */
    private void showStep(int step) {
        getFragmentTransaction().hide(mSteps[mStep]).show(mSteps[step]).commitAllowingStateLoss();
        mStep = step;
        mSteps[step].setUserVisibleHint(true);
    }

    public String getMobileNumber() {
        return mMobileFragment.getMobileNumber();
    }

    public void setFirstSendCodeFaile() {
        mPwdFragment.setFirstSendCodeFaile();
    }

    private void regist() {
        showLoadingDialog();
        LoginManager.login(this, "/user/phone/register", new LoginManager.Callback() {
            @Override
            public void onLoadSucceed(UserProfileInfo info) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onLoadErr(Exception e) {
                dismissLoadingDialog();
                // The server says which check failed (code, number or nickname).
                if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage()) && e.getCause() != null) {
                    mNickFragment.setErrText(e.getCause().getMessage());
                } else if (!ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    showToast(R.string.alert_2);
                }
            }
        }, "telphone", getMobileNumber(), "code", mPwdFragment.getCode(), "pwd", mPwdFragment.getPassword(),
                "name", mNickFragment.getNiceName());
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mStep > 0) {
            showStep(mStep - 1);
        } else {
            finish();
        }
    }
}
