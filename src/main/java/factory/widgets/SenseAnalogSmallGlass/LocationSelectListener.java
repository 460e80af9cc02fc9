/*
 * Dialog choice handler for the location picker. Each entry is a 'name=code' string, split so the
 * choice shows in the screen's name and code fields and is saved per widget in the 'prefs' store.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

final class LocationSelectListener implements DialogInterface.OnClickListener {
    private final String[] selections;
    final FindWeatherLocation location;

    LocationSelectListener(final FindWeatherLocation findweatherlocation, final String[] selections) {
        location = findweatherlocation;
        this.selections = selections;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // Each entry must contain '=': the name comes before it and the code after it.
        final String[] locSplit = selections[which].split("=");

        Toast.makeText(location.getApplicationContext(), "You selected\n" + locSplit[0], Toast.LENGTH_LONG).show();

        location.locationNameView.setText(locSplit[0]);
        location.locationCodeView.setText(locSplit[1]);

        String w_value = locSplit[0];
        final String w_key = locSplit[1];

        // The saved name is cut at the first comma when that comma is not at the start. For
        // example, 'Paris, France' is stored as 'Paris', while the on-screen field keeps the full
        // text.
        final int pIndex = w_value.indexOf(",");
        if (pIndex > 0) {
            w_value = w_value.substring(0, pIndex).trim();
        }

        // Keys carry the widget id, so each widget keeps its own location, and commit writes
        // synchronously before the handler returns.
        final SharedPreferences.Editor locprefs = location.context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        locprefs.putString("weatherCode" + location.widgetId, w_key);
        locprefs.putString("weatherName" + location.widgetId, w_value);
        locprefs.commit();
    }
}
