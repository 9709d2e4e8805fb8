/*
 * Retrofit calls to the mining server: the mining total, which sends the access token unchanged as
 * its Authorization header, and the wide banner list, which sends no header.
 */
package org.telegram.pantalk.http;

import org.telegram.pantalk.model.BannerList;
import org.telegram.pantalk.model.MiningResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CommonService {

    @GET("api/mining/total")
    Call<MiningResult> getMiningResult(@Header("Authorization") String accessToken);

    @GET("api/banner/wide")
    Call<BannerList> getBannerWideList();
}
