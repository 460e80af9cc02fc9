/*
 * Ad listener for the forecast screen that sets the held banner view to visible once its ad has
 * loaded, and changes nothing else.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

import com.google.android.gms.ads.AdView;

final class AdLoadedForecastListener extends com.google.android.gms.ads.AdListener {
    final ForecastActivity activity;
    private final AdView adView;

    AdLoadedForecastListener(final ForecastActivity forecastactivity, final AdView adview) {
        activity = forecastactivity;
        adView = adview;
    }

    @Override
    public final void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }
}
