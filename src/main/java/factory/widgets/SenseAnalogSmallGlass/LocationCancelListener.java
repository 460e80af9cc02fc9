/*
 * Cancel handler that finishes the FindWeatherLocation activity it was built with and reads or
 * writes no other state.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

final class LocationCancelListener implements View.OnClickListener {
	final FindWeatherLocation location;

	LocationCancelListener(final FindWeatherLocation location) {
		this.location = location;
	}

	@Override
	public final void onClick(final View v) {
		location.finish();
	}
}
