package factory.widgets.SenseAnalogSmallGlass;

import android.os.Handler;
import android.os.Message;

/**
 * Fills the list once the apps are loaded and dismisses the progress dialog.
 */
final class LoadAppsHandler extends Handler {
    final AppLauncherMins activity;

    LoadAppsHandler(final AppLauncherMins activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Runs on the handler's looper thread, after LoadAppsTaskMins has filled apps and sent its
        // message.
        activity.adapter = new AppListAdapterMins(activity, activity.apps);
        activity.setListAdapter(activity.adapter);
        activity.progressDialog.dismiss();
    }
}
