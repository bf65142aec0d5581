/*
 * STAND-IN for the Baidu location SDK's client (com.baidu.location), which no registry serves. It reads the
 * device's position from Android's LocationManager (GPS, else network provider; device sensors only in
 * Device_Sensors mode) and, when the options ask for the address, gets province, city and address from the
 * reverse geocoding web service (api.map.baidu.com/geocoder, reached through the JVM's HTTP proxy setting).
 * Fixes go to the listeners on the main thread, once per start() and then every scan span while started.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            // When Android has no cached fix, the listeners get nothing at all, unlike the Baidu
            // SDK, which delivers a location carrying an error type.
            final Location fix = lastKnown();
            if (fix != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final BDLocation location = toBDLocation(fix);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!started) return;
                                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(location);
                            }
                        });
                    }
                }).start();
            }
            if (option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void start() {
        if (started) return;
        started = true;
        main.post(locate);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(locate);
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        String[] providers = option.mode == LocationClientOption.LocationMode.Device_Sensors
                ? new String[] { LocationManager.GPS_PROVIDER }
                : option.openGps ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER };
        for (String p : providers) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null) return l;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next
            }
        }
        return null;
    }

    private BDLocation toBDLocation(Location fix) {
        String province = null, city = null, address = null;
        if (option.needAddress) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://api.map.baidu.com/geocoder?output=json&location="
                        + fix.getLatitude() + "," + fix.getLongitude()).openConnection();
                try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                    JSONObject result = new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("result");
                    JSONObject parts = result.getJSONObject("addressComponent");
                    province = parts.optString("province", null);
                    city = parts.optString("city", null);
                    address = result.optString("formatted_address", null);
                } finally {
                    c.disconnect();
                }
            } catch (Exception e) {
                // no address: the fix still goes out
            }
        }
        // The coordinates are Android's as they come and coorType is not applied, unlike the Baidu
        // SDK, which converts each fix to the requested system.
        return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), fix.getBearing(), province, city,
                address);
    }
}
