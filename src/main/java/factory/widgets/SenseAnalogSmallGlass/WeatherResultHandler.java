/*
 * Applies a weather result to the app widget. It saves the values joined with '=' in the service's
 * preferences, sets the icon and the high, low and current temperature texts, pushes the views and
 * fires the update intent. weatherStatus ends at 0 when all of this completes and at 1 when any
 * step throws, such as on a null array or one shorter than 37 entries.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.util.Log;

final class WeatherResultHandler extends WeatherCallback {
	final CountdownService service;

	WeatherResultHandler(final CountdownService service) {
		this.service = service;
	}

	@Override
	public final void onWeatherReceived(final String[] value) {
		try {
			if (value != null && value.length != 0) {

				// The slot layout matches ForecastUpdateRunnable's array: 0 is the temperature, 35
				// the low and 36 the high.
				final String weatherValues = CountdownService.join(value, "=");
				final SharedPreferences.Editor editor = service.prefs.edit();
				editor.putString("weatherValues", weatherValues);
				editor.commit();
			}

			// Slot 1 holds the sky code, which indexes weatherIcons; a missing or empty code falls
			// back to 44.
			final int skycode = value[1] != null && !value[1].equals("") ? Integer.parseInt(value[1]) : 44;

			service.remoteViews.setImageViewResource(R.id.weather_image, service.weatherIcons[skycode]);

			service.remoteViews.setTextViewText(R.id.weather_text, "H:" + value[36] + "\u00B0 L:" + value[35] + "\u00B0");
			service.remoteViews.setTextColor(R.id.weather_text, service.textColor);
			service.remoteViews.setTextViewText(R.id.weather_text2, value[0] + "\u00B0");
			service.remoteViews.setTextColor(R.id.weather_text2, service.textColor);

			service.appWidgetManager.updateAppWidget(service.appWidgetId, service.remoteViews);
			Log.d("aaaaaaa", "-----> Service.gotWeather, calling Intent!!!!!");
			final PendingIntent pendingintent = CountdownWidget.getUpdateIntent(
					service.getApplicationContext(), "update", service.appWidgetId);
			try {
				pendingintent.send();
			} catch (final PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
			// Recorded only after the views were pushed; a canceled intent is printed but still
			// counts as success.
			service.recordWeatherFetchTime();
			CountdownService.weatherStatus = 0;
		} catch (final Exception e) {
			Log.i("Exception", "No weather found found from missedit = " + e);
			CountdownService.weatherStatus = 1;
		}
	}
}
