package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Today's moon: its age, its illumination, and whether it is waxing or waning.
 */
public class Moontoday extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moontoday);

        final Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January reaches MoonCalculator as 0. Only the date is
        // used, so the time of day never changes the figures. Zero illumination counts as waxing.
        final int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH), day = today.get(Calendar.DAY_OF_MONTH);
        // A negative illumination is a waning moon.
        final double illumination = MoonCalculator.moonIllumination(year, month, day);
        ((TextView) findViewById(R.id.moontodaytext)).setText("Moon age: " + MoonCalculator.moonAgeText(year, month, day)
                + "\nIllumination: " + Math.abs(illumination) + "%\n" + (illumination < 0 ? "Waning" : "Waxing"));
    }
}
