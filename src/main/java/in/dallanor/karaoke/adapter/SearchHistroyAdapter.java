/*
 * Lists search history rows as single-line text rows showing each row's key. Rows come from
 * SearchHistroyDataBase for the current login user and the type set through setType; the
 * overridden notifyDataSetChanged re-queries before redrawing, so any change notice or type switch
 * reloads the list.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.dallanor.karaoke.commbean.SearchHistroyBean;
import in.dallanor.karaoke.database.SearchHistroyDataBase;
import in.dallanor.karaoke.ui.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's search history of one type, newest first. It reads the database again on
 * every notifyDataSetChanged, so the list follows what the screen saved or deleted.
 */
public class SearchHistroyAdapter extends BaseAdapter {
    private Context mContext;
    private int mType;
    /**
     * Starts as an empty list so getCount returns 0 until the first reload.
     */
    private List<SearchHistroyBean> mData = new ArrayList<SearchHistroyBean>();

    public SearchHistroyAdapter(Context context) {
        mContext = context;
    }

    public void setType(int type) {
        // Changing the type reloads at once through the overridden notifyDataSetChanged below.
        mType = type;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The query runs on the calling thread on every notice, and picks up whatever user is
        // logged in at that moment.
        mData = SearchHistroyDataBase.getInstance(mContext).getAllHistroy(LoginManager.getLoginUserID(), mType);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change when the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getKey());
        return convertView;
    }
}
