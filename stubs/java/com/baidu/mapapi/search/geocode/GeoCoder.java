/*
 * STAND-IN for the Baidu map SDK's geocoder (search.geocode), which no registry serves. Like the SDK it asks the
 * geocoding web service (http://api.map.baidu.com/geocoder, reached through the JVM's HTTP proxy setting) on a
 * background thread and hands the result to the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { this.listener = listener; }

    public boolean geocode(final GeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult r = new GeoCodeResult();
                try {
                    JSONObject result = ask("address=" + URLEncoder.encode(option.address, "UTF-8") + "&city="
                            + URLEncoder.encode(option.city, "UTF-8"));
                    JSONObject loc = result.getJSONObject("location");
                    r.location = new LatLng(loc.getDouble("lat"), loc.getDouble("lng"));
                } catch (Exception e) {
                    r.error = e instanceof java.io.IOException ? SearchResult.ERRORNO.NETWORK_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() { listener.onGetGeoCodeResult(r); }
                });
            }
        }).start();
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
                try {
                    r.address = ask("location=" + option.location.latitude + "," + option.location.longitude)
                            .getString("formatted_address");
                } catch (Exception e) {
                    r.error = e instanceof java.io.IOException ? SearchResult.ERRORNO.NETWORK_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() { listener.onGetReverseGeoCodeResult(r); }
                });
            }
        }).start();
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void deliver(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) r.run();
            }
        });
    }

    /** The "result" object of the service's reply; an exception when the service finds nothing. */
    private static JSONObject ask(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.map.baidu.com/geocoder?output=json&" + query).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject reply = new JSONObject(s.useDelimiter("\\A").next());
            if (!"OK".equals(reply.optString("status"))) throw new IllegalStateException(reply.optString("status"));
            return reply.getJSONObject("result");
        } finally {
            c.disconnect();
        }
    }
}
