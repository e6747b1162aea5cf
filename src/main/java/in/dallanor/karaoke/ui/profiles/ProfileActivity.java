/*
 * Shows one user's profile by placing a NewPersonalSpaceFragment in R.id.center_frame, with the
 * UserProfileInfo from the "gaao_profile_info" extra passed in its arguments. The same setup runs
 * in onCreateView and again in onNewIntent, so a reused instance shows the new user. A
 * follow-status event for the displayed user is turned into this activity's result.
 */
package in.dallanor.karaoke.ui.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.profiles.fragment.NewPersonalSpaceFragment;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity{

    /**
     * Result extra key holding the follow status as an int.
     */
    public static final String IS_FOLLOWED = "is_followed";
    private UserProfileInfo mUserProfileInfo;

    /**
     * Returns a fresh transaction on every call; init commits it straight away.
     */
    @Override
    public FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        View view = inflater.inflate(R.layout.activity_other_profile, null);
        // May be null if the extra is missing; the fragment then gets a null argument, and
        // returnFollowStatus skips all events.
        mUserProfileInfo = (UserProfileInfo) getIntent().getSerializableExtra("gaao_profile_info");
        init();
        return view;
    }

    private void init() {
        // The fragment reads the user from its arguments bundle under the same key the activity
        // reads from the intent.
        NewPersonalSpaceFragment mPersonalSpaceFragment = new NewPersonalSpaceFragment(false);
        Bundle args = new Bundle();
        args.putSerializable("gaao_profile_info", mUserProfileInfo);
        mPersonalSpaceFragment.setArguments(args);
        final FragmentTransaction t = getFragmentTransaction();
        // Replace, not add, so a second init from onNewIntent swaps the fragment instead of
        // layering a new one on top.
        t.replace(R.id.center_frame, mPersonalSpaceFragment);
        t.commit();
    }

    /**
     * The return button does nothing here; leaving goes through the back key instead.
     */
    @Override
    public void onReturnClick(View v) {

    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly, and any result set earlier by returnFollowStatus is delivered to
        // the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A follow change for this user goes back to the caller (result 12 with "is_followed").
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    private void returnFollowStatus(EventMessage event) {
        // The uid is compared with TextUtils.equals, which treats two nulls as equal; the
        // followStatus extra is unboxed to int, so it must be present.
        if (mUserProfileInfo != null && TextUtils.equals(mUserProfileInfo.getmUID(), (String) event.getExtra().get("uid"))) {
            setResult(12, new Intent().putExtra(IS_FOLLOWED, (int) event.getExtra().get("followStatus")));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        hideTitleBar();
        mUserProfileInfo = (UserProfileInfo) getIntent().getSerializableExtra("gaao_profile_info");
        init();
    }
}
