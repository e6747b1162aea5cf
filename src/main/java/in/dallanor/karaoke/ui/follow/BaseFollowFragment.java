/*
 * A ViewPager page listener that passes page positions on to one optional MyPageChangeListener,
 * set through setMyPageChangeListener. isFirst and isEnd both return true here, and subclasses can
 * override them.
 */
package in.dallanor.karaoke.ui.follow;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.ui.base.BaseFragment;

public abstract class BaseFollowFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Optional receiver of page positions. Each callback checks it for null, so leaving it unset
     * is allowed.
     */
    protected MyPageChangeListener myPageChangeListener;
    protected Context mContext;

    public boolean isFirst(){return  true;}

    public boolean isEnd(){
        return true;
    }


    public interface MyPageChangeListener {
        void onPageSelected(int pos);
    }

    public void setMyPageChangeListener(MyPageChangeListener pageChangeListener) {
        this.myPageChangeListener = pageChangeListener;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (myPageChangeListener!=null) {
            myPageChangeListener.onPageSelected(arg0);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // The listener call sits between the trace engine's enter and exit calls, so the trace
        // covers it.
        NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
        if (myPageChangeListener!=null) {
            myPageChangeListener.onPageSelected(arg0);
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }

}
