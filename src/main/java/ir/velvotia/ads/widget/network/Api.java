/*
 * Retrofit interface with two GET endpoints. getAd asks for an Ads record for an app and zone.
 * setLog reports a banner, campaign, zone and cb value. Both also send a time value as t.
 */
package ir.velvotia.ads.widget.network;

import ir.velvotia.ads.widget.model.Ads;
import ir.velvotia.ads.widget.model.AdsLog;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    @GET("ad.php")
    Call<Ads> getAd(@Query("app") String app, @Query("zoneid") int zoneId, @Query("t") long time);

    @GET("lg.php")
    Call<AdsLog> setLog(@Query("bannerid") int bannerId, @Query("campaignid") int campaignId, @Query("zoneid") int zoneId, @Query("cb") String cb, @Query("t") long time);
}
