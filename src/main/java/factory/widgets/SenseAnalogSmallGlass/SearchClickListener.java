/*
 * Search button handler. It hides the keyboard, copies the typed text into selectedLocation, shows
 * an indeterminate progress dialog and starts LocationSearchThread, which reads that field and
 * later dismisses that dialog.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.ProgressDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

final class SearchClickListener implements View.OnClickListener {
	final FindWeatherLocation location;

	SearchClickListener(final FindWeatherLocation location) {
		this.location = location;
	}

	@Override
	public final void onClick(final View v) {
		location.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		location.selectedLocation = location.locationInput.getText().toString();
		location.titleView = (TextView) location.findViewById(R.id.TextView01);
		location.progressDialog = ProgressDialog.show(location, "Searching for weather",
				"please wait....", true);
		(new LocationSearchThread(this)).start();
	}
}
