/*
 * Gives every screen a shared frame and lifecycle. onCreate passes the activity to
 * GaaoApplication.addActivity, registers it on the event bus, and puts the subclass's content into
 * a base layout that also holds a title bar, a toolbar, and loading and empty views. Later
 * lifecycle callbacks report to the analytics helpers. onDestroy unregisters the activity, removes
 * it from the application stack, cancels the tracked async tasks and closes the loading dialog.
 * Helpers build shared dialogs, choose the singing studio, style tab strips and wrap a single
 * AsyncTask flow. A forced-update event reaches every registered screen, but only the topmost one
 * acts on it.
 */
package in.dallanor.karaoke.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.customview.PagerSlidingTabStrip;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.dialog.CustomShareDialog;
import in.dallanor.karaoke.customview.dialog.CustomUpdatingDialog;
import in.dallanor.karaoke.customview.dialog.CustomWarpHeightConfirmDialog;
import in.dallanor.karaoke.customview.dialog.UpdateVersionDialog;
import in.dallanor.karaoke.ui.settings.BindMobileActivity;
import in.dallanor.karaoke.ui.singstudio.SingMP3Activity;
import in.dallanor.karaoke.ui.singstudio.SingMVActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Base of every screen. onCreate builds the frame (title bar, toolbar, content, loading and empty
 * views) and then calls onCreateBefore, initToolBar, onCreateView (its view is added to the
 * content), onCreateViewComplete and setKeepScreenOn, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements CustomShareDialog.ShareStateChandeCallback {

    /**
     * True while the forced-update dialog is up; the splash shows no update dialog of its own then.
     */
    public static boolean updateDialogIsShowing = false;

    /**
     * Set to this first thing in onCreate, so anonymous listeners can use it as their Context.
     */
    protected Context mContext;
    protected Toolbar mToolbar;
    protected TextView mToolbarTextViewTitle;
    protected TextView mToolbarTextViewSubtitle;

    private View mTitleBar;
    private ImageView mLeftView;
    private ImageView mRightView;
    private TextView mTitleView;
    private TextView mRightLeftView;
    private View mLoadingView;
    private View mEmptyView;
    /**
     * Created on first use and reused afterwards, which is why its cancelable state is set again
     * on every show.
     */
    private Dialog mLoadingDialog;
    /**
     * Bound to the main looper, so runnables posted through getHandler run on the UI thread no
     * matter which thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds every task passed to addAsyncTask so onDestroy can cancel them; nothing removes
     * entries, so finished tasks stay listed until then.
     */
    private List<AsyncTask<?, ?, ?>> mAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();

    /**
     * Returns the screen's content, or null to add nothing. The base adds the returned view to
     * container itself, so attaching it there as well would make addView throw
     * IllegalStateException.
     */
    public abstract View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container);

    /**
     * Click on the title bar's back view, and on the toolbar's back icon when initToolBar returns true.
     */
    public abstract void onReturnClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Runs before setContentView and before any frame view is looked up, so an override must
        // not touch mToolbar or the title views.
        onCreateBefore(savedInstanceState);
        GaaoApplication.addActivity(this);
        // Matched by unregister in onDestroy; from here on onUpdateForce can receive
        // gaao_update_force events.
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= 19) {
            // API 19 is the first level with a translucent status bar, and the window then draws
            // underneath it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.base_frame);
        // The top padding, equal to the status bar height, keeps the frame out from under the
        // translucent bar; screens that draw behind the bar return false from
        // isFillStatusBarPadding.
        if (Build.VERSION.SDK_INT >= 19 && isFillStatusBarPadding()) {
            findViewById(R.id.base_root).setPadding(0, ScreenUtils.getStatusHeight(this), 0, 0);
        }
        mTitleBar = findViewById(R.id.base_title_bar);
        mLeftView = (ImageView) findViewById(R.id.base_title_left);
        mTitleView = (TextView) findViewById(R.id.base_title_text);
        mRightView = (ImageView) findViewById(R.id.base_title_right);
        mRightLeftView = (TextView) findViewById(R.id.base_title_right_left);
        mToolbar = (Toolbar) findViewById(R.id.base_toolbar);
        mToolbarTextViewTitle = (TextView) findViewById(R.id.base_toolbar_title);
        mToolbarTextViewSubtitle = (TextView) findViewById(R.id.base_toolbar_subtitle);
        mLoadingView = findViewById(R.id.base_loading);
        mEmptyView = findViewById(R.id.base_empty);
        // One listener serves the back view, the empty view and the toolbar's navigation icon;
        // only the empty view is told apart, by identity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mEmptyView) {
                    onClickEmptyView(v);
                } else {
                    onReturnClick(v);
                }
            }
        };
        mLeftView.setOnClickListener(listener);
        mEmptyView.setOnClickListener(listener);
        // An empty (not null) title keeps the window title out of a toolbar made the action bar.
        mToolbar.setTitle("");
        if (initToolBar(mToolbar)) {
            // The toolbar is then the screen's one title bar.
            mTitleBar.setVisibility(View.GONE);
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            mToolbar.setNavigationOnClickListener(listener);
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.base_content);
        // Called after the toolbar decision, so onCreateView sees which bar is already visible.
        View content = onCreateView(savedInstanceState, getLayoutInflater(), container);
        if (content != null) {
            // Index 0 keeps the loading and empty views above the content.
            container.addView(content, 0);
        }
        onCreateViewComplete();
        setKeepScreenOn();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryUtils.onStartSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AFUtils.onResumeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AFUtils.onPauseActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryUtils.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        GaaoApplication.activityStack.remove(this);
        // cancel(true) also interrupts a running task, and a cancelled task skips onPostExecute,
        // so asyncTaskOnPostExecute does not run after the screen is destroyed.
        for (AsyncTask<?, ?, ?> task : mAsyncTasks) {
            task.cancel(true);
        }
        // Closing the dialog here keeps it from outliving the activity's window.
        dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share helper so share flows started from this screen get
        // their callbacks; an override must call super to keep this.
        CustomShareDialogUtil.setOnActivityResult(requestCode, resultCode, data);
    }

    protected void onCreateBefore(Bundle savedInstanceState) {
    }

    /**
     * Gets the toolbar before onCreateView; it is hidden and the classic title bar shown unless
     * this turns them round. Returning true gives the toolbar a back icon wired to onReturnClick.
     */
    protected boolean initToolBar(Toolbar toolbar) {
        return false;
    }

    public void onCreateViewComplete() {
    }

    /**
     * The default true pads the root by the status bar height on API 19 and up.
     */
    protected boolean isFillStatusBarPadding() {
        return true;
    }

    protected void setKeepScreenOn() {
    }

    /**
     * The default only hides the empty view; screens that reload on a tap override this.
     */
    protected void onClickEmptyView(View emptyView) {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows the toolbar instead of the title bar and makes it the action bar.
     */
    protected void initCommonToolbar() {
        hideTitleBar();
        mToolbar.setVisibility(View.VISIBLE);
        // Relies on onCreate having already set the title to "", so the window title does not
        // appear in the new action bar.
        setSupportActionBar(mToolbar);
    }

    /**
     * Inflates a layout and binds its ButterKnife fields and listeners to target.
     */
    protected View initContentLayout(Activity target, LayoutInflater inflater, int layoutRes) {
        // With a null parent, the layout root's XML layout_ attributes are dropped, so the view
        // gets default layout parameters when onCreate adds it.
        View view = inflater.inflate(layoutRes, null);
        // Binds the target's annotated fields and click handlers to views inside this layout;
        // target does not have to be this activity.
        ButterKnife.bind(target, view);
        return view;
    }

    public FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * Visibility of the back view, the text left of the right view, and the right view.
     */
    public void setTitlBarVisibility(int left, int rightLeft, int right) {
        mLeftView.setVisibility(left);
        mRightLeftView.setVisibility(rightLeft);
        mRightView.setVisibility(right);
    }

    public void setTitleText(int resId) {
        setTitleText(getString(resId));
    }

    public void setTitleText(String title) {
        // Upper-cases the title with the default locale before showing it; null is passed on
        // unchanged.
        setTitleTextNoUpper(title == null ? null : title.toUpperCase());
    }

    public void setTitleTextNoUpper(String title) {
        mTitleView.setText(title);
        // Sets both titles so the text is correct whichever bar is showing.
        mToolbarTextViewTitle.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
        mToolbarTextViewTitle.setTextColor(color);
    }

    public void setTitleBackground(int colorRes) {
        mTitleBar.setBackgroundResource(colorRes);
    }

    public void setLeftViewDrawable(int drawableRes) {
        mLeftView.setImageResource(drawableRes);
    }

    public void setRightViewDrawable(int drawableRes) {
        mRightView.setImageResource(drawableRes);
    }

    public void setRightViewOnClickListener(View.OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

    public void setRightLeftText(CharSequence text) {
        mRightLeftView.setText(text);
    }

    public void showToast(int resId) {
        ToastUtil.showToast(getString(resId));
    }

    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

    public String getResourcesString(int resId) {
        return getResources().getString(resId);
    }

    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void showLoadingDialog() {
        showLoadingDialog(true);
    }

    public void showLoadingDialogOneCanNotCancel() {
        showLoadingDialog(false);
    }

    private void showLoadingDialog(boolean cancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = newLoadingDialog(this);
        }
        // One dialog serves both show variants, so cancelable is set on every show. For example,
        // after showLoadingDialogOneCanNotCancel the back key does nothing until the next
        // showLoadingDialog call.
        mLoadingDialog.setCancelable(cancelable);
        // Skips the show while finishing, because showing a dialog on a finishing activity can
        // fail with a bad window token.
        if (!isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is not currently showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Package-private and static, so other classes in this package can build the same spinner
     * dialog without an activity instance.
     */
    static Dialog newLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(new ProgressBar(context));
        // A touch outside never closes the dialog; only the back key does, and only while
        // cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Lets the list show the base empty view while its adapter is empty; a tap on it calls
     * onClickEmptyView.
     */
    public void setEmptyView(ListView lv) {
        // The ListView then shows or hides the base empty view by itself as the adapter's count
        // changes.
        lv.setEmptyView(mEmptyView);
    }

    /**
     * Asks whether to download over mobile data; yes allows it for this run and repeats the click on v.
     */
    public void showNoWifiDialog(final View v) {
        getConfirmDialog(this, getString(R.string.base_nowifi_title), getString(R.string.base_nowifi_message),
                getString(R.string.base_nowifi_yes), getString(R.string.quxiao),
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        // A static application flag, so the permission holds for every screen
                        // until it is changed or the process ends.
                        GaaoApplication.isAllowNoWifi = true;
                        if (v != null) {
                            // Repeats the original click so the download starts without another
                            // tap; with v null, only the flag is set.
                            v.performClick();
                        }
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * An account made with an email only has to add a phone number first.
     */
    public void showOnlyEmailLoginDialog() {
        getConfirmDialog(this, getString(R.string.base_email_only_title), getString(R.string.base_email_only_message),
                getString(R.string.base_email_only_yes), getString(R.string.quxiao),
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        startActivity(new Intent(mContext, BindMobileActivity.class));
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void selectSingMode(SongInfo songInfo, boolean isTuijian, boolean isZhuanti) {
        // Passes empty strings, never null, as eventId and tagName into the intent extras.
        selectSingMode(songInfo, isTuijian, isZhuanti, "", "");
    }

    public void selectSingTagMode(SongInfo songInfo, String tagName) {
        selectSingMode(songInfo, false, false, "", tagName);
    }

    /**
     * Asks whether to sing with audio only or on video, then opens that studio with the song.
     */
    public void selectSingMode(final SongInfo songInfo, final boolean isTuijian, final boolean isZhuanti,
                               final String eventId, final String tagName) {
        // The intent starts out aimed at the audio studio and is switched only if video is chosen,
        // so both studios receive the same extras.
        final Intent intent = new Intent(this, SingMP3Activity.class);
        intent.putExtra("songinfo", songInfo);
        intent.putExtra("isTuijian", isTuijian);
        intent.putExtra("isZhuanti", isZhuanti);
        intent.putExtra("eventId", eventId);
        intent.putExtra("tagName", tagName);
        // The one-element array lets the click listener reach a dialog that is built in the same
        // statement; a plain local could not be captured before it was assigned.
        final CustomOperateDialog[] dialog = new CustomOperateDialog[1];
        dialog[0] = new CustomOperateDialog(this, new int[]{R.string.base_sing_audio, R.string.base_sing_video},
                new int[]{R.id.base_sing_audio, R.id.base_sing_video}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                // Any other id, including base_sing_audio, leaves the target as SingMP3Activity.
                if (v.getId() == R.id.base_sing_video) {
                    intent.setClass(mContext, SingMVActivity.class);
                }
                startActivity(intent);
            }
        });
        dialog[0].show();
    }

    /**
     * Styles a tab strip like the hall's: full width, orange indicator and selected text.
     */
    protected void setCommonTabsValue(Context context, PagerSlidingTabStrip tabs) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        // Converts dp and sp to pixels for the screen density, and the int cast drops fractions;
        // for example, 2 dp at density 3.0 gives a 6 px indicator.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabs.setIndicatorColor(context.getResources().getColor(R.color.gaao_orange));
        tabs.setTextColor(context.getResources().getColor(R.color.black_333333));
        tabs.setSelectedTextColor(context.getResources().getColor(R.color.gaao_orange));
        // 0 means the tabs get no background resource.
        tabs.setTabBackground(0);
    }

    /**
     * Cancelled in onDestroy.
     */
    protected void addAsyncTask(AsyncTask<?, ?, ?> task) {
        mAsyncTasks.add(task);
    }

    protected boolean isExsitMianActivity(Class<?> cls) {
        // True while the application has an activity of class cls.
        return GaaoApplication.getActivity(cls) != null;
    }

    /**
     * Runs asyncTaskOnPreExecute, then asyncTaskDoInBackground(params) off the main thread, then
     * asyncTaskOnPostExecute with its result.
     */
    protected void asyncTaskOnExecute(String... params) {
        // Each call creates a new task and registers it for cancellation. execute runs on
        // AsyncTask's default serial executor, so two calls run one after the other, not in
        // parallel.
        addAsyncTask(new AsyncTask<String, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                asyncTaskOnPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... p) {
                // Runs on a worker thread, so overrides must not touch views here.
                return asyncTaskDoInBackground(p);
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                // isSuccess is the boxed boolean returned by asyncTaskDoInBackground, so it is
                // never null here.
                asyncTaskOnPostExecute(isSuccess);
            }
        }.execute(params));
    }

    protected void asyncTaskOnPreExecute() {
    }

    protected boolean asyncTaskDoInBackground(String... params) {
        // The default does no work and reports failure.
        return false;
    }

    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
    }

    /**
     * Static, so code without a BaseActivity can build the same dialog; the caller still has to
     * call show.
     */
    public static CustomConfirmDialog getConfirmDialog(Context context, String title, String message, String yes, String cancel,
                                                       CustomConfirmDialog.OnConfirmButtonCilckListener yesListener,
                                                       CustomConfirmDialog.OnConfirmButtonCilckListener cancelListener) {
        return new CustomConfirmDialog(context, title, message, yes, cancel, yesListener, cancelListener);
    }

    public static CustomConfirmDialog getConfirmDialog(Context context, String title, String yes, String cancel,
                                                       CustomConfirmDialog.OnConfirmButtonCilckListener yesListener,
                                                       CustomConfirmDialog.OnConfirmButtonCilckListener cancelListener) {
        return new CustomConfirmDialog(context, title, yes, cancel, yesListener, cancelListener);
    }

    public static CustomWarpHeightConfirmDialog getConfirmWarpHeightDialog(Context context, String title, String message, String yes, String cancel,
                                                                           CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener yesListener,
                                                                           CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener cancelListener) {
        return new CustomWarpHeightConfirmDialog(context, title, message, yes, cancel, yesListener, cancelListener);
    }

    public static CustomUpdatingDialog getUpdatingDialog(Activity activity, String title) {
        return new CustomUpdatingDialog(activity, title);
    }

    /**
     * A request met server code -114: the installed version may no longer be used. The newest
     * screen offers the update; leaving it closes the app.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_force")
    private void onUpdateForce(EventMessage event) {
        // Returns early if another screen already opened the dialog, if this screen is closing, or
        // if it is not on top of the application stack. Every registered activity gets the event,
        // but only one dialog appears.
        if (updateDialogIsShowing || isFinishing() || GaaoApplication.activityStack.peek() != this) {
            return;
        }
        // The flag is set before the dialog is built, so other subscribers handling the same event
        // see it and return.
        updateDialogIsShowing = true;
        new UpdateVersionDialog(this, new CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener() {
            @Override
            public void onClick(CustomWarpHeightConfirmDialog dialog) {
                dialog.dismiss();
                updateDialogIsShowing = false;
                // The dialog's only listener exits the whole app, so this screen cannot be reached
                // again without updating.
                GaaoApplication.AppExit();
            }
        }, GaaoApplication.apkUpdatesInfo, true);
    }
}
