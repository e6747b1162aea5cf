/* Stand-in for Google Maps (com.google.android.gms.maps.Projection): Web Mercator around the camera target at the view's centre. */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final double mX;
    private final double mY;
    private final double mScale;
    private final int mWidth;
    private final int mHeight;

    /**
     * Camera bearing is ignored here, whereas the real projection follows a rotated map.
     */
    Projection(CameraPosition camera, View view) {
        mX = x(camera.target.longitude);
        mY = y(camera.target.latitude);
        // The world is 256 dp wide at zoom 0.
        mScale = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        mWidth = view.getWidth();
        mHeight = view.getHeight();
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mX + (point.x - mWidth / 2.0) / mScale;
        double y = mY + (point.y - mHeight / 2.0) / mScale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(mWidth / 2.0 + (x(latLng.longitude) - mX) * mScale),
                (int) Math.round(mHeight / 2.0 + (y(latLng.latitude) - mY) * mScale));
    }
}
