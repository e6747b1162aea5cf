/*
 * Wraps the map view that SupportMapFragment builds inside a MapWraperLayout, so a drag listener
 * can be set on the wrapper, while getView still returns the inner map view rather than the
 * wrapper that onCreateView hands to the framework.
 */
package in.dallanor.karaoke.ui.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment {
    private View orginView;
    private MapWraperLayout mapWraperLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orginView = super.onCreateView(inflater, container, savedInstanceState);
        mapWraperLayout = new MapWraperLayout(getActivity());
        mapWraperLayout.addView(orginView);
        return mapWraperLayout;
    }

    @Override
    public View getView() {
        return orginView;
    }

    /**
     * Works only after onCreateView has run, because mapWraperLayout is null until then.
     */
    public void setOnDragListener(MapWraperLayout.OnDragListener onDragListener) {
        mapWraperLayout.setOnDragListener(onDragListener);
    }
}
