/*
 * Ad listener that makes the given banner view visible when its ad finishes loading; before that
 * callback this class does not touch the view.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

import com.google.android.gms.ads.AdView;

final class AdLoadedAlterListener extends com.google.android.gms.ads.AdListener {
    private final AdView adView;
    final ForecastActivityAlter activity;

    AdLoadedAlterListener(final ForecastActivityAlter forecastactivityalter, final AdView adview) {
        activity = forecastactivityalter;
        adView = adview;
    }

    @Override
    public final void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }
}
