/*
 * Holds a decoded server reply that Gson fills in JsonHttpClient.JsonToObject, with field names
 * matching the JSON keys appList, appListList, appMap, resultCode, reason, result and error_code.
 * The three app collections start empty, so keys missing from the reply leave empty, non-null
 * values. resultCode, reason and result stay null, and error_code stays 0.
 */
package com.unicom.wopay.utils.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于请求结果的解析
 *
 */

public class JsonResponseData {
    /**
     * String constants named after the shapes of the app collections; nothing in this class reads
     * them.
     */
    public static final String ListListMap = "1";
    public static final String ListMap = "2";
    public static final String Map = "3";
    public static final String All = "4";

    /**
     * The setters replace these references with the caller's collections without copying them.
     */
    private List<List<Map<String, String>>> appListList = new ArrayList<List<Map<String, String>>>();
    private List<Map<String, String>> appList = new ArrayList<Map<String, String>>();
    private Map<String, String> appMap = new HashMap<String, String>();

    private String resultCode;
    private String reason;
    /**
     * Unlike the app fields, this has no initial value, so it is null unless the reply includes
     * result.
     */
    private Map<String, ArrayList<HashMap<String, Object>>> result;
    private int error_code;

    public JsonResponseData() {

    }

    public List<Map<String, String>> getAppList() {
        return appList;
    }

    public List<List<Map<String, String>>> getAppListList() {
        return appListList;
    }

    public Map<String, String> getAppMap() {
        return appMap;
    }

    public int getError_code() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }

    public Map<String, ArrayList<HashMap<String, Object>>> getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setAppList(List<Map<String, String>> appList) {
        this.appList = appList;
    }

    public void setAppListList(
            List<List<Map<String, String>>> appListList) {
        this.appListList = appListList;
    }

    public void setAppMap(Map<String, String> appMap) {
        this.appMap = appMap;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(
            Map<String, ArrayList<HashMap<String, Object>>> result) {
        this.result = result;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

}
