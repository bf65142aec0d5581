/*
 * Parses JSON text into a single string value or into SharePlatformEntity objects, and URL-encodes
 * text as UTF-8. changeJsonStringToPlatformItemList takes the array stored under a key and passes
 * each element, turned back into a string, to changeJsonStringToPlatFormItem. Every method catches
 * its own failures, logs them under the "json" tag and returns a default instead of throwing: an
 * empty string, a partly filled entity, or the list built so far.
 */
package com.melrolix.unicom.common;

import android.util.Log;

import com.melrolix.unicom.basic.po.SharePlatformEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 专门用来解析Json串
 */
public class JsonUtils {

    public static final String PUBLIC_AD_KEY = "JsonUtils";

    /**
     * Reads the value under key with getString, which turns non-string values into text. A missing
     * key or invalid JSON is logged and yields "".
     */
    public static String getJsonStringByKey(String key, String json) {

        String value = "";
        try {
            JSONObject jo = new JSONObject(json);
            value = jo.getString(key);
            Log.d("json", new StringBuilder().append(value.toString()).toString());
        } catch (Exception e) {
            Log.e("json", new StringBuilder().append("json解析出错:").append("key ").append(key).append(",json ").append(json)
                    .toString());
        }
        return value;

    }

    /**
     * Walks every key and copies only image, name and shareTo, each through toString so that
     * numbers become text. Other keys are ignored. On failure the entity keeps whatever was set
     * before the error, so invalid JSON gives an entity with nothing set.
     */
    public static SharePlatformEntity changeJsonStringToPlatFormItem(String json) {
        SharePlatformEntity platformItem = new SharePlatformEntity();
        try {
            JSONObject jo = new JSONObject(json);
            Iterator<?> it = jo.keys();
            while (it.hasNext()) {
                String json_key = it.next().toString();
                if (json_key.equals("image")) {
                    String json_value = jo.get(json_key).toString();
                    platformItem.setImage(json_value);
                } else if (json_key.equals("name")) {
                    String json_value = jo.get(json_key).toString();
                    platformItem.setName(json_value);
                } else if (json_key.equals("shareTo")) {
                    String json_value = jo.get(json_key).toString();
                    platformItem.setShareTo(json_value);
                }
            }
            return platformItem;
        } catch (Exception e) {
            Log.e("json", new StringBuilder().append("json解析出错:").append("json ").append(json).toString());
        }
        return platformItem;
    }

    /**
     * The key must name an array of objects. If an element is not an object, parsing stops there,
     * and the list keeps the entities added so far. Example: key "list" with
     * {"list":[{"name":"a"},{"name":"b"}]} gives two entities named a and b.
     */
    public static ArrayList<SharePlatformEntity> changeJsonStringToPlatformItemList(String key, String json) {

        ArrayList<SharePlatformEntity> list = new ArrayList<SharePlatformEntity>();
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray ja = jo.getJSONArray(key);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo2 = ja.getJSONObject(i);
                // Each element is written back to a string and parsed again by the single-item
                // method, so both paths share the same field mapping.
                SharePlatformEntity pbo = changeJsonStringToPlatFormItem(jo2.toString());
                list.add(pbo);
            }
            return list;
        } catch (Exception e) {
            Log.e("json", new StringBuilder().append("json解析出错:").append("key ").append(key).append(",json ").append(json)
                    .toString());
        }
        return list;
    }

    /**
     * Encodes in the form style, so a space becomes "+"; for example "a b" becomes "a+b". If the
     * encoding exception is ever thrown, the result stays "".
     */
    public static String fmtString(String item) {
        String notice = "";
        try {
            notice = URLEncoder.encode(item, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return notice;
    }
}
