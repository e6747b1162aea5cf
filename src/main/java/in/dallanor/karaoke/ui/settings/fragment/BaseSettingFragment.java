/*
 * Base for settings fragments used as ViewPager page listeners. They pass page positions on to one
 * MyPageChangeListener set through setMyPageChangeListener. Both onPageScrolled and onPageSelected
 * pass the position on, so during a drag the listener can receive the same index many times.
 * isFirst and isEnd return true here unless a subclass overrides them.
 */
package in.dallanor.karaoke.ui.settings.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.ui.base.BaseFragment;

public abstract class BaseSettingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    protected Context mContext;
    protected MyPageChangeListener myPageChangeListener;

    public boolean isFirst() {
        return true;
    }

    public boolean isEnd() {
        return true;
    }

    public void setMyPageChangeListener(MyPageChangeListener myPageChangeListener) {
        this.myPageChangeListener = myPageChangeListener;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // The first argument is the index of the leftmost visible page, so every scroll frame
        // reports it as a selection.
        if (myPageChangeListener != null) {
            myPageChangeListener.onPageSelected(arg0);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // The listener call sits between the enter and exit trace calls, which must stay paired.
        NBSEventTraceEngine.onPageSelectedEnter(arg0,this);
        if (myPageChangeListener != null) {
            myPageChangeListener.onPageSelected(arg0);
        }
        NBSEventTraceEngine.onPageSelectedExit();
    }


    public interface MyPageChangeListener {
        public void onPageSelected(int position);
    }

}
