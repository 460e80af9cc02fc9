/*
 * Background thread started by ForecastClickListener that calls the activity's loadWeather through
 * the listener, so that call happens off the UI thread.
 */
package factory.widgets.SenseAnalogSmallGlass;

final class ForecastRefreshThread extends Thread {
    final ForecastClickListener clickListener;

    ForecastRefreshThread(final ForecastClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        final ForecastActivity activity = clickListener.activity;
        activity.loadWeather();
    }
}
