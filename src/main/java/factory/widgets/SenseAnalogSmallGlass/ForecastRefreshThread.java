package factory.widgets.SenseAnalogSmallGlass;

/**
 * Calls loadWeather off the UI thread.
 */
final class ForecastRefreshThread extends Thread {
    final ForecastClickListener clickListener;

    ForecastRefreshThread(final ForecastClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        final ForecastActivity activity = clickListener.activity;
        // These two static values are read but not passed on.
        final String weatherCode = ForecastActivity.weatherCode;
        final String degreeType = ForecastActivity.degreeType;
        activity.loadWeather();
    }
}
