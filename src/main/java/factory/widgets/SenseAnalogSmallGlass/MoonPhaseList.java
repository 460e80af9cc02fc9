package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The dates of the coming new, first-quarter, full and last-quarter moons, with buttons to the
 * other moon screens.
 */
public class MoonPhaseList extends Activity {
    static final String[] PHASES = {"New Moon", "First Quarter", "Full Moon", "Last Quarter"};
    /** The whole moon age in days from which each phase counts; the new moon is where the age starts again. */
    private static final int[] PHASE_AGES = {0, 7, 14, 22};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moonphaselist);

        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // Hidden until AdLoadedListener gets a loaded ad.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdLoadedListener(this, adView));

        ((ListView) findViewById(R.id.moonphases)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comingPhases()));

        findViewById(R.id.btmoontoday).setOnClickListener(new MoontodayClickListener(this));
        findViewById(R.id.btmooncalendar).setOnClickListener(new MooncalendarClickListener(this));
        findViewById(R.id.btmoonreload).setOnClickListener(new MoonPhaseListClickListener(this));
        findViewById(R.id.btmoonclose).setOnClickListener(new CancelClickListener(this));
    }

    /** Each phase in the next 30 days, as "Full Moon: Thu 24 Dec 2026", in date order. */
    private static List<String> comingPhases() {
        // Day and month names follow the device locale.
        final SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yyyy");
        final List<String> rows = new ArrayList<String>();
        final Calendar day = Calendar.getInstance();
        // Starting from yesterday lets a phase that begins today be seen against the day before.
        day.add(Calendar.DAY_OF_MONTH, -1);
        int previous = ageOf(day);
        // 30 days is slightly longer than one lunar cycle, so a phase can appear twice.
        for (int i = 0; i < 30; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            final int age = ageOf(day);
            for (int p = 0; p < PHASES.length; p++) {
                // The new moon is where the age drops back. Every other phase is found where the
                // age reaches its threshold: 13 then 14 lists Full Moon. A jump from 6 to 8 still
                // crosses 7.
                if (p == 0 ? age < previous : previous < PHASE_AGES[p] && age >= PHASE_AGES[p])
                    rows.add(PHASES[p] + ": " + format.format(day.getTime()));
            }
            previous = age;
        }
        return rows;
    }

    private static int ageOf(Calendar day) {
        return MoonCalculator.moonAgeDays(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }
}
