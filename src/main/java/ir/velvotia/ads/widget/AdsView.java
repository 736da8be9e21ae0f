/*
 * An ImageView that shows one ad for a zone. setZoneId asks NetworkHelper for the ad; when an
 * answer arrives, show loads its image with Picasso, makes the view visible, logs the view and
 * opens the ad's link on a tap. Each failure along the way (error, no connection, or an image that
 * fails to load) hides the view.
 */
package ir.velvotia.ads.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ir.velvotia.ads.widget.model.Ads;
import ir.velvotia.ads.widget.network.NetworkHelper;

public class AdsView extends ImageView {

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoneId(final int zoneId) {
        final NetworkHelper helper = NetworkHelper.getInstance(getContext().getApplicationContext(), LogLevel.NONE);
        helper.loadAds(zoneId, new NetworkHelper.OnAdsReceived() {
            @Override
            public void onReceivedAds(final Ads ads) {
                // Retrofit answers on the main thread only where it detects Android; post keeps the view work there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        show(helper, ads, zoneId);
                    }
                });
            }

            @Override
            public void onErrorReceivingAds(Throwable error) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                });
            }

            @Override
            public void onNoInternetConnection() {
                // Changed without post, unlike the two other callbacks, so this relies on being
                // called on the main thread.
                setVisibility(GONE);
            }
        });
    }

    private void show(final NetworkHelper helper, final Ads ads, final int zoneId) {
        // The listener is replaced on each answer, so calling setZoneId again points taps at the
        // newest ad.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.getLink())));
            }
        });
        // Loads straight into this view, and the callback decides whether the view is visible.
        Picasso.with(getContext()).load(ads.getImage()).into(AdsView.this, new Callback() {
            @Override
            public void onSuccess() {
                setVisibility(VISIBLE);
                // The view is logged only after its image has actually loaded, so an ad whose
                // image failed to display is not logged.
                helper.updateAdsViewLog(ads, zoneId);
            }

            @Override
            public void onError() {
                setVisibility(GONE);
            }
        });
    }
}
