/*
 * Declares a GET call whose relative path is the operation string and whose reply Gson converts to
 * JSONModel.
 */
package com.unicom.wopay.utils.net;

import com.unicom.wopay.utils.bean.JSONModel;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface NetWorkGetService {
    @GET("{opretion}")
    Call<JSONModel> getData(@Path("opretion") String operation);
}
