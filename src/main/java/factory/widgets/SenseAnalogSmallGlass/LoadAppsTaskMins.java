package factory.widgets.SenseAnalogSmallGlass;

import android.content.Intent;

/**
 * Asks the package manager for the launcher activities off the UI thread, then messages the
 * activity's handler.
 */
final class LoadAppsTaskMins extends Thread {
    final AppLauncherMins activity;

    LoadAppsTaskMins(final AppLauncherMins activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // apps is written on this worker thread and read by the handler, so the message must be
        // sent after this write.
        activity.apps = activity.packageManager.queryIntentActivities(mainIntent, 0);
        activity.handler.sendEmptyMessage(0);
    }
}
