/*
 * Handler that receives LocationSearchThread's empty message, so its work runs on the looper it
 * was created on; it shows a toast and then opens the location picker.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SearchDoneHandler extends Handler {
	final FindWeatherLocation location;

	SearchDoneHandler(final FindWeatherLocation location) {
		this.location = location;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Toast.makeText(location.getApplicationContext(), "Processing Done",
				Toast.LENGTH_LONG).show();
		location.showLocationPicker();
	}
}
