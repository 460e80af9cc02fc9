/*
 * Handles a tap on the refresh control of ForecastActivityAlter: it shows the five progress views
 * and hides the current and four daily weather views, then calls the activity's fetchWeather on a
 * new thread so that the click returns at once.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

/**
 * Refresh button of the alternate forecast screen: swaps the icons for spinners, then fetches the
 * weather in the background.
 */
final class RefreshClickListener implements View.OnClickListener {
    final ForecastActivityAlter activity;

    RefreshClickListener(final ForecastActivityAlter activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.progress.setVisibility(View.VISIBLE);
        activity.progress1.setVisibility(View.VISIBLE);
        activity.progress2.setVisibility(View.VISIBLE);
        activity.progress3.setVisibility(View.VISIBLE);
        activity.progress4.setVisibility(View.VISIBLE);
        activity.weatherCurrent.setVisibility(View.GONE);
        activity.weatherDay1.setVisibility(View.GONE);
        activity.weatherDay2.setVisibility(View.GONE);
        activity.weatherDay3.setVisibility(View.GONE);
        activity.weatherDay4.setVisibility(View.GONE);
        // The visibility changes run on the calling thread before the fetch starts. Every tap
        // starts another thread, so taps in quick succession run fetches side by side.
        new Thread() {
            @Override
            public void run() {
                activity.fetchWeather();
            }
        }.start();
    }
}
