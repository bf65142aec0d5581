/*
 * Adds to RequestParams a getter that reads back one plain URL parameter by key from the inherited
 * urlParams map.
 */
package com.melrolix.unicom.separatemodule.networkcomplaint;

import com.loopj.android.http.RequestParams;

public class CustomRequestParams extends RequestParams {

    public String getValue(String key) {
        return urlParams.get(key);
    }

}
