/*
 * Declares the POST calls NetWorkManager uses: getJsonData sends a map for the Gson converter, and
 * getXmlData sends an XMLModel and returns the raw body.
 */
package com.unicom.wopay.utils.net;

import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.bean.XMLModel;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NetWorkService {

    @POST("{opretion}")
    Call<JSONModel> getJsonData(@Path(value = "opretion", encoded = false) String opretion, @Body Map<String, Object> headers);

    /**
     * encoded = true puts the operation into the path without percent-encoding it.
     */
    @POST(value = "{opretion}")
    Call<ResponseBody> getXmlData(@Path(value = "opretion", encoded = true) String opretion, @Body XMLModel xmlModel);

}
