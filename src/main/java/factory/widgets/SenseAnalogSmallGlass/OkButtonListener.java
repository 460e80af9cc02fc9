/*
 * Reads the interval first and, if it is not a whole number, shows a toast and stores nothing.
 * Otherwise it writes every check box as a long 1 or 0 under its option key plus the widget id,
 * writes the interval and commits. It then sets RESULT_OK with the widget id and sends the
 * widget's update intent before finishing.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Stores the options and the weather interval for this widget, accepts the configuration and has
 * the widget redrawn at once.
 */
final class OkButtonListener implements View.OnClickListener {
    /** The check boxes of CountdownService.OPTION_KEYS, in the same order. */
    private static final int[] OPTION_IDS = {R.id.check1, R.id.checksys, R.id.checkbattempf, R.id.checknextalarm,
            R.id.checkmoonphase, R.id.checkweatherenable, R.id.checkweathertempf, R.id.checksamecolor,
            R.id.forecastalter, R.id.sunsetrise, R.id.sunsetriseshow};
    final CountdownConfiguration activity;

    OkButtonListener(final CountdownConfiguration activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final int interval;
        try {
            // trim lets " 15 " pass, while an empty field or "abc" fails; 0 or a negative number
            // is stored, and the service counts it as one minute.
            interval = Integer.parseInt(((EditText) activity.findViewById(R.id.EditTextUpdateInterval)).getText().toString().trim());
        } catch (final NumberFormatException e) {
            Toast.makeText(activity, "Enter the weather update interval in minutes", Toast.LENGTH_SHORT).show();
            return;
        }
        final SharedPreferences.Editor editor = activity.getSharedPreferences(CountdownService.PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The loop bound comes from OPTION_IDS alone, so both arrays must keep the same length.
        for (int i = 0; i < OPTION_IDS.length; i++) {
            final boolean checked = ((CheckBox) activity.findViewById(OPTION_IDS[i])).isChecked();
            editor.putLong(CountdownService.OPTION_KEYS[i] + activity.widgetId, checked ? 1 : 0);
        }
        editor.putInt("weatherUpdatedtimer" + activity.widgetId, interval);
        // commit writes synchronously, so the update sent below already reads the new values.
        editor.commit();

        final Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
        activity.setResult(Activity.RESULT_OK, result);
        try {
            CountdownWidget.getUpdateIntent(activity, "update", activity.widgetId).send();
        } catch (final PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        activity.finish();
    }
}
