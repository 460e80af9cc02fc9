package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
                .putInt("colorhr" + second, 0xFFFFFF00).putLong("checkedsamecolor" + second, 1).commit();

        Phone.fireAlarm(first);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        Phone.fireAlarm(first);
        Phone.fireAlarm(second);

        final Date now = new Date();
        assertEquals(new SimpleDateFormat("HH").format(now), Phone.text(first, R.id.hours));
        assertEquals(new SimpleDateFormat(":mm").format(now), Phone.text(first, R.id.minutes));
        final String other = Phone.text(first, R.id.other);
        assertTrue(other, other.startsWith(new SimpleDateFormat("EEE, d MMM").format(now) + "  76% 86.0\u00B0F"));
        assertEquals(0xFFFF0000, color(first, R.id.hours));
        assertEquals(0xFF00FF00, color(first, R.id.minutes));
        assertEquals(0xFF0000FF, color(first, R.id.other));
        assertTrue(Phone.text(second, R.id.other).contains("76% 30.0\u00B0C"));
        assertEquals(0xFFFFFF00, color(second, R.id.minutes));
        assertEquals(0xFFFFFF00, color(second, R.id.other));

        assertEquals(2, Phone.alarms().getScheduledAlarms().size());
        new CountdownWidget().onDeleted(Phone.app(), new int[] {first});
        assertEquals(1, Phone.alarms().getScheduledAlarms().size());
    }

    private static int color(int widgetId, int viewId) {
        return ((TextView) Phone.widget(widgetId).findViewById(viewId)).getCurrentTextColor();
    }
}
