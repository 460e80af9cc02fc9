/*
 * Click handler that starts a forecast refresh. It turns the five spinners on and hides the
 * current and day icons, then runs loadWeather on a new ForecastRefreshThread so that call stays
 * off the UI thread.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

final class ForecastClickListener implements View.OnClickListener {
    final ForecastActivity activity;

    ForecastClickListener(final ForecastActivity forecastactivity) {
        activity = forecastactivity;
    }

    @Override
    public final void onClick(final View v) {
        activity.progressBar1.setVisibility(View.VISIBLE);
        activity.progressBar2.setVisibility(View.VISIBLE);
        activity.progressBar3.setVisibility(View.VISIBLE);
        activity.progressBar4.setVisibility(View.VISIBLE);
        activity.progressBar5.setVisibility(View.VISIBLE);
        // ForecastUpdateRunnable later hides these spinners and shows the icons again.
        activity.currentIcon.setVisibility(View.GONE);
        activity.iconDay1.setVisibility(View.GONE);
        activity.iconDay2.setVisibility(View.GONE);
        activity.iconDay3.setVisibility(View.GONE);
        activity.iconDay4.setVisibility(View.GONE);
        (new ForecastRefreshThread(this)).start();
    }
}
