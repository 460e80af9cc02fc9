/*
 * Handles the picker's confirm click. It turns the launch intent held since construction into a
 * string with toUri(0) and commits it under "applauncher" plus the activity's widget id;
 * CountdownService parses that string back with Intent.parseUri for the hours tap. Then it
 * finishes the picker.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stores the chosen app's launch intent for this widget's hours tap and closes the picker.
 */
final class LaunchClickListener implements DialogInterface.OnClickListener {
    final AppLauncher activity;
    private final Intent launchIntent;

    LaunchClickListener(final AppLauncher activity, final ComponentName componentName, final Intent launchIntent) {
        this.activity = activity;
        this.launchIntent = launchIntent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.getSharedPreferences(CountdownService.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("applauncher" + activity.widgetId, launchIntent.toUri(0)).commit();
        activity.finish();
    }
}
