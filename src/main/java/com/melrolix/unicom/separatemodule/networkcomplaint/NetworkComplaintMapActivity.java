/*
 * Shows a Baidu map centred on the coordinates passed as "lat"/"lon" extras and lets the user drop
 * one pin. The button returns that pin as "latE6"/"lonE6" integers through setResult and closes
 * the screen. A LocationClient, started in onResume and stopped in onPause, feeds fixes to
 * MyLocationListenner. The listener moves the my-location overlay and recentres the map only when
 * no position is known yet or the new fix is at least 5000 m from the last accepted one. locData
 * is shared by onCreate, the listener and mHandler, and 0.0 in a coordinate is treated as no
 * position.
 */
package com.melrolix.unicom.separatemodule.networkcomplaint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

/**
 * 描述: 地图
 */
public class NetworkComplaintMapActivity extends Activity {

    MapView mMapView = null;
    MapController mMapController = null;
    MyLocationOverlay myLocationOverlay = null;
    PinOverlay pinOverlay = null;
    LocationClient mLocClient;
    MyLocationListenner myListener = new MyLocationListenner();
    LocationData locData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) this.getApplication();
        // The BMapManager is created once and kept on App so later screens reuse it. It is set up
        // before the layout holding the MapView is inflated.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new App.MyGeneralListener());
        }
        setContentView(R.layout.networkcomplaint_activity_map);
        Intent intent = getIntent();
        locData = new LocationData();
        // Missing extras default to 0.0, which the delayed recentre and the listener both read as
        // no known position.
        locData.latitude = intent.getDoubleExtra("lat", 0.0d);
        locData.longitude = intent.getDoubleExtra("lon", 0.0d);
        mMapView = (MapView) findViewById(R.id.bmapsView);
        mMapController = mMapView.getController();
        mMapController.setZoom(14);
        mMapController.enableClick(true);
        myLocationOverlay = new MyLocationOverlay(mMapView);
        myLocationOverlay.setData(locData);
        mMapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        // Taps on the map go to this overlay, which keeps a single pin; the button reads it back.
        pinOverlay = new PinOverlay(getResources().getDrawable(R.drawable.networkcomplaint_line_end), mMapView);
        mMapView.getOverlays().add(pinOverlay);
        mMapView.refresh();
        // Recentres on the passed position after 1000 ms through message 1. This is skipped when
        // either coordinate is 0.0.
        if (locData.latitude != 0.0 && locData.longitude != 0.0)
            mHandler.sendEmptyMessageDelayed(1, 1000);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reads the overlay's first item, the one PinOverlay places on each tap. Any
                    // exception from the overlay is caught and printed, and the activity stays
                    // open.
                    OverlayItem overlay = pinOverlay.getItem(0);
                    if (overlay != null) {
                        GeoPoint point = overlay.getPoint();
                        if (point != null) {
                            Intent data = new Intent();
                            // Coordinates come back as microdegree integers; for example 39.9° is
                            // sent as 39900000.
                            data.putExtra("latE6", point.getLatitudeE6());
                            data.putExtra("lonE6", point.getLongitudeE6());
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            Toast.makeText(NetworkComplaintMapActivity.this, "获取坐标失败！请重试！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NetworkComplaintMapActivity.this, "请选择一个位置", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Asks for GPS-backed fixes in bd09ll coordinates every 5000 ms, with the full address.
        // The client is only configured here; it starts in onResume, which runs after onCreate.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and cleared before the map is destroyed, so the listener
        // gets no further fixes after that point.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mLocClient != null)
            mLocClient.stop();
        // Drops pending what=0 messages, which is the kind the listener passes to animateTo.
        mHandler.removeMessages(0);
        mMapView.onPause();
        App app = (App) getApplication();
        if (app.mBMapManager != null) {
            // The shared manager is paused with this screen and restarted in onResume.
            app.mBMapManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mLocClient != null)
            mLocClient.start();
        mMapView.onResume();
        App app = (App) getApplication();
        if (app.mBMapManager != null) {
            app.mBMapManager.start();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Receives each location fix. After the first accepted fix, locData is non-zero, so later
     * fixes within 5000 m of it are ignored.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // With a known position, a fix closer than 5000 m leaves the map alone. For
                // example, a fix 300 m from the passed start point returns here.
                if (locData != null && locData.latitude != 0.0 && locData.longitude != 0.0) {
                    // Degrees are scaled by 1e6 and truncated to build the GeoPoint, for example
                    // 116.4074 becomes 116407400.
                    GeoPoint point1 = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
                    GeoPoint point2 = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
                    if (DistanceUtil.getDistance(point1, point2) < 5000) {
                        return;
                    }
                }
                locData.latitude = location.getLatitude();
                locData.longitude = location.getLongitude();
                locData.accuracy = location.getRadius();
                locData.direction = location.getDerect();
                myLocationOverlay.setData(locData);

                if (mMapView != null)
                    mMapView.refresh();
                GeoPoint point = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
                mMapController.setZoom(14);
                // Message 0 is sent when the animation ends. dispatchMessage handles it in its
                // default branch, which does nothing.
                mMapController.animateTo(point, mHandler.obtainMessage(0));
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {
        }
    }

    /**
     * dispatchMessage is overridden, so every message is handled here on the main looper. Only
     * what=1 does any work.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // Uses locData as it is when the message runs, which may already be a fix
                        // the listener accepted during the one-second delay.
                        GeoPoint point = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
                        mMapController.setZoom(14);
                        mMapController.animateTo(point);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
