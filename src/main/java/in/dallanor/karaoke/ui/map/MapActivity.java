/*
 * Shows songs on a map as picture markers and, below a centre pin, a sliding list of songs near
 * that pin. Setup runs only after login and only if the map app and Play services are present;
 * then initView asks for the map, and onMapReady places the camera on the last known location or a
 * fallback point. Camera changes, and drag releases via a 500 ms timer, both lead to requestData,
 * then post (MapListTask for the visible rectangle), then addMarkersToMap and postNear (NearByTask
 * around the pin). The pin sits a quarter of the root view's height from the top, so every "centre
 * on X" move shifts the target down by height/4. Marker taps and list taps resolve a FeedInfo and
 * play it in NewListenActivity.
 */
package in.dallanor.karaoke.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MapNearSongAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.NearSongListView;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.net.task.MapListTask;
import in.dallanor.karaoke.net.task.NearByTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.ImageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NationUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * The camera and marker listeners are registered in onMapReady. The connection callbacks are
 * attached whenever a GoogleApiClient is built. The LocationListener is registered in onConnected.
 * The song click listener is set on the adapter in postNear.
 */
public class MapActivity extends BaseActivity implements GoogleMap.OnCameraChangeListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback, MapNearSongAdapter.SongContairClickListener
{
    /**
     * Request code passed to the login page; onActivityResult matches it to resume setup once
     * login returns.
     */
    public static final int REQUESTCODE = 793;

