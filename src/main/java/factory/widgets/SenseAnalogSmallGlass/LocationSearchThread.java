/*
 * Background location lookup started by SearchClickListener. It stores the matches in a static
 * field, then signals the screen's handler and closes the progress dialog.
 */
package factory.widgets.SenseAnalogSmallGlass;

final class LocationSearchThread extends Thread {
	final SearchClickListener clickListener;

	LocationSearchThread(final SearchClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		// Failures are swallowed so the handler message and dismiss still run; a failed lookup
		// leaves pendingLocations as it was.
		try {
			FindWeatherLocation.pendingLocations = WeatherLocator
					.findLocations(clickListener.location.selectedLocation);
			sleep(1000);
		} catch (final Exception e) {
		}
		clickListener.location.handler.sendEmptyMessage(0);
		clickListener.location.progressDialog.dismiss();
	}
}
