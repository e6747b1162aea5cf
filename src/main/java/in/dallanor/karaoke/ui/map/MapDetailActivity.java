/*
 * Shows one location, passed in intent extras, on a Google map with a marker drawn from a cover
 * image. onCreateView reads the extras and keeps the content hidden until initGoogleService
 * confirms that the Google Maps app is installed and Play services report SUCCESS. If either check
 * fails, a dialog offers a store page in WebviewActivity or closes the activity. On success,
 * initView warns when location providers are off and requests the map asynchronously. onMapReady
 * then stores the map, centres the camera and calls addMarkersToMap. That method renders an
 * inflated layout holding the downloaded cover into a bitmap and uses it as the marker icon.
 */
package in.dallanor.karaoke.ui.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ToastUtil;

public class MapDetailActivity extends BaseActivity implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Zoom level passed to moveCamera in onMapReady.
     */
    public static final int DEFAULT_ZOOM = 9;
    /**
     * Request code for which onActivityResult reruns the service check instead of deferring to the
     * superclass.
     */
    public static final int REQUESTCODE = 0;
    /**
     * Extra keys read in onCreateView; callers must put the location, cover URL and title under
     * these names.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String COVER_URL = "cover_url";
    public static final String SONG_NAME = "song_name";

    /**
     * Both coordinates default to 0 when an extra is absent, and a 0 in either one turns off
     * centring and the marker in onMapReady.
     */
    private double latitude;
    private double longitude;
    private String cover_url;
    private String songName;
    private SupportMapFragment mSupportMapFragment;
    /**
     * Set once by the first non-null onMapReady; later callbacks return early.
     */
    private GoogleMap mGoogleMap;
    /**
     * Content layout, kept so onActivityResult can reveal it after a successful recheck.
     */
    private View view;

    @Bind(R.id.loading_image)
    ImageView loadingImage;


    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        initCommonToolbar();
        mToolbar.setNavigationIcon(R.drawable.selector_return_head_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                finish();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        view = initContentLayout(this, inflater, R.layout.activity_map_detail);
        mSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (getIntent() != null) {
            latitude = getIntent().getDoubleExtra(LATITUDE, 0);
            longitude = getIntent().getDoubleExtra(LONGITUDE, 0);
            cover_url = getIntent().getStringExtra(COVER_URL);
            songName = getIntent().getStringExtra(SONG_NAME);
        }
        setTitleTextNoUpper(songName);
        // Hidden first so that nothing shows behind the service dialog when the checks fail.
        view.setVisibility(View.INVISIBLE);
        // initGoogleService shows its dialog as a side effect when it returns false.
        if (initGoogleService()) {
            view.setVisibility(View.VISIBLE);
            initView();
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE:
                // Needs both an OK result and a fresh successful check before the content is shown
                // and the map is requested.
                if (resultCode == RESULT_OK && initGoogleService()) {
                    view.setVisibility(View.VISIBLE);
                    initView();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    //私有方法，在初始化界面时候判断是否打开位置状态
    private void initView() {
        // When neither the GPS nor the network provider is enabled, the user gets a long toast and
        // the location settings screen. The map is still requested below in either case.
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            boolean isGPS = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isWiFi = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPS && !isWiFi) {
                ToastUtil.show(MapDetailActivity.this, R.string.map_gps_error, Toast.LENGTH_LONG);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }
        // findFragmentById returns null when the layout has no fragment with id map, and in that
        // case no map callback will ever arrive.
        if (mSupportMapFragment != null) {
            mSupportMapFragment.getMapAsync(this);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // initView can run from both onCreateView and onActivityResult. This guard keeps the
        // listeners, camera move and marker from being applied twice.
        if (mGoogleMap != null) return;
        if (googleMap != null) {
            mGoogleMap = googleMap;
        }
        if (mGoogleMap != null) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mGoogleMap.setOnCameraChangeListener(MapDetailActivity.this);
            mGoogleMap.setOnMarkerClickListener(MapDetailActivity.this);

            // Both coordinates must be non-zero. For example, latitude 0 with longitude 77.2 shows
            // the default map with no camera move and no marker.
            if (latitude != 0 && longitude != 0) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), DEFAULT_ZOOM));
                addMarkersToMap();
            }
        }
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed, and that
     * exception is turned into false.
     */
    private boolean isGoogleMapsInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true only when the Maps app is present and Play services report SUCCESS. Every other
     * path shows a dialog and returns false immediately, before the user answers. Confirm opens
     * the store page for whichever package is missing and finishes the activity; cancel dismisses
     * the dialog and finishes.
     */
    private boolean initGoogleService() {
        if (isGoogleMapsInstalled()) {
            int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (state == ConnectionResult.SUCCESS) {
                return true;
            } else {
                setGoogleServiceDialog(new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        Intent openIntent = new Intent();
                        openIntent.setClass(mContext, WebviewActivity.class);
                        openIntent.putExtra("url", "http://play.google.com/store/apps/details?id=com.google.android.gms");
                        startActivity(openIntent);
                        finish();
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });

            }

        } else {
            setGoogleServiceDialog(new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    Intent openIntent = new Intent();
                    openIntent.setClass(mContext, WebviewActivity.class);
                    openIntent.putExtra("url", "http://play.google.com/store/apps/details?id=com.google.android.apps.maps");
                    startActivity(openIntent);
                    finish();
                }
            }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });

        }
        return false;
    }


    /**
     * Builds the confirm dialog from string resources, passing the confirm label before the cancel
     * label to match the listener order.
     */
    private void setGoogleServiceDialog(CustomConfirmDialog.OnConfirmButtonCilckListener confirmCilckListener, CustomConfirmDialog.OnConfirmButtonCilckListener
            cancelCilckListener) {
        String cancle = getString(R.string.quxiao);
        String yes = getString(R.string.queding);
        String title = getString(R.string.ask_google_service_title);
        String message = getString(R.string.ask_google_service_content);
        CustomConfirmDialog dialog = new CustomConfirmDialog(this, title, message, yes, cancle, confirmCilckListener, cancelCilckListener);
        dialog.show();
    }


    /**
     * Any marker tap closes the activity. Returning false does not consume the event, so the map's
     * default marker handling is not suppressed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        this.finish();
        return false;
    }

    private void addMarkersToMap() {
        // Clears earlier markers so that repeated calls leave a single marker.
        if (mGoogleMap != null)
            mGoogleMap.clear();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the view is only drawn off-screen into a bitmap and
        // never attached.
        final View view = inflater.inflate(R.layout.item_list_map_pic, null);
        final SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.img);
        //设置(地图)Marker的图标
        if (!TextUtils.isEmpty(cover_url) && cover_url.indexOf("http") != -1) {
            FRESCOURITYPE heads = FRESCOURITYPE.HTTPURI;
            // The cover is fetched resized to 100 by 100, and the marker is added later in the
            // callback, not during this call.
            FrescoUtils.getResizeBitmap(heads, cover_url, this, 100, 100, new FrescoBitmapCallback() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    hierarchy.setImage(drawable, 1, true);
                    imageView.setHierarchy(hierarchy);
                    // The snapshot is taken only after the hierarchy holds the downloaded image,
                    // so the icon includes the cover.
                    Bitmap bitmapView = createDrawableFromView(MapDetailActivity.this, view);

                    // The marker sits at the same coordinates the camera was centred on.
                    MarkerOptions item1 = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmapView)).
                            position(new LatLng(latitude, longitude));
                    mGoogleMap.addMarker(item1);
                }
            });
        }
    }

    /**
     * Measures with UNSPECIFIED in both directions so the view takes its own preferred size, lays
     * it out at the origin with that size, and returns the view's drawing cache as the bitmap.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        view.measure(View
                        .MeasureSpec.makeMeasureSpec(0, View
                                .MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

}
