/*
 * Click handler that opens the Moontoday activity with an explicit intent, carrying no extras,
 * launched from the forecast activity held at construction.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.Intent;
import android.view.View;

final class ForecastMoonListener implements View.OnClickListener {
	final ForecastActivity activity;

	ForecastMoonListener(final ForecastActivity forecastactivity) {
		activity = forecastactivity;
	}

	@Override
	public final void onClick(final View v) {
		final Intent sendintent = new Intent(activity, Moontoday.class);
		activity.startActivity(sendintent);
	}
}
