/*
 * Handles the weather-location button of CountdownConfiguration by starting FindWeatherLocation
 * with the widget id and the location name and code stored for that widget.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Opens FindWeatherLocation with this widget's id and its stored location.
 */
final class WeatherLocationButtonListener implements View.OnClickListener {
    final CountdownConfiguration activity;

    WeatherLocationButtonListener(final CountdownConfiguration activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final SharedPreferences prefs = activity.getSharedPreferences(CountdownService.PREFS_NAME, Context.MODE_PRIVATE);
        final Intent intent = new Intent(activity, FindWeatherLocation.class);
        intent.putExtra("appWidgetId", activity.widgetId);
        // Each key is the base name plus the widget id, so widget 7 reads weatherName7 and
        // weatherCode7; a widget with nothing stored passes null for both.
        intent.putExtra("weatherName", prefs.getString("weatherName" + activity.widgetId, null));
        intent.putExtra("weatherCode", prefs.getString("weatherCode" + activity.widgetId, null));
        activity.startActivity(intent);
    }
}
