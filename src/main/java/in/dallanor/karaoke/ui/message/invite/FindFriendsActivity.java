/*
 * Hosts the find-friends screen: a row of five tabs that swap friend-list fragments in one
 * container, a user-name search box, and an invite item in the toolbar menu. Binding state for
 * Facebook, Twitter and Instagram is read from the logged-in user's profile, loading that profile
 * first when none is cached; it sets the tab icons and the flags that fragments read back by
 * casting their context. Accounts are linked in SettingActivity, whose result returns here, and
 * each returned token is passed to the matching fragment, which fetches at once if visible or
 * later when shown. Fragments are switched with hide and show, so each keeps its view and loaded
 * list.
 */
package in.dallanor.karaoke.ui.message.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.enums.LoginType;
import in.dallanor.karaoke.customview.ClearableEditText;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.songstore.SongSearchActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.KeyBoardUtils;

import java.util.List;

public class FindFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 页面逻辑：点击Facebook跳转到FacebookFragment，在FacebookFragment中判断用户是否绑定Facebook账号，如果已绑定，进行下一步
     * 动作，如果未绑定，提示用户去绑定，点击“去绑定”跳转SettingActivity，在SettingActivity中进行Facebook账号的绑定，绑定成功后
     * 将接收到的token传送到本activity中，本activity将token传送到FacebookFragment中，在FacebookFragment中接收传送过来的token
     * 然后取到朋友列表。
     * Twitter同理
     */
    public static final String SHARE_URL = "https://goo.gl/IatbCS";

    /**
     * Underline indicators, one per tab; each tab click makes its own indicator visible and hides
     * the other four.
     */
    private ImageView ising_indicator;
    private ImageView phone_indicator;
    private ImageView facebook_indicator;
    private ImageView twitter_indicator;
    private ImageView instagram_indicator;
    private ClearableEditText et_search;
    /**
     * Kept as fields, unlike the other tabs, because onActivityResult swaps their icons after a
     * successful bind.
     */
    private ImageView mTab_facebook;
    private ImageView mTab_twitter;

    /**
     * Created fresh in each onCreateView and kept so that switchContent and onActivityResult act
     * on the same instances that were added to the container.
     */
    private GaaoFriendsFragment gaaoFriendsFragment;
    private PhoneFriendsFragment phoneFriendsFragment;
    private FacebookFriendsFragment facebookFriendsFragment;
    private InstagarmFriendsFragment instagarmFriendsFragment;
    private TwitterFriendsFragment twitterFriendsFragment;
    /**
     * The fragment now shown; switchContent hides it when another tab is picked and then records
     * the new one.
     */
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentMan;

    /**
     * Set to true from the profile's bind list or from a returned token; nothing in this activity
     * sets them back to false.
     */
    private boolean isBindFacebook;
    private boolean isBindTwitter;
    private boolean isBindInstagram;

    /**
     * Invite text built from the user's nickname in checkBindState; it stays null until a profile
     * is available, including when that load fails.
     */
    private String info;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        setTitleText(R.string.find_friends);
        setTitlBarVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);

        View view = inflater.inflate(R.layout.activity_find_friends, null);
        // 获取第一部分的资源
        ImageView tab_ising = (ImageView) view.findViewById(R.id.tab_ising);
        ImageView tab_phone = (ImageView) view.findViewById(R.id.tab_phone);
        mTab_facebook = (ImageView) view.findViewById(R.id.tab_facebook);
        mTab_twitter = (ImageView) view.findViewById(R.id.tab_twitter);
        ImageView tab_instagram = (ImageView) view.findViewById(R.id.tab_instagram);

        // Runs before the indicators are looked up; if no profile is cached, the icons and flags
        // are filled in later by the load callback.
        checkBindState(tab_phone, mTab_facebook, mTab_twitter, tab_instagram);

        ising_indicator = (ImageView) view.findViewById(R.id.ising_indicator);
        phone_indicator = (ImageView) view.findViewById(R.id.phone_indicator);
        facebook_indicator = (ImageView) view.findViewById(R.id.facebook_indicator);
        twitter_indicator = (ImageView) view.findViewById(R.id.twitter_indicator);
        instagram_indicator = (ImageView) view.findViewById(R.id.instagram_indicator);

        ImageView iv_search = (ImageView) view.findViewById(R.id.iv_search);
        et_search = (ClearableEditText) view.findViewById(R.id.search_et_search);

        // 初始化各个fragment
        gaaoFriendsFragment = new GaaoFriendsFragment();
        phoneFriendsFragment = new PhoneFriendsFragment();
        facebookFriendsFragment = new FacebookFriendsFragment();
        instagarmFriendsFragment = new InstagarmFriendsFragment();
        twitterFriendsFragment = new TwitterFriendsFragment();

        mFragmentMan = getSupportFragmentManager();
        // Fragments restored from saved state are dropped, since the fields above hold new instances.
        Fragment restored;
        while ((restored = mFragmentMan.findFragmentById(R.id.fragment_layout)) != null) {
            mFragmentMan.beginTransaction().remove(restored).commit();
            // Executing each removal immediately lets the next findFragmentById see the change;
            // without it the loop would keep finding the same fragment.
            mFragmentMan.executePendingTransactions();
        }
        FragmentTransaction transaction = mFragmentMan.beginTransaction();
        // The fragment from gaaoFriendsFragment is the first tab shown and the only one added up
        // front; the others are added on their first visit in switchContent.
        transaction.add(R.id.fragment_layout, gaaoFriendsFragment).commit();
        mCurrentFragment = gaaoFriendsFragment;

        tab_ising.setOnClickListener(this);
        tab_phone.setOnClickListener(this);
        mTab_facebook.setOnClickListener(this);
        mTab_twitter.setOnClickListener(this);
        tab_instagram.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        et_search.setOnClickListener(this);
        // The keyboard's search action runs the same searchUser as the search icon; other editor
        // actions are left unhandled.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUser();
                    handle = true;
                }
                return handle;
            }
        });
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus switches the keyboard's action key to search, the same as
                    // tapping the box.
                    et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                }
            }
        });

        return view;
    }

    @Override
    protected boolean initToolBar(Toolbar toolBar) {
        toolBar.setTitle("");
        // The default title bar is hidden and the toolbar becomes the action bar, so the invite
        // item created in onCreateOptionsMenu appears on it.
        hideTitleBar();
        toolBar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolBar);
        toolBar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // 11011 is the id given to the invite item in onCreateOptionsMenu; the two values
                // must stay equal for the share dialog to open.
                case 11011:
                    showShareDialog();
                    FlurryUtils.logEvent_findfriends_invite();
                    AFUtils.logEvent_findfriends_invite(getApplicationContext());
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code FacebookFriendsFragment uses when it starts SettingActivity
        // through this activity; either accepted code may carry a Facebook token, a Twitter token
        // or both, and each non-empty one is handled on its own.
        if (resultCode == RESULT_OK && (requestCode == 17 || requestCode == 18)) {
            String facebookToken = data.getStringExtra("facebookToken");
            String twitterToken = data.getStringExtra("twitterToken");

            if (!TextUtils.isEmpty(facebookToken)) {
                mTab_facebook.setImageResource(R.drawable.find_friends_facebook);
                isBindFacebook = true;
                facebookFriendsFragment.setFacebookToken(facebookToken);

                //   判断前台是否显示facebook界面
                if(facebookFriendsFragment.isAdded() && facebookFriendsFragment.isVisible()){
                    // Only a fragment on screen fetches here; a hidden one already holds the token
                    // from setFacebookToken and fetches in onHiddenChanged when its tab is chosen.
                    facebookFriendsFragment.getListFromServer(facebookToken, LoginType.FACEBOOK+"", 0);
                }
            }

            if (!TextUtils.isEmpty(twitterToken)) {
                mTab_twitter.setImageResource(R.drawable.find_friends_twitter);
                isBindTwitter = true;
                twitterFriendsFragment.setTwitterToken(twitterToken);
                // Same rule as Facebook: fetch now only if the Twitter fragment is added and
                // visible, otherwise the stored token is used later.
                if(twitterFriendsFragment.isAdded() && twitterFriendsFragment.isVisible()){
                    twitterFriendsFragment.getListFromServer(twitterToken, LoginType.TWITTER+"", 0);
                }
            }
        }
    }

    private void checkBindState(ImageView tab_phone, ImageView tab_facebook, ImageView tab_twitter, ImageView tab_instagram) {
        // With no cached profile, the profile is loaded and this method re-runs on success; on
        // failure the tabs keep their default icons and every bind flag stays false.
        UserProfileInfo userProfileInfo = LoginManager.getLoginUserInfo();
        if (userProfileInfo == null) {
            getUserInfo(tab_phone, tab_facebook, tab_twitter, tab_instagram);
        } else {
            info = String.format(getString(R.string.message_add_default_text), userProfileInfo.getmNickName());
            List<UserProfileInfo.PlatformBind> platformBinds = userProfileInfo.getUserBind();
            // Bind types are compared case-insensitively; any other type is ignored, and the phone
            // tab is passed in but never changed here.
            for (UserProfileInfo.PlatformBind platformBind : platformBinds) {
                if (platformBind.getType().equalsIgnoreCase("FACEBOOK")) {
                    tab_facebook.setImageResource(R.drawable.find_friends_facebook);
                    isBindFacebook = true;
                } else if (platformBind.getType().equalsIgnoreCase("TWITTER")) {
                    tab_twitter.setImageResource(R.drawable.find_friends_twitter);
                    isBindTwitter = true;
                } else if (platformBind.getType().equalsIgnoreCase("INSTAGRAM")) {
                    tab_instagram.setImageResource(R.drawable.find_friends_instagram);
                    isBindInstagram = true;
                }
            }
        }
    }

    private void getUserInfo(final ImageView tab_phone, final ImageView tab_facebook, final ImageView tab_twitter, final ImageView tab_instagram) {
        LoginManager.loadLoginUserInfo(this, new LoginManager.Callback() {

            @Override
            public void onLoadSucceed(UserProfileInfo info) {
                checkBindState(tab_phone, tab_facebook, tab_twitter, tab_instagram);
            }

            @Override
            public void onLoadErr(Exception e) {
            }
        });
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tab_ising:
                // Every tab case follows the same steps: switch to its fragment, show only its
                // indicator, close the keyboard and drop focus from the search box.
                switchContent(mCurrentFragment, gaaoFriendsFragment);
                ising_indicator.setVisibility(View.VISIBLE);
                phone_indicator.setVisibility(View.INVISIBLE);
                facebook_indicator.setVisibility(View.INVISIBLE);
                twitter_indicator.setVisibility(View.INVISIBLE);
                instagram_indicator.setVisibility(View.GONE);
                KeyBoardUtils.closeKeyboard(this);
                et_search.clearFocus();
                break;
            case R.id.tab_phone:
                switchContent(mCurrentFragment, phoneFriendsFragment);
                ising_indicator.setVisibility(View.INVISIBLE);
                phone_indicator.setVisibility(View.VISIBLE);
                facebook_indicator.setVisibility(View.INVISIBLE);
                twitter_indicator.setVisibility(View.INVISIBLE);
                instagram_indicator.setVisibility(View.GONE);
                KeyBoardUtils.closeKeyboard(this);
                et_search.clearFocus();
                break;
            case R.id.tab_facebook:
                switchContent(mCurrentFragment, facebookFriendsFragment);
                ising_indicator.setVisibility(View.INVISIBLE);
                phone_indicator.setVisibility(View.INVISIBLE);
                facebook_indicator.setVisibility(View.VISIBLE);
                twitter_indicator.setVisibility(View.INVISIBLE);
                instagram_indicator.setVisibility(View.GONE);
                KeyBoardUtils.closeKeyboard(this);
                et_search.clearFocus();
                break;
            case R.id.tab_twitter:
                switchContent(mCurrentFragment, twitterFriendsFragment);
                ising_indicator.setVisibility(View.INVISIBLE);
                phone_indicator.setVisibility(View.INVISIBLE);
                facebook_indicator.setVisibility(View.INVISIBLE);
                twitter_indicator.setVisibility(View.VISIBLE);
                instagram_indicator.setVisibility(View.GONE);
                KeyBoardUtils.closeKeyboard(this);
                et_search.clearFocus();
                break;
            case R.id.tab_instagram:
                switchContent(mCurrentFragment, instagarmFriendsFragment);
                ising_indicator.setVisibility(View.INVISIBLE);
                phone_indicator.setVisibility(View.INVISIBLE);
                facebook_indicator.setVisibility(View.INVISIBLE);
                twitter_indicator.setVisibility(View.INVISIBLE);
                instagram_indicator.setVisibility(View.VISIBLE);
                KeyBoardUtils.closeKeyboard(this);
                et_search.clearFocus();
                break;
            case R.id.iv_search:
                searchUser();
                break;
            case R.id.search_et_search:
                // Tapping the box enables the search action key and focuses it so the keyboard can
                // submit the query.
                et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                et_search.requestFocus();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void showShareDialog() {
        CustomShareDialogUtil.shareFindFriends(this, this, info);
    }

    /**
     * A no-op when the target is already current. On the first visit the target is added to the
     * container; afterwards it is only shown, so its view and data survive and it receives
     * onHiddenChanged. Callers pass mCurrentFragment as from, which is read before the field is
     * overwritten.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mCurrentFragment != to) {
            mCurrentFragment = to;
            FragmentTransaction transaction = mFragmentMan.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.fragment_layout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    private void searchUser() {
        // The text is trimmed, so a query of only spaces counts as empty and only produces a
        // toast.
        String userName = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.shuruneirongbunengweikong);
            return;
        }

        FlurryUtils.logEvent_findfriends_search();
        AFUtils.logEvent_findfriends_search(getApplicationContext());

        // Search is handed to SongSearchActivity with the keyword, type 2 and hiddenRG set to
        // true.
        Intent it = new Intent(this, SongSearchActivity.class);
        it.putExtra("keyword", userName);
        it.putExtra("type", 2);
        it.putExtra("hiddenRG", true);
        startActivity(it);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem share = menu.add(Menu.NONE, 11011, Menu.NONE, getString(R.string.invite));
        // Always shown on the toolbar rather than in the overflow menu; its taps are handled by
        // onMenuItemClick under id 11011.
        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Read by the friend fragments through a cast of their context to decide whether to show the
     * bind prompt.
     */
    public boolean isBindFacebook() {
        return isBindFacebook;
    }

    public boolean isBindInstagram() {
        return isBindInstagram;
    }

    public boolean isBindTwitter() {
        return isBindTwitter;
    }

}
