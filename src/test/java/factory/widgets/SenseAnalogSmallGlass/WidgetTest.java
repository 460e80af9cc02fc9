/*
 * Robolectric test of the clock widget's drawing and alarm handling. Two widgets get different
 * preference sets, and a system alarm clock and a battery broadcast are faked. Each widget's
 * minute alarm is then fired so the service redraws it. The assertions check the time, date,
 * battery and alarm text, the text colours that each widget's keys select, and that deleting one
 * widget removes only its own repeating minute alarm.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Before
    public void setUp() {
        Phone.reset();
    }

    @Test
    public void alarmDrawsEachWidgetInItsOwnColoursAndDeletingCancelsItsAlarm() {
        final int first = Phone.placeWidget();
        final int second = Phone.placeWidget();
        Phone.prefs().edit().putInt("colorhr" + first, 0xFFFF0000).putInt("colormin" + first, 0xFF00FF00)
                .putInt("colorother" + first, 0xFF0000FF).putLong("checked" + first, 1).putLong("checkedbattempf" + first, 1)
                .putInt("colorhr" + second, 0xFFFFFF00).putLong("checkedsamecolor" + second, 1)
                .putLong("checkednextalarm" + second, 1).putLong("checked" + second, 1).commit();
        // An alarm clock set an hour ahead. The second widget has checkednextalarm on, so its text
        // must end with this time as HH:mm.
        final long wakeUp = System.currentTimeMillis() + 3600000;
        ((AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE)).setAlarmClock(
                new AlarmManager.AlarmClockInfo(wakeUp, null), PendingIntent.getActivity(Phone.app(), 0, new Intent(), 0));

        Phone.fireAlarm(first);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        // The drawn time is taken between two clock snapshots, so the assertion accepts either
        // minute in case the minute turns while the alarms run.
        final Date before = new Date();
        Phone.fireAlarm(first);
        Phone.fireAlarm(second);
        final Date after = new Date();

        final String time = Phone.text(first, R.id.hours) + Phone.text(first, R.id.minutes);
        final SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        assertTrue(time, time.equals(clock.format(before)) || time.equals(clock.format(after)));
        final String other = Phone.text(first, R.id.other);
        // The battery temperature extra is in tenths of a degree Celsius, so 300 is 30.0°C. The
        // first widget has checkedbattempf set, so it shows 30×9/5+32 = 86.0°F.
        assertTrue(other, other.startsWith(new SimpleDateFormat("EEE, d MMM").format(after) + "  76% 86.0\u00B0F"));
        assertEquals(0xFFFF0000, color(first, R.id.hours));
        assertEquals(0xFF00FF00, color(first, R.id.minutes));
        assertEquals(0xFF0000FF, color(first, R.id.other));
        assertTrue(Phone.text(second, R.id.other).endsWith("76% 30.0\u00B0C  Alarm " + clock.format(new Date(wakeUp))));
        assertTrue(Phone.text(first, R.id.other).endsWith("\u00B0F"));
        // The second widget sets only colorhr, yet its minutes and other text take the same yellow
        // because checkedsamecolor is on.
        assertEquals(0xFFFFFF00, color(second, R.id.minutes));
        assertEquals(0xFFFFFF00, color(second, R.id.other));

        assertTrue(hasMinuteAlarm(first));
        new CountdownWidget().onDeleted(Phone.app(), new int[] {first});
        assertFalse(hasMinuteAlarm(first));
        assertTrue(hasMinuteAlarm(second));
    }

    /**
     * A matching alarm needs the action "update", this widget's id and a 60000 ms repeat interval;
     * an alarm for the widget that fails any of these checks does not count.
     */
    private static boolean hasMinuteAlarm(int widgetId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Phone.alarms().getScheduledAlarms()) {
            final Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("update".equals(intent.getAction()) && intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) == widgetId
                    && alarm.interval == 60000) return true;
        }
        return false;
    }

    private static int color(int widgetId, int viewId) {
        return ((TextView) Phone.widget(widgetId).findViewById(viewId)).getCurrentTextColor();
    }
}
