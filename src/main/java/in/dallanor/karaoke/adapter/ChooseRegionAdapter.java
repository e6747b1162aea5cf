/*
 * Shows each CityBean of a list as one platform single-line row, with the city's name as the row
 * text in place of the superclass's default text.
 */
package in.dallanor.karaoke.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.dallanor.karaoke.commbean.CountryBean;

import java.util.List;

/**
 * Rows of ChooseRegionActivity: one city name each.
 */
public class ChooseRegionAdapter extends ArrayAdapter<CountryBean.CityBean> {

    public ChooseRegionAdapter(Context context, List<CountryBean.CityBean> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and sets toString text first; the cast holds
        // because the root of simple_list_item_1 is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getCityName());
        return view;
    }
}
