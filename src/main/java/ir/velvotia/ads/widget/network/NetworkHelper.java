/*
 * Process-wide singleton that fetches an ad for a zone and reports an ad view through a Retrofit
 * API at a fixed delivery base URL. Both loadAds and updateAdsViewLog check connectivity first and
 * then run their call asynchronously. loadAds reports its result through OnAdsReceived, while view
 * logging only writes to the log. A static sNetworkState, shared by all callers, holds back new ad
 * requests while one is LOADING.
 */
package ir.velvotia.ads.widget.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import ir.velvotia.ads.widget.LogLevel;
import ir.velvotia.ads.widget.model.Ads;
import ir.velvotia.ads.widget.model.AdsLog;

import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkHelper {

    static final String TAG = NetworkHelper.class.getName();
    /**
     * Public and static, so every caller sees one shared state; only LOADING blocks loadAds, so
     * after ERROR the next request goes ahead normally.
     */
    public static NetworkState sNetworkState = NetworkState.WAITING;
    static NetworkHelper sInstance = null;
    static LogLevel sLogLevel;
    Retrofit mRetrofit;
    Api mApi;
    Context mContext;

    /**
     * Keeps the application context so that the singleton does not hold on to an Activity. An
     * OkHttp client that logs HTTP bodies is attached only at the HTTP or ALL log levels.
     */
    private NetworkHelper(Context context, LogLevel level) {
        mContext = context.getApplicationContext();
        sLogLevel = level;
        Retrofit.Builder mRetrofitBuilder = new Retrofit.Builder()
                .baseUrl("http://ads.example/www/delivery/")
                .addConverterFactory(GsonConverterFactory.create());

        if (sLogLevel == LogLevel.HTTP || sLogLevel == LogLevel.ALL) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.addInterceptor(logging);
            mRetrofitBuilder.client(httpClient.build());
        }

        mRetrofit = mRetrofitBuilder.build();
        mApi = mRetrofit.create(Api.class);
    }

    /**
     * Only the first call builds the instance; later calls ignore their context and level, so the
     * log level cannot be changed afterward.
     */
    public static NetworkHelper getInstance(Context context, LogLevel level) {
        if (sInstance == null) {
            sInstance = new NetworkHelper(context, level);
        }
        return sInstance;
    }

    /**
     * Returns false when there is no active network, and also treats a network that exists but is
     * not connected as offline.
     */
    private boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * When offline, only onNoInternetConnection is called. While another request is LOADING, the
     * method returns without any callback, so callers must not wait on it.
     */
    public void loadAds(int zoneId, final OnAdsReceived onAdsReceived) {
        if (isConnected()) {
            if (sNetworkState != NetworkState.LOADING) {
                sNetworkState = NetworkState.LOADING;
                if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL)
                    Log.v(TAG, "Start loadAds: "+zoneId);
                // Sends the current time in milliseconds as the last query value, along with the
                // fixed name and the zone id.
                Call<Ads> adsCall = mApi.getAd("ads-karina", zoneId, Calendar.getInstance().getTimeInMillis());
                adsCall.enqueue(new Callback<Ads>() {
                    @Override
                    public void onResponse(Call<Ads> call, Response<Ads> response) {
                        // A successful status resets the state to WAITING and hands over the body,
                        // which Retrofit may still deliver as null.
                        if (response.isSuccessful()) {
                            sNetworkState = NetworkState.WAITING;
                            if (onAdsReceived != null)
                                onAdsReceived.onReceivedAds(response.body());
                        } else {
                            // HTTP error statuses reach the listener as a generic Throwable that
                            // does not carry the status code.
                            sNetworkState = NetworkState.ERROR;
                            if (onAdsReceived != null)
                                onAdsReceived.onErrorReceivingAds(new Throwable("Network response unsuccessful!"));
                        }
                    }

                    @Override
                    public void onFailure(Call<Ads> call, Throwable t) {
                        if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL)
                            t.printStackTrace();
                        sNetworkState = NetworkState.ERROR;
                        if (onAdsReceived != null)
                            onAdsReceived.onErrorReceivingAds(t);
                    }
                });
            } else {
                if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL)
                    Log.v(TAG, "network busy!");
            }
        } else {
            if (onAdsReceived != null)
                onAdsReceived.onNoInternetConnection();
        }
    }

    /**
     * Sends the banner, campaign, zone and cb values plus the current time. It does nothing when
     * offline, ignores the shared state, and only logs its outcome.
     */
    public void updateAdsViewLog(Ads ads, int zoneId) {
        if (isConnected()) {
            if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL)
                Log.v(TAG, "Update Ads view log");
            Call<AdsLog> adsCall = mApi.setLog(ads.getBannerId(), ads.getCampaignId(), zoneId, ads.getCb(), Calendar.getInstance().getTimeInMillis());
            adsCall.enqueue(new Callback<AdsLog>() {
                @Override
                public void onResponse(Call<AdsLog> call, Response<AdsLog> response) {
                    if (response.isSuccessful()) {
                        if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL)
                            Log.v(TAG, "Update Ads view log: Success!");
                    } else {
                        if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL)
                            Log.v(TAG, "Update Ads view log: is Not Success!!!");
                    }
                }

                @Override
                public void onFailure(Call<AdsLog> call, Throwable t) {
                    if (sLogLevel == LogLevel.NETWORK || sLogLevel == LogLevel.ALL)
                        Log.v(TAG, "Update Ads view log: Failured!!");
                }
            });
        }
    }

    /**
     * Callbacks for loadAds: one of them fires for each request that is sent or refused for lack
     * of connectivity, and none fires when the request is skipped as busy.
     */
    public interface OnAdsReceived {
        void onReceivedAds(Ads ads);

        void onErrorReceivingAds(Throwable error);

        void onNoInternetConnection();
    }


}