    /**
     * Used in onConnected to ask for high-accuracy fused updates at a 5000 ms interval, accepted
     * as often as every 16 ms. toMyLocation removes the updates once it has obtained a location.
     */
    private static final LocationRequest
            REQUEST = LocationRequest.create().setInterval(5000).setFastestInterval(16).setPriority(
            LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Root layout; its height sets the pin offset (height/4) and the list header height
     * (height/2).
     */
    private View view;
    private ImageView loadImg;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mGoogleMap;
    /**
     * Feeds most recently passed to addMarkersToMap; onMarkerClick finds a tapped marker's feed
     * here by comparing ids.
     */
    private Set<FeedInfo> sets = new HashSet<>();
    /**
     * Each marker created in the bitmap callback is appended here.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Camera target used when neither the network provider nor the GPS provider has a last known
     * location.
     */
    private LatLng defalutCenter = new LatLng(22.896267, 78.371293);
    private CustomMapFragment mSupportMapFragment;
    private ImageView locationImg;
    /**
     * Zoom used for the first camera placement and when animating to the fused location.
     */
    public static final int DEFAULT_ZOOM = 9;
    /**
     * Set true once a drag passes 10 px and reset on release; while it is true, onCameraChange
     * does not reload data.
     */
    private boolean isMapMove = false;//地图是否是手动拖动的。
    private ImageView moveLocationImg;
    private NearSongListView nearSongList;
    private View headerView;
    /**
     * initMoveLocation's polling thread stops trying 2000 ms after this time.
     */
    private long locationStartTime;//启动的时间
    /**
     * Ends initMoveLocation's loop; it is set when the camera has been placed or when the timeout
     * passes.
     */
    private boolean locationTag = false;
    /**
     * Device position from a last-known lookup or the fused API. When it is set, the location
     * button animates to it and postNear sends it; when it is null, the fused client is built and
     * connected instead.
     */
    private Location location;
    /**
     * Backing list of nearSongAdapter, cleared and refilled on each nearby result;
     * clickSongContair indexes into it.
     */
    private List<FeedInfo> datas = new ArrayList<>();
    private MapNearSongAdapter nearSongAdapter;
    private FrameLayout nearContair;
    /**
     * Map coordinates of the screen's top-left corner and of its bottom-right corner (height minus
     * 50 dp); they are the bounds sent by MapListTask.
     */
    private LatLng leftLatLng;
    private LatLng rightLatLng;
    /**
     * Zoom and bearing captured when the touch goes down. They are compared on release so that a
     * pinch or rotate does not schedule the timed reload. A pair of 0 and 0 counts as "not
     * captured yet".
     */
    private float tempMapZoom = 0;
    private float tempMapBearing = 0;

    private MapListTask mapListTask;
    private NearByTask nearByTask;
    private IsingPlayerManager playerManager;
    /**
     * Last projection taken from the map; it is reused by the converters if mGoogleMap is still
     * null.
     */
    private Projection mProjection;
    private LocationManager mLocationManager;
    /**
     * Usable map size in pixels; the height excludes 50 dp.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * One-shot 500 ms reload timer started on release. A new touch-down or any camera change
     * cancels it, so a settled pan reloads by only one path.
     */
    private Timer stopTounchTimer;
    /**
     * Touch-down position, used to measure how far a drag has moved.
     */
    private float mapDownX;
    private float mapDownY;

    /**
     * Registers on EventBus first so updateFollwedStatus can receive events; onDestroy
     * unregisters. The layout stays hidden until login and the service checks pass. If login is
     * needed, setup continues in onActivityResult under REQUESTCODE.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container)
    {
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.activity_map, null);
        mSupportMapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        loadImg = (ImageView) view.findViewById(R.id.loading_image);
        locationImg = (ImageView) view.findViewById(R.id.map_location);
        moveLocationImg = (ImageView) view.findViewById(R.id.move_location);
        nearSongList = (NearSongListView) view.findViewById(R.id.near_song);
        nearSongList.setDivider(null);
        nearContair = (FrameLayout) view.findViewById(R.id.near_contair);
        setTitleText(R.string.my_ising_map);
        // Kept hidden so that a map which cannot load is not shown behind the login or service
        // dialogs.
        view.setVisibility(View.INVISIBLE);
        if (LoginManager.needLogin())
        {
            LoginManager.loadLoginPageWithDialog(this, REQUESTCODE, true);
        }
        else
        {
            if (initGoogleService())
            {
                view.setVisibility(View.VISIBLE);
                initView();
            }
        }
        return view;
    }

    /**
     * Hides the base title bar but keeps the toolbar visible.
     */
    @Override
    protected boolean initToolBar(Toolbar toolbar)
    {
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * With RESULT_OK, the same setup as onCreateView runs. Otherwise, if login is still needed,
     * the login dialog reopens, so the screen stays hidden until login succeeds. Other request
     * codes go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUESTCODE:
                if (resultCode == RESULT_OK)
                {
                    if (initGoogleService())
                    {
                        view.setVisibility(View.VISIBLE);
                        initView();
                    }
                }
                else
                {
                    if (LoginManager.needLogin())
                    {
                        LoginManager.loadLoginPageWithDialog(this, REQUESTCODE, true);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * If both the GPS and network providers are off, it shows a toast and opens location settings,
     * but setup still continues. The map is requested asynchronously (see onMapReady), and the
     * drag listener drives the pin and the delayed reload.
     */
    private void initView()
    {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (mLocationManager != null)
        {
            boolean isGPS = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isWiFi = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPS && !isWiFi)
            {
                ToastUtil.show(this, R.string.map_gps_error, Toast.LENGTH_LONG);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }
        mScreenWidth = ImageUtil.getPhoneWidth(this);
        // 50 dp is taken off the screen height, so the lower bound in post ends above that strip.
        mScreenHeight = ImageUtil.getPhoneHeight(this) - DensityUtils.dp2px(this,50);
        if (mSupportMapFragment != null)
        {
            mSupportMapFragment.getMapAsync(this);
        }
        //移动地图，点中心。
        mSupportMapFragment.setOnDragListener(new MapWraperLayout.OnDragListener()
        {
            @Override
            public void onDrag(MotionEvent motionEvent)
            {
                // A new gesture cancels any pending reload. It then records the camera zoom and
                // bearing and the touch point, to compare against on move and release.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (stopTounchTimer != null)
                    {
                        stopTounchTimer.cancel();
                        stopTounchTimer = null;
                    }
                    if (mGoogleMap != null && mGoogleMap.getCameraPosition() != null)
                    {
                        tempMapZoom = mGoogleMap.getCameraPosition().zoom;
                        tempMapBearing = mGoogleMap.getCameraPosition().bearing;
                    }
                    //上一次点击的位置
                    mapDownX = motionEvent.getX();
                    mapDownY = motionEvent.getY();

                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // If the map was not ready at touch-down, zoom and bearing are captured on the
                    // first move instead.
                    if (tempMapZoom == 0 && tempMapBearing == 0)
                    {
                        if (mGoogleMap != null && mGoogleMap.getCameraPosition() != null)
                        {
                            tempMapZoom = mGoogleMap.getCameraPosition().zoom;
                            tempMapBearing = mGoogleMap.getCameraPosition().bearing;
                        }
                    }
                    // Drag handling runs only while the pin is hidden, so the cancel and hide work
                    // is done once per drag.
                    if (moveLocationImg.getVisibility() == View.INVISIBLE)
                    {
                        // The straight-line distance from the touch-down point must exceed 10 px.
                        // Example: from (100,100) to (106,109) gives sqrt(36+81) ≈ 10.8, which
                        // counts as a drag; to (103,104) it gives 5, which counts as a tap.
                        if (Math.sqrt(Math.pow(motionEvent.getX() - mapDownX, 2) + Math.pow(motionEvent.getY() - mapDownY, 2)) > 10)
                        {
                            // Marks a manual drag so onCameraChange skips reloads. It shows the
                            // pin, hides the list and spinner, and cancels in-flight requests so
                            // old results do not redraw over the new view.
                            isMapMove = true;
                            //动态滑动地图，显示地图中心点。
                            displayMoewImage();
                            nearContair.setVisibility(View.GONE);
                            dismissLoading();
                            if (nearByTask != null && !nearByTask.isCanceled())
                            {
                                nearByTask.cancel();
                                nearByTask = null;
                            }
                            if (mapListTask != null && !mapListTask.isCanceled())
                            {
                                mapListTask.cancel();
                                mapListTask = null;
                            }
                        }
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent
                        .ACTION_CANCEL)
                {
                    // Release ends the manual drag; the reload then comes from the timer or from
                    // onCameraChange.
                    isMapMove = false;
                    float curZoom = 0;
                    float curBearing = 0;
                    if (mGoogleMap != null && mGoogleMap.getCameraPosition() != null)
                    {
                        curZoom = mGoogleMap.getCameraPosition().zoom;
                        curBearing = mGoogleMap.getCameraPosition().bearing;
                    }
                    // The timer is scheduled only when none is pending and zoom and bearing are
                    // unchanged since touch-down, which means a pure pan. If a pinch changed the
                    // zoom from 9 to 10, no timer is set and onCameraChange handles the reload.
                    if (stopTounchTimer == null && curZoom == tempMapZoom && curBearing == tempMapBearing)
                    {
                        stopTounchTimer = new Timer();
                        // Runs on the Timer thread after 500 ms. It clears the field, then posts
                        // the UI work to the main thread.
                        stopTounchTimer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                if (stopTounchTimer != null)
                                {
                                    stopTounchTimer.cancel();
                                    stopTounchTimer = null;
                                }
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Reloads only if no new drag has begun and the pin is
                                        // still showing; if onCameraChange already hid the pin, it
                                        // has already requested data.
                                        if (!isMapMove && moveLocationImg.getVisibility() == View.VISIBLE)
                                        {
                                            moveLocationImg.setVisibility(View.INVISIBLE);
                                            requestData();
                                        }
                                    }
                                });
                            }
                        }, 500);
                    }

                }
            }
        });

    }


    /**
     * Only the first map instance is configured. It registers the camera and marker listeners and
     * turns off rotation. It then places the camera and wires the location button.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        if (mGoogleMap == null)
        {
            if (googleMap != null)
            {
                mGoogleMap = googleMap;
            }
            if (mGoogleMap != null)
            {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mGoogleMap.setOnCameraChangeListener(this);
                mGoogleMap.setOnMarkerClickListener(this);
                mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
                // The network provider's last location is tried first, and GPS is tried only if
                // that gives nothing.
                if (mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                {
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (location == null && mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (location != null)
                {
                    initMoveLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                }
                else
                {
                    initMoveLocation(defalutCenter);
                    // Only built here; it is connected in onResume or when the location button is
                    // pressed.
                    mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();
                }
                // When a location is known, the button shows the pin, hides the list and animates
                // so that the location lands under the pin. When none is known, it connects the
                // fused client, and onConnected and onLocationChanged then move the camera.
                locationImg.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        FlurryUtils.logEvent_map_location();
                        AFUtils.logEvent_map_location(getApplicationContext());
                        if (location != null)
                        {
                            displayMoewImage();
                            nearContair.setVisibility(View.GONE);
                            Point point = fromLatlngToPoint(new LatLng(location.getLatitude(), location.getLongitude()));
                            // Moving the camera centre height/4 below the location's screen point
                            // leaves the location at height/4 from the top. Example: with a view
                            // height of 1600, the centre is at y 800 and the pin at y 400.
                            point.y += MapActivity.this.view.getHeight() / 4;
                            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(fromPointToLatLng(point)));
                        }
                        else
                        {
                            if (mGoogleApiClient == null)
                            {
                                mGoogleApiClient = new GoogleApiClient.Builder(MapActivity.this).addApi(LocationServices.API)
                                        .addConnectionCallbacks(MapActivity.this)
                                        .addOnConnectionFailedListener(MapActivity.this)
                                        .build();
                            }
                            mGoogleApiClient.connect();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    /**
     * 滑动地图时，显示中心点。
     */
    private void displayMoewImage()
    {
        moveLocationImg.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveLocationImg.getLayoutParams();
        params.topMargin = view.getHeight() / 4 - moveLocationImg.getHeight() / 2;
        view.requestLayout();
    }


    /**
     * A background thread wakes every 200 ms and posts a UI check. The check moves the camera only
     * once the root view has a height and the converted point has non-zero latitude and longitude.
     * The offset point is applied together with DEFAULT_ZOOM.
     */
    private void initMoveLocation(final LatLng latLng)
    {
        if (latLng != null)
        {
            locationStartTime = System.currentTimeMillis();
            // Retry for up to two seconds until the layout has a height and the map can be positioned.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // locationTag is written by the posted UI task and read here, so the loop ends
                    // after a successful placement or the timeout.
                    while (!locationTag)
                    {
                        try
                        {
                            Thread.sleep(200);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        // The timeout is checked after each sleep and before posting, so about 10
                        // attempts are made within 2000 ms.
                        if (System.currentTimeMillis() - locationStartTime > 2000)
                        {
                            locationTag = true;
                            break;
                        }
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (view.getHeight() > 0)
                                {
                                    Point point = fromLatlngToPoint(latLng);
                                    point.y += view.getHeight() / 4;
                                    LatLng newLatlng = fromPointToLatLng(point);
                                    // A result of zero latitude and zero longitude is treated as
                                    // the projection not being usable yet, and the attempt is
                                    // repeated.
                                    if (newLatlng.latitude != 0.0 && newLatlng.longitude != 0.0)
                                    {
                                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fromPointToLatLng(point), DEFAULT_ZOOM));
                                        locationTag = true;
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }

    }


    /**
     * Connects only when a client exists and no location is known yet. The map view events are
     * logged on every resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mGoogleApiClient != null && location == null)
        {
            mGoogleApiClient.connect();
        }
        FlurryUtils.logEvent_map_total();
        AFUtils.logEvent_map_total(getApplicationContext());
    }


    /**
     * Disconnects on pause; onResume reconnects it if a location is still missing.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onReturnClick(View v)
    {
        finish();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {

    }

    /**
     * If neither fine nor coarse location permission is granted, it returns without requesting
     * updates and without prompting. Otherwise it subscribes this activity with REQUEST.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                .PERMISSION_GRANTED)
        {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    /**
     * The passed location is not used; toMyLocation reads the client's last location instead.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        toMyLocation();
    }

    /**
     * Any camera change, including programmatic moves from initMoveLocation or animateCamera,
     * cancels the drag timer. Unless a drag is in progress, it hides the pin and reloads, which is
     * how the first data load starts after placement.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        LogUtils.i("zoom" + cameraPosition.target.latitude + "," + cameraPosition.target.longitude);
        LogUtils.i("zoom" + cameraPosition.zoom);
        if (stopTounchTimer != null)
        {
            stopTounchTimer.cancel();
            stopTounchTimer = null;
        }
        if (!isMapMove)
        {
            //位置结束后，需要重新请求数据。
            //关闭动态的imageView
            moveLocationImg.setVisibility(View.INVISIBLE);
            requestData();
        }
    }


    /**
     * Needs a connected client. It stores the fused last location in the field for later use by
     * the button and postNear, and animates there using the height/4 offset. Updates are then
     * removed, so this happens once per connection; a null location leaves updates active for the
     * next callback.
     */
    private void toMyLocation()
    {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null)
            {
                Point point = fromLatlngToPoint(new LatLng(location.getLatitude(), location.getLongitude()));
                point.y += view.getHeight() / 4;
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fromPointToLatLng(point), DEFAULT_ZOOM));
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
        }
    }

    //point 坐标转地理坐标
    private LatLng fromPointToLatLng(Point point)
    {
        if (mGoogleMap != null)
        {
            mProjection = mGoogleMap.getProjection();
        }
        return mProjection.fromScreenLocation(point == null ? new Point(0, 0) : point);
    }

    //地理坐标转point 坐标
    private Point fromLatlngToPoint(LatLng latLng)
    {
        if (mGoogleMap != null)
        {
            mProjection = mGoogleMap.getProjection();
        }
        return mProjection.toScreenLocation(latLng);
    }

    /**
     * Without a network, it shows only a toast; the list, spinner and request are left unchanged.
     */
    private void requestData()
    {
        if (ConnectUtil.isNetworkAvailable(getApplicationContext()))
        {
            nearContair.setVisibility(View.GONE);
            showLoading();
            post();
        }
        else
        {
            showToast(getResourcesString(R.string.net_no_connected));
        }
    }


    /**
     * Clears every overlay on the map first. Markers are then added asynchronously as each 100x100
     * cover bitmap arrives. Each marker's title is the feed id, which onMarkerClick matches on.
     * Feeds without a usable cover URL get no marker but still enter the set.
     */
    private void addMarkersToMap(List<FeedInfo> feedInfos)
    {
        if (mGoogleMap != null)
        {
            mGoogleMap.clear();
        }
        for (int i = 0; i < feedInfos.size(); i++)
        {
            final FeedInfo feedInfo = feedInfos.get(i);
            // Each feed inflates its own view, because the callback renders that view into the
            // marker icon.
            final View view = ((LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_list_map_pic, null);
            final SimpleDraweeView
                    imageView = (SimpleDraweeView) view.findViewById(R.id.img);
            // indexOf accepts "http" anywhere in the string, so https URLs pass too.
            if (!TextUtils.isEmpty(feedInfo.getCover_url()) && feedInfo.getCover_url().indexOf("http") != -1)
            {
                FrescoUtils.getResizeBitmap(FRESCOURITYPE.HTTPURI, feedInfo.getCover_url(), this, 100, 100, new FrescoBitmapCallback()
                {
                    @Override
                    public void getBitmap(Bitmap bitmap)
                    {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        GenericDraweeHierarchy genericDraweeHierarchy = imageView
                                .getHierarchy();
                        genericDraweeHierarchy.setImage(drawable, 1f, true);
                        imageView.setHierarchy(genericDraweeHierarchy);
                        // The view is never attached to a window, so createDrawableFromView
                        // measures and lays it out itself.
                        Bitmap bitmapView = createDrawableFromView(
                                MapActivity.this, view);
                        MarkerOptions markerOptions = new MarkerOptions().icon(
                                BitmapDescriptorFactory.fromBitmap(bitmapView))
                                .position(
                                        new LatLng(feedInfo.getLatitude(), feedInfo.getLongitude()))
                                .title(String.valueOf(feedInfo.getId()));
                        Marker marker = mGoogleMap.addMarker(markerOptions);
                        markers.add(marker);
                    }
                });
            }
        }
        // Replace the previous feed set with the current one.
        if(sets != null && sets.size() > 0)
        {
            sets.clear();
        }
        sets.addAll(feedInfos);
    }

    /**
     * Scans the shown feeds for the one whose id string equals the marker title. When downloads
     * are not allowed, playback is attached as the click action of a bare View passed to
     * showNoWifiDialog; otherwise it plays immediately. Returning true consumes the tap, so the
     * map's default marker behaviour does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        Iterator<FeedInfo> iterator = sets.iterator();
        if (playerManager == null)
        {
            playerManager = IsingPlayerManager.getInstance(this);
        }
        while (iterator.hasNext())
        {
            final FeedInfo feedInfo = iterator.next();
            if (marker.getTitle().equals(String.valueOf(feedInfo.getId())))
            {
                if (!GaaoApplication.isAllowDownload(mContext))
                {
                    View view = new View(mContext);
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            playerManager.playSingleSong(feedInfo);
                            FlurryUtils.logEvent_map_play(feedInfo.getId());
                            AFUtils.logEvent_map_play(getApplicationContext(), feedInfo.getId());
                            Intent intent = new Intent(mContext, NewListenActivity.class);
                            startActivity(intent);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    showNoWifiDialog(view);
                }
                else
                {
                    playerManager.playSingleSong(feedInfo);

                    Intent intent = new Intent(mContext, NewListenActivity.class);
                    startActivity(intent);
                }
            }
        }
        return true;
    }

    private void setGPSDialog(CustomConfirmDialog.OnConfirmButtonCilckListener confirmCilckListener,
                              CustomConfirmDialog.OnConfirmButtonCilckListener cancelCilckListener)
    {
        String cancle = getString(R.string.quxiao);
        String yes = getString(R.string.queding);
        String title = getString(R.string.ask_share_location);
        String message = getString(R.string.share_so_see);

        new CustomConfirmDialog(this, title, message, yes, cancle, confirmCilckListener, cancelCilckListener).show();
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the user must choose a
     * button; in both callers, either button finishes the activity.
     */
    private void setGoogleServiceDialog(CustomConfirmDialog.OnConfirmButtonCilckListener confirmCilckListener,
                                        CustomConfirmDialog.OnConfirmButtonCilckListener cancelCilckListener)
    {
        String cancle = getString(R.string.quxiao);
        String yes = getString(R.string.queding);
        String title = getString(R.string.ask_google_service_title);
        String message = getString(R.string.ask_google_service_content);

        CustomConfirmDialog dialog = new CustomConfirmDialog(this, title, message, yes, cancle, confirmCilckListener, cancelCilckListener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed, which
     * maps to false.
     */
    private boolean isGoogleMapsInstalled()
    {
        try
        {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }


    /**
     * 检查手机是否安装有google地图及google服务
     */
    private boolean initGoogleService()
    {
        if (isGoogleMapsInstalled())
        {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (status != ConnectionResult.SUCCESS)
            {
                ///弹框，让用户自己安装google服务的应用。
                setGoogleServiceDialog(new CustomConfirmDialog.OnConfirmButtonCilckListener()
                {
                    @Override
                    public void onClick(CustomConfirmDialog dialog)
                    {
                        Intent openIntent = new Intent();
                        openIntent.setClass(mContext, WebviewActivity.class);
                        openIntent.putExtra("url", "http://play.google.com/store/apps/details?id=com.google.android.gms");
                        startActivity(openIntent);
                        finish();
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener()
                {
                    @Override
                    public void onClick(CustomConfirmDialog dialog)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
            else
            {
                return true;
            }
        }
        else
        {
            setGoogleServiceDialog(new CustomConfirmDialog.OnConfirmButtonCilckListener()
            {
                @Override
                public void onClick(CustomConfirmDialog dialog)
                {
                    Intent openIntent = new Intent();
                    openIntent.setClass(mContext, WebviewActivity.class);
                    openIntent.putExtra("url", "http://play.google.com/store/apps/details?id=com.google.android.apps" +
                            ".maps");
                    startActivity(openIntent);
                    finish();

                }
            }, new CustomConfirmDialog.OnConfirmButtonCilckListener()
            {
                @Override
                public void onClick(CustomConfirmDialog dialog)
                {
                    dialog.dismiss();
                    finish();
                }
            });
        }

        return false;
    }

    // Convert a view to bitmap
    public static Bitmap createDrawableFromView(Context context, View view)
    {

        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 显示加载loading
     */
    private void showLoading()
    {
        if (loadImg != null)
        {
            loadImg.setVisibility(View.VISIBLE);
            loadImg.setBackgroundResource(R.drawable.animation_list_video_loading);
            AnimationDrawable loadingAnimation = (AnimationDrawable) loadImg.getBackground();
            loadingAnimation.start();

        }
    }

    /**
     * 关闭加载Loading
     */
    private void dismissLoading()
    {
        if (loadImg != null)
        {
            loadImg.setVisibility(View.GONE);
            loadImg.setBackgroundResource(R.drawable.animation_list_video_loading);
            AnimationDrawable loadingAnimation = (AnimationDrawable) loadImg.getBackground();
            loadingAnimation.stop();
        }
    }

    /**
     * 获取页面的中心位置。
     */
    private LatLng getNearCenterLocation()
    {
        LatLng latLng;
        if (moveLocationImg != null)
        {
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            latLng = fromPointToLatLng(new Point(mScreenWidth / 2, view.getHeight() / 4));
        }
        else
        {
            latLng = new LatLng(0, 0);
        }
        return latLng;
    }

    /**
     * Cancels any earlier map request and sends the visible bounds, the usable screen size and two
     * dp sizes converted to pixels. On success it always loads the nearby list, but it only
     * replaces markers when the result is non-empty, so an empty result keeps the old markers.
     */
    private void post()
    {
        if (mapListTask != null && !mapListTask.isCanceled())
        {
            mapListTask.cancel();
            mapListTask = null;
        }
        leftLatLng = fromPointToLatLng(new Point(0, 0));
        rightLatLng = fromPointToLatLng(new Point(mScreenWidth, mScreenHeight));
        Log.d("haha", "left:" + leftLatLng.latitude + "," + leftLatLng.longitude + "   right:" + rightLatLng.latitude
                + "," + rightLatLng.longitude);
        mapListTask = new MapListTask(this, leftLatLng.longitude, leftLatLng
                .latitude, rightLatLng.longitude, rightLatLng.latitude, mScreenWidth, mScreenHeight, DensityUtils.dp2px(this, 48),
                DensityUtils.dp2px(this, 69))
        {
            @Override
            public void onTaskSucceed(List<FeedInfo> feedInfos)
            {
                postNear();
                dismissLoading();
                if (feedInfos != null && feedInfos.size() != 0)
                {
                    Log.i("map", feedInfos.toString());
                    addMarkersToMap(feedInfos);
                }

            }

            @Override
            public void onTaskErr(Exception e)
            {
                dismissLoading();
                // A RESP_NO_SHOW error is only logged. RESP_NOLOGIN opens login and stops there.
                // Any other error, unless the task was cancelled, still loads the nearby list and
                // shows a toast.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage()))
                {
                    Logger.e("强制更新导致的请求失败，不做处理");
                }
                else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage()))
                {
                    LoginManager.loadLoginPageWithDialog(MapActivity.this);
                    return;
                }
                e.printStackTrace();
                if (!isCanceled())
                {
                    postNear();
                    showToast(getResourcesString(R.string.alert_2));
                }
            }
        };
        mapListTask.execute();
    }


    /**
     * Loads songs near the pin using the device location. Without a location, it only builds a
     * location client if none exists, which onResume connects.
     */
    private void postNear()
    {
        if (nearByTask != null && !nearByTask.isCanceled())
        {
            nearByTask.cancel();
            nearByTask = null;
        }
        // The pin's map position is sent as the search centre, and the device position is sent
        // separately.
        if (location != null)
        {
            String mylat = String.valueOf(location.getLatitude());
            String mylot = String.valueOf(location.getLongitude());
            LatLng latLng = getNearCenterLocation();
            nearByTask = new NearByTask(this, NationUtil.getHttpLang(), String.valueOf(latLng.longitude), String
                    .valueOf(latLng.latitude), "100", mylot, mylat)
            {
                @Override
                public void onTaskSucceed(List<FeedInfo> feedInfos)
                {
                    // An empty result leaves the list container hidden, as requestData left it.
                    if (feedInfos != null && feedInfos.size() > 0)
                    {
                        nearContair.setVisibility(View.VISIBLE);
                        moveLocationImg.setVisibility(View.INVISIBLE);
                        datas.clear();
                        // The spacer header is added only once, because the row count check sees
                        // it on later loads.
                        if (nearSongList.getHeaderViewsCount() == 0)
                        {
                            headerView = getLayoutInflater().inflate(R.layout.header_map_near_song, null);
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view
                                    .getHeight() / 2);
                            headerView.setLayoutParams(params);
                            nearSongList.addHeaderView(headerView);
                        }
                        if (nearSongAdapter == null)
                        {
                            nearSongAdapter = new MapNearSongAdapter(MapActivity.this, datas);
                            nearSongAdapter.setSongContairClickListener(MapActivity.this);
                            nearSongList.setAdapter(nearSongAdapter);
                        }
                        datas.addAll(feedInfos);
                        nearSongAdapter.notifyDataSetChanged();
                        nearSongList.setSelection(0);
                        // Slides the list up from a full parent height below its place to its
                        // resting position over 500 ms.
                        TranslateAnimation translationAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation
                                .ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                        translationAnim.setDuration(500);
                        translationAnim.setFillAfter(true);
                        nearSongList.startAnimation(translationAnim);

                        // The header defaults to half the view height. If the rows are shorter
                        // than that, the header grows so the rows sit at the bottom. Example:
                        // height 1600 at density 2 with one item gives 326 + 20 = 346 < 800, so
                        // the header is 1600 - 346 = 1254; with three items, 998 ≥ 800 and the
                        // header stays 800.
                        headerView.getLayoutParams().height = view.getHeight() / 2;
                        if (datas != null && headerView != null)
                        {
                            int displayHeight = datas.size() * DensityUtils.dp2px(MapActivity.this.mContext, 163) +
                                    DensityUtils.dp2px(MapActivity.this.mContext, 10);
                            if (displayHeight < view.getHeight() / 2)
                            {
                                headerView.getLayoutParams().height = view.getHeight() - displayHeight;
                            }
                        }
                    }
                }

                // Errors are only logged; the list stays hidden.
                @Override
                public void onTaskErr(Exception e)
                {
                    LogUtils.d(e);
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage()))
                    {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    }
                }
            };

            nearByTask.execute();
        }
        else if (mGoogleApiClient == null)
        {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
    }


    /**
     * Runs on the main thread for the tagged event. It reads "followStatus" and "uid" from the
     * extras, updates the first nearby feed with that uid, and refreshes the list. The event is
     * ignored when no list is shown.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateFollwedStatus(EventMessage<Integer> event)
    {
        int follow = (Integer) event.getExtra().get("followStatus");
        String uId = (String) event.getExtra().get("uid");
        if (datas == null || datas.size() <= 0 || nearSongAdapter == null)
        {
            return;
        }
        for (FeedInfo feedInfo : datas)
        {
            if (String.valueOf(feedInfo.getUid()).equals(uId))
            {
                feedInfo.setIsFollowed("" + follow);
                break;
            }
        }
        nearSongAdapter.notifyDataSetChanged();
    }

    /**
     * Pairs with the register call in onCreateView.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * position is used directly as an index into datas, so the adapter must report positions in
     * datas, not list rows that include the header. Playback follows the same download check as
     * onMarkerClick.
     */
    @Override
    public void clickSongContair(final int position)
    {
        if (playerManager == null)
        {
            playerManager = IsingPlayerManager.getInstance(this);
        }
        final FeedInfo feedInfo = datas.get(position);
        if (!GaaoApplication.isAllowDownload(mContext))
        {
            View view = new View(mContext);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    playerManager.playSingleSong(feedInfo);
                    FlurryUtils.logEvent_map_play(feedInfo.getId());
                    AFUtils.logEvent_map_play(getApplicationContext(), feedInfo.getId());
                    Intent intent = new Intent(mContext, NewListenActivity.class);
                    startActivity(intent);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            showNoWifiDialog(view);
        }
        else
        {
            playerManager.playSingleSong(feedInfo);

            Intent intent = new Intent(mContext, NewListenActivity.class);
            startActivity(intent);
        }

    }
}
