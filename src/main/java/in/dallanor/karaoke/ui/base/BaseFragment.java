/*
 * Builds every fragment's view inside a shared frame of title bar, toolbar, loading view, empty
 * view and content area, then asks the subclass for its own view and places it in that content
 * area. onCreateView(inflater, container, state) looks up the frame views and wires the left view
 * and the empty view to one listener. It then calls onCreate(inflater, state), then the subclass's
 * onCreateView(state, inflater, container), and binds ButterKnife last. The view fields stay null
 * until that runs, so the title, loading and empty helpers only work from then on. mContext comes
 * from onAttach and backs the string, toast and dialog helpers.
 */
package in.dallanor.karaoke.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.ToastUtil;

/**
 * Base of every fragment. Its view is the same frame as BaseActivity's; onCreate(inflater, state)
 * runs once the frame exists, then the view from onCreateView(state, inflater, container) is added
 * to the content and its ButterKnife fields are bound.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and null before it; used for strings, the status bar height and the loading
     * dialog.
     */
    protected Context mContext;
    protected Toolbar mToolbar;

    /**
     * Frame views looked up in onCreateView; every helper that touches them needs that call to
     * have run.
     */
    private View mTitleBar;
    private View mLeftView;
    private View mRightView;
    private View mRightLeftView;
    private TextView mTitleView;
    private TextView mToolbarTitleView;
    private View mLoadingView;
    private View mEmptyView;
    /**
     * Created on the first showLoadingDialog and reused after that; onDestroy dismisses it.
     */
    private Dialog mLoadingDialog;

    /**
     * May return null, which leaves the content area empty; a non-null view goes in at index 0,
     * ahead of any children base_content already has.
     */
    public abstract View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container);

    /**
     * Click on the back view of the fragment's title bar.
     */
    public abstract void onLeftBtnClick(View v);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.base_frame, container, false);
        // Only on API 19 and up, and only for subclasses that return true, the whole frame gets
        // top padding equal to the status bar height.
        if (Build.VERSION.SDK_INT >= 19 && isFillStatusBarPadding()) {
            root.setPadding(0, ScreenUtils.getStatusHeight(mContext), 0, 0);
        }
        mTitleBar = root.findViewById(R.id.base_title_bar);
        mLeftView = root.findViewById(R.id.base_title_left);
        mTitleView = (TextView) root.findViewById(R.id.base_title_text);
        mRightView = root.findViewById(R.id.base_title_right);
        mRightLeftView = root.findViewById(R.id.base_title_right_left);
        mToolbar = (Toolbar) root.findViewById(R.id.base_toolbar);
        mToolbarTitleView = (TextView) root.findViewById(R.id.base_toolbar_title);
        // An empty (not null) title keeps the window title out of a toolbar made the action bar.
        mToolbar.setTitle("");
        mLoadingView = root.findViewById(R.id.base_loading);
        mEmptyView = root.findViewById(R.id.base_empty);
        // A single listener for both views: the empty view goes to onClickEmptyView, and any other
        // click (only the left view is wired) goes to onLeftBtnClick.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mEmptyView) {
                    onClickEmptyView(v);
                } else {
                    onLeftBtnClick(v);
                }
            }
        };
        mLeftView.setOnClickListener(listener);
        mEmptyView.setOnClickListener(listener);
        // Runs after the frame fields exist, so subclasses can set titles here, but before their
        // content view exists.
        onCreate(inflater, savedInstanceState);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.base_content);
        View view = onCreateView(savedInstanceState, inflater, content);
        if (view != null) {
            content.addView(view, 0);
        }
        // Binds after the content is added, so fields annotated in the subclass can find views
        // from both its content and the frame; an earlier bind would not see the content.
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Runs after the frame exists and before onCreateView(state, inflater, container).
     */
    public void onCreate(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the dialog from outliving the fragment; this does nothing if the dialog was never
        // created or is not showing.
        dismissLoadingDialog();
    }

    /**
     * Subclasses return true to have the frame padded below the status bar.
     */
    protected boolean isFillStatusBarPadding() {
        return false;
    }

    /**
     * By default a tap only hides the empty view; subclasses override it to reload.
     */
    protected void onClickEmptyView(View emptyView) {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Called when the host wants this fragment back at its start.
     */
    public void resetFragment() {
    }

    /**
     * Makes the toolbar the host's action bar, with this fragment's options menu.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The cast needs an AppCompatActivity host; setHasOptionsMenu lets this fragment add items
        // to that action bar's menu.
        setHasOptionsMenu(true);
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * Each argument is a View visibility constant such as VISIBLE or GONE, applied to left,
     * right-left and right in that order.
     */
    public void setTitlBarVisibility(int left, int rightLeft, int right) {
        mLeftView.setVisibility(left);
        mRightLeftView.setVisibility(rightLeft);
        mRightView.setVisibility(right);
    }

    public void setTitleText(int resId) {
        setTitleText(mContext.getString(resId));
    }

    /**
     * Both title views get the same text, so whichever one the subclass shows is current.
     */
    public void setTitleText(String title) {
        mTitleView.setText(title);
        mToolbarTitleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
        mToolbarTitleView.setTextColor(color);
    }

    /**
     * Spins the right view of the title bar once, e.g. while a list reloads.
     */
    public void startRightViewAnim() {
        // The pivot is half the view's own size on both axes, so the view turns once around its
        // centre, 0 to 360 degrees over 800 ms.
        Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(800);
        mRightView.startAnimation(anim);
    }

    public void showToast(int resId) {
        ToastUtil.showToast(mContext.getString(resId));
    }

    public void showToast(String text) {
        ToastUtil.showToast(text);
    }

    public String getResourcesString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void showLoadingDialog() {
        // Made lazily with the host context, so later calls show the same dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = BaseActivity.newLoadingDialog(mContext);
        }
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The ListView then shows the frame's empty view by itself whenever its adapter is empty.
     */
    public void setEmptyView(ListView lv) {
        lv.setEmptyView(mEmptyView);
    }

    /**
     * Shows the empty view instead of the list (inside swipe) while the adapter has no items.
     */
    protected void setEmptyViewByAdapter(AbsListView list, Adapter adapter, SwipeRefreshLayout swipe) {
        // A null adapter counts as empty; for example, an adapter with 0 items gives empty view
        // VISIBLE and swipe GONE, and one with 3 items gives the reverse.
        boolean empty = adapter == null || adapter.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        swipe.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * For a list that came to rest on its last row: the play bar would cover it.
     */
    protected void setScrollBottomHidePlaybar(GaaoFragmentActivity activity) {
        activity.hidePlayBar();
    }

    /**
     * Same template as BaseActivity.asyncTaskOnExecute.
     */
    protected void asyncTaskOnExecute(String... params) {
        // A new task runs on each call; the pre and post hooks run on the main thread and the
        // background hook runs on a worker thread, so only the background hook may block.
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                asyncTaskOnPreExecute();
            }

            @Override
            protected Boolean doInBackground(String... p) {
                return asyncTaskDoInBackground(p);
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                asyncTaskOnPostExecute(isSuccess);
            }
        }.execute(params);
    }

    protected void asyncTaskOnPreExecute() {
    }

    /**
     * By default the background step does nothing and reports failure.
     */
    protected boolean asyncTaskDoInBackground(String... params) {
        return false;
    }

    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
    }

    /**
     * Static pass-through so fragments can build the same confirm dialog as activities.
     */
    public static CustomConfirmDialog getConfirmDialog(Activity activity, String title, String message, String yes, String cancel,
                                                       CustomConfirmDialog.OnConfirmButtonCilckListener yesListener,
                                                       CustomConfirmDialog.OnConfirmButtonCilckListener cancelListener) {
        return BaseActivity.getConfirmDialog(activity, title, message, yes, cancel, yesListener, cancelListener);
    }
}
