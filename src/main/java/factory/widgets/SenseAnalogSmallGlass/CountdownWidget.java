/*
 * Widget provider that drives periodic updates through AlarmManager. onUpdate schedules, for each
 * widget, a repeating RTC alarm that starts at the next whole minute and fires a PendingIntent for
 * CountdownService with the action "update". onDeleted cancels that alarm for each removed widget,
 * and onDisabled stops the service. getUpdateIntent builds the PendingIntent, so scheduling and
 * cancelling for the same widget id and action match the same intent.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CountdownWidget extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // A negative period selects the cancel branch of scheduleUpdate.
            // CountdownService.reset runs once for each deleted id.
            scheduleUpdate(context, appWidgetId, -1);
            CountdownService.reset();
        }

        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        context.stopService(new Intent(context, CountdownService.class));
        super.onDisabled(context);
        CountdownService.reset();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A 60000 ms period repeats the alarm once a minute.
        for (int appWidgetId : appWidgetIds)
            scheduleUpdate(context, appWidgetId, 60000);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private static void scheduleUpdate(Context context, int appWidgetId, int millis) {
        final long curtime = System.currentTimeMillis();
        // Rounds down to the whole minute and adds one minute. For example, curtime 125000 gives
        // 125000 - 5000 + 60000 = 180000.
        final long updateTime = (curtime - curtime % 60000L) + 60000L; // start of the next minute
        final PendingIntent updateIntent = CountdownWidget.getUpdateIntent(context,
                "update", appWidgetId);
        final AlarmManager alarmManager =
            (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (millis >= 0) {
            // RTC does not wake the device; an alarm that falls due while the device sleeps is
            // delivered when it wakes.
            alarmManager.setRepeating(AlarmManager.RTC,
                                      updateTime, millis, updateIntent);
        } else {
            // Cancelling works because getUpdateIntent builds a matching intent for the same
            // action and widget id.
            alarmManager.cancel(updateIntent);
        }
    }

    public static PendingIntent getUpdateIntent(Context context, String action, int appWidgetId) {
        final Intent updateIntent = new Intent(context, CountdownService.class);
        updateIntent.setAction(action);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // We do this data assignation trick in order to ensure the intent is unique
        updateIntent.setData(Uri.withAppendedPath(Uri.parse("countdownwidget://widget/id/#" + action + appWidgetId),
                                                  String.valueOf(appWidgetId)));


        // Intent matching ignores extras, and the request code is 0 for every widget, so the data
        // URI built from the action and id is what tells widgets apart. FLAG_UPDATE_CURRENT keeps
        // any matching PendingIntent and replaces its extras.
        return PendingIntent.getService(context, 0, updateIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
