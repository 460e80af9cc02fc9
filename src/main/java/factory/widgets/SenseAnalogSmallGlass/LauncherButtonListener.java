/*
 * Passes the configuration's widget id to the picker as EXTRA_APPWIDGET_ID, so the choice can be
 * stored for that widget. The configuration is not finished, so its own OK or Cancel still decides
 * its result.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

/**
 * Opens AppLauncher to choose the app of this widget's hours tap.
 */
final class LauncherButtonListener implements View.OnClickListener {
    final CountdownConfiguration activity;

    LauncherButtonListener(final CountdownConfiguration activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent(activity, AppLauncher.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
        activity.startActivity(intent);
    }
}
