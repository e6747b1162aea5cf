/*
 * Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap): keeps the camera and projects with Web
 * Mercator over the map view's size; draws nothing, so markers are never shown or clicked.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final View mView;
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0);
    private OnCameraChangeListener mCameraChangeListener;

    GoogleMap(View view) {
        mView = view;
    }

    /**
     * The map type is ignored here; the real GoogleMap changes the map it draws.
     */
    public void setMapType(int type) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    /**
     * The listener is dropped, unlike the real map, which calls it on marker taps.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera);
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
        }
    }

    /**
     * Jumps at once; the real map animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView);
    }

    /**
     * Does nothing here, unlike the real clear, which removes all markers.
     */
    public void clear() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
