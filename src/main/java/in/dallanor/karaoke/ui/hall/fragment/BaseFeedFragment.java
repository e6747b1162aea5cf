/*
 * Abstract base for feed pages that also listens to ViewPager page changes and passes the page
 * position on to an optional MyPageChangeListener set by the caller. The context is taken from the
 * activity before the base onCreate runs. isFirst and isEnd both return true here, and subclasses
 * can override them.
 */
package in.dallanor.karaoke.ui.hall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.ui.base.BaseFragment;

public abstract class BaseFeedFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    
    protected MyPageChangeListener myPageChangeListener;
    protected Context mContext;

    public boolean isFirst() {
        return true;
    }
    
    public boolean isEnd() {
        return true;
    }
    
    public void setMyPageChangeListener(MyPageChangeListener listener) {
        this.myPageChangeListener = listener;
    }

    @Override
    public void onCreate(LayoutInflater inflater, Bundle savedInstanceState) {
        // Set before calling the base onCreate, so mContext is non-null for anything that runs
        // inside it.
        this.mContext = getActivity();
        super.onCreate(inflater, savedInstanceState);
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Passes the scrolled page index arg0 to the listener's onPageSelected, so the listener
        // hears positions during scrolling as well as on selection; the offset values are ignored.
        if (myPageChangeListener != null) {
           myPageChangeListener.onPageSelected( arg0);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
        if (myPageChangeListener != null) {
            myPageChangeListener.onPageSelected(arg0);
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }
    
    public interface MyPageChangeListener {
        public void onPageSelected(int position);
    }
}
