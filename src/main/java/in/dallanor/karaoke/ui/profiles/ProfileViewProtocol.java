/*
 * Base for the providers behind a profile list. Each subclass loads its data through initData with
 * a Handler and an ID, handles refresh, load-more and activity results, and supplies the
 * BaseAdapter. The base keeps the list's scroll position and estimates content height from that
 * adapter. The constants give shared status codes.
 */
package in.dallanor.karaoke.ui.profiles;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import in.dallanor.karaoke.app.GaaoApplication;

public abstract class ProfileViewProtocol {
    public static final int MESSAGE_WHAT_SUCCESS = 0;	//成功
    public static final int MESSAGE_WHAT_ERROR = 1;		//错误
    public static final int MESSAGE_WHAT_NO_MORE = 2;	//数据已经全部加载完
    public static final int MESSAGE_WHAT_INIT_FAILED = 3;//初始化数据失败
    public static final int MESSAGE_WHAT_USERINFO_UPDATE = 4;//用户数据更新

    public static final int MESSAGE_WHAT_COMMENTS_UPDATE = 5;//留言数据更新

    Context mContext;

    public boolean mIsViewInited = false;



    public ProfileViewProtocol(Context context) {
        mContext = context;
    }

    //子类初始化数据
    public abstract void initData(Handler hander, String id);

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract  void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract BaseAdapter getViewAdapter();

    private int mFirstVisiblePosition;

    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    /**
     * Saves the first visible item and its offset so the list position can be restored later.
     */
    public void recordFirstPositionAndOffSet(int position, int offSet) {
        mFirstVisiblePosition = position;
        mFirstVisibleOffSet = offSet;
    }

    private int mFirstVisibleOffSet;
    public int getFirstVisibleOffSet(){

        return mFirstVisibleOffSet;
    }

    /**
     * Measures each adapter row with unspecified specs and sums the heights, stopping once the sum
     * reaches the screen height. For example, rows of 300 on a screen 1920 high stop after the
     * seventh row, at 2100.
     */
    public int getChildViewsHeight() {

        int h = 0;
        BaseAdapter adapter = getViewAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, null);
            view.measure(0, 0);
            h += view.getMeasuredHeight();
            if (h >= GaaoApplication.getsScreenHeight(mContext)){
                break;
            }

        }
        return h;
    }
}
