/*
 * Builds one row per day of the current month, from day 1 to the month's actual last day, and
 * shows them in a plain list. Each row holds the date, the moon age in whole days and the
 * illumination without its sign, all taken from MoonCalculator for that year, month and day.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each day of this month with its moon age in days and its illumination.
 */
public class Mooncalendar extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mooncalendar);

        final Calendar day = Calendar.getInstance();
        final int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH);
        final SimpleDateFormat format = new SimpleDateFormat("EEE d MMM");
        final List<String> rows = new ArrayList<String>();
        // getActualMaximum gives 28 to 31 for this month; setting only the day leaves the year and
        // month unchanged, so every row stays in the current month.
        for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            rows.add(format.format(day.getTime()) + ": " + MoonCalculator.moonAgeDays(year, month, d) + " d, "
                    + Math.abs(MoonCalculator.moonIllumination(year, month, d)) + "%");
        }
        ((ListView) findViewById(R.id.moondays)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
