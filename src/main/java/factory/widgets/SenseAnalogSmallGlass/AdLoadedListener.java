/*
 * Shows the banner ad view once the ad library reports a loaded ad, so until then the view keeps
 * whatever visibility it already had.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

final class AdLoadedListener
        extends AdListener
{
    final MoonPhaseList activity;
    private final AdView adView;

    AdLoadedListener(MoonPhaseList activity, AdView adView)
    {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public final void onAdLoaded()
    {
        this.adView.setVisibility(View.VISIBLE);
    }
}
