/*
 * Hands the configuration's widget id to the minutes picker as EXTRA_APPWIDGET_ID, so the picker
 * can tell which widget the chosen app belongs to. The configuration is left running and is not
 * finished here.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

/**
 * Opens AppLauncherMins to choose the app of this widget's minutes tap.
 */
final class LauncherMinsButtonListener implements View.OnClickListener {
    final CountdownConfiguration activity;

    LauncherMinsButtonListener(final CountdownConfiguration activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent(activity, AppLauncherMins.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
        activity.startActivity(intent);
    }
}
