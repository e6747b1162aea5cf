/*
 * Supplies the item views of a wheel: an item count, a view per index with a convertView offered
 * for reuse, an empty-slot view, and registration of observers for data changes.
 */
package in.dallanor.karaoke.customview.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel View adapter interface
 */
public interface WheelViewAdapter {

    // DataSetObserver
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    // Data methods

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);
}
