/*
 * Configures the shared message list for announcements. In its onCreateBefore hook it also works
 * out the two language filters and marks every announcement read.
 */
package in.dallanor.karaoke.ui.message;

import android.os.Bundle;
import android.widget.BaseAdapter;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MessageNoticeAdapter;
import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.constants.KeyConstants;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.login.LoginManager;

import java.util.List;

/**
 * Announcements (code 101) in the song library's and the app's language; opening the list reads
 * them all. A banner opens its page, subject, event or tag.
 */
public class MessageNoticeActivity extends MessageListActivity {

    @Override
    protected void onCreateBefore(Bundle savedInstanceState) {
        // The app language is IN only when the saved language equals KEY_LOCALE_IN, and EN
        // otherwise.
        mAppLang = KeyConstants.KEY_LOCALE_IN.toString().equals(GaaoSharedPref.getLanguage()) ? "IN" : "EN";
        // A saved library type wins; without one, the song filter follows the app language.
        mSongLang = GaaoSharedPref.getLibraryType() == null ? mAppLang : GaaoSharedPref.getLibraryType();
        // Reading all at once means that opening the list clears every unread code-101 mark of the
        // user.
        NewsDataBase.getInstance(this).readAllNewsByType(LoginManager.getLoginUserID(), getCodes());
    }

    @Override
    protected int getTitleRes() {
        return R.string.base_message_notice;
    }

    @Override
    protected int[] getCodes() {
        return new int[]{101};
    }

    @Override
    protected BaseAdapter createAdapter(List<News> news) {
        return new MessageNoticeAdapter(news, this, mAppLang);
    }
}
