/*
 * Checks the moon screens against MoonCalculator. The tests cover the phase list opened from the
 * widget's moon line, today's age and illumination, and the month calendar. They also cover number
 * formatting under a German locale and the phase list's buttons. Illumination from MoonCalculator
 * carries a sign, negative for waning, so the tests compare its absolute value.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MoonTest {

    @Before
    public void setUp() {
        Phone.reset();
    }

    @Test
    public void phaseListFromTheWidgetsMoonLineHoldsTheComingPhasesInDateOrder() throws Exception {
        final int widget = Phone.placeWidget();
        // Turns the moon phase line on before the alarm draws the widget.
        Phone.prefs().edit().putLong("checkedmoonphase" + widget, 1).commit();
        Phone.fireAlarm(widget);
        Phone.widget(widget).findViewById(R.id.moon).performClick();
        final Intent tap = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(MoonPhaseList.class.getName(), tap.getComponent().getClassName());

        final ListAdapter rows = ((ListView) Robolectric.buildActivity(MoonPhaseList.class, tap).setup().get()
                .findViewById(R.id.moonphases)).getAdapter();
        // Rows read "Phase: EEE d MMM yyyy" and are parsed back to dates in the default locale.
        assertTrue(rows.getCount() >= 4);
        final SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yyyy");
        final Calendar day = Calendar.getInstance();
        // Starting from the epoch, each date must come strictly after the one before it, so the
        // list is in date order with no repeats.
        Date previous = new Date(0);
        for (int i = 0; i < rows.getCount(); i++) {
            final String[] row = rows.getItem(i).toString().split(": ");
            day.setTime(format.parse(row[1]));
            assertTrue(day.getTime().after(previous));
            previous = day.getTime();
            final double illumination = Math.abs(MoonCalculator.moonIllumination(
                    day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
            // A Full Moon row must be over 97% lit and a New Moon row under 3%; other phase names
            // are checked only for date order.
            if (row[0].equals("Full Moon")) assertTrue(row[1] + " " + illumination, illumination > 97);
            if (row[0].equals("New Moon")) assertTrue(row[1] + " " + illumination, illumination < 3);
        }
    }

    @Test
    public void todayAndCalendarShowWhatMoonCalculatorGives() {
        final Calendar today = Calendar.getInstance();
        final int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH), day = today.get(Calendar.DAY_OF_MONTH);
        final double illumination = MoonCalculator.moonIllumination(year, month, day);
        // Today's screen is expected to show the age, the absolute illumination, and Waning for a
        // negative value or Waxing otherwise.
        final String text = ((TextView) Robolectric.buildActivity(Moontoday.class).setup().get()
                .findViewById(R.id.moontodaytext)).getText().toString();
        assertEquals("Moon age: " + MoonCalculator.moonAgeText(year, month, day) + "\nIllumination: "
                + Math.abs(illumination) + "%\n" + (illumination < 0 ? "Waning" : "Waxing"), text);

        final ListAdapter days = ((ListView) Robolectric.buildActivity(Mooncalendar.class).setup().get()
                .findViewById(R.id.moondays)).getAdapter();
        // There is one row for each day of the current month, so 30 rows in a 30-day month, and
        // the first row ends with the age in days and the illumination for day 1.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), days.getCount());
        assertTrue(days.getItem(0).toString().endsWith(": " + MoonCalculator.moonAgeDays(year, month, 1) + " d, "
                + Math.abs(MoonCalculator.moonIllumination(year, month, 1)) + "%"));
    }

    @Test
    @Config(qualifiers = "de")
    public void todayShowsTheIlluminationUnderADecimalCommaLocale() {
        // Under de the illumination must still show a dot or no decimal part, as the regex
        // demands.
        final String text = ((TextView) Robolectric.buildActivity(Moontoday.class).setup().get()
                .findViewById(R.id.moontodaytext)).getText().toString();
        assertTrue(text, text.matches("(?s).*\nIllumination: \\d+(\\.\\d+)?%\n.*"));
    }

    @Test
    public void eachButtonOfTheListOpensItsScreenOrClosesTheList() {
        // Buttons and screens pair by index. Each of the three buttons starts its screen and
        // finishes the list; reload starts MoonPhaseList again.
        final int[] buttons = {R.id.btmoontoday, R.id.btmooncalendar, R.id.btmoonreload};
        final Class<?>[] screens = {Moontoday.class, Mooncalendar.class, MoonPhaseList.class};
        for (int i = 0; i < buttons.length; i++) {
            final MoonPhaseList list = Robolectric.buildActivity(MoonPhaseList.class).setup().get();
            list.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            assertTrue(list.isFinishing());
        }
        final MoonPhaseList list = Robolectric.buildActivity(MoonPhaseList.class).setup().get();
        // Close only finishes the list, with RESULT_CANCELED.
        list.findViewById(R.id.btmoonclose).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }
}
