/*
 * Exercises both forecast screens through the widget. Weather stored by one fetch is shown, and a
 * refresh fetches again and updates the widget and the preferences. A missing weather code raises
 * a toast, and an empty or missing sky code falls back to the skycode44 icon. A rule runs the
 * weather service around each test, and each test starts from Phone.reset().
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    @Rule
    public final ExternalResource weatherService = Phone.weatherService();

    @Before
    public void setUp() {
        Phone.reset();
    }

    @Test
    public void forecastScreenShowsTheStoredWeatherAndRefreshes() throws Exception {
        showsStoredWeatherRefreshesAndOpensTheMoon(0, ForecastActivity.class);
    }

    @Test
    public void alternateForecastScreenShowsTheStoredWeatherAndRefreshes() throws Exception {
        showsStoredWeatherRefreshesAndOpensTheMoon(1, ForecastActivityAlter.class);
    }

    /**
     * One scenario serves both screens. alter is written to forecastalter and picks which screen
     * the widget's weather tap opens: 0 for ForecastActivity and 1 for ForecastActivityAlter.
     */
    private static void showsStoredWeatherRefreshesAndOpensTheMoon(long alter, Class<? extends Activity> screenClass) throws Exception {
        final int widget = Phone.placeWidget();
        // Enables weather in Fahrenheit, with sunrise and sunset shown, for a fixed location code.
        Phone.prefs().edit().putLong("checkedweatherenabled" + widget, 1).putLong("checkedweathertempf" + widget, 1)
                .putLong("forecastalter" + widget, alter).putLong("sunsetriseshow" + widget, 1)
                .putString("weatherCode" + widget, "USWA0395").commit();
        // The first alarm fetches and stores the weather in F, and awaitWeather holds the test
        // until the weather has been stored.
        Phone.fireAlarm(widget);
        Phone.awaitWeather();
        // In C from now on; the weather stored in F stays until the next fetch.
        Phone.prefs().edit().putLong("checkedweathertempf" + widget, 0).commit();
        // The second alarm redraws with the C setting but with the stored F reading, so the screen
        // below still shows 52°.
        Phone.fireAlarm(widget);

        Phone.widget(widget).findViewById(R.id.weather).performClick();
        final Intent tap = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(screenClass.getName(), tap.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(screenClass, tap).setup().get();
        assertEquals("Seattle, United States\nLight Rain 52\u00B0", text(screen, R.id.text_current));
        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Day 1 is titled with tomorrow's short weekday in the default locale.
        assertEquals(new SimpleDateFormat("EEE").format(tomorrow.getTime()), text(screen, R.id.title_day1));
        assertTrue(text(screen, R.id.text_day4).contains("Light Rain"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sunriseset).getVisibility());
        assertTrue(text(screen, R.id.sunriseset).matches("Sunrise: \\d\\d:\\d\\d\nSunset: \\d\\d:\\d\\d"));

        screen.findViewById(R.id.refreshforecast).performClick();
        // The refresh fetches on a background thread. This loop polls up to 100 times with 50 ms
        // waits, about five seconds, and idles the main looper so that the result can reach the
        // view.
        for (int i = 0; i < 100 && !text(screen, R.id.text_current).endsWith(" 11\u00B0"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The refetch uses C: (52 − 32) × 5/9 ≈ 11.1, shown as 11°.
        assertEquals("Seattle, United States\nLight Rain 11\u00B0", text(screen, R.id.text_current));
        // The refresh also updates the widget and stores the values in weatherValues, starting
        // with the current temperature.
        Phone.runStartedServices();
        assertEquals("11\u00B0", Phone.text(widget, R.id.weather_text2));
        assertTrue(Phone.prefs().getString("weatherValues", "").startsWith("11="));

        screen.findViewById(R.id.launchmoon).performClick();
        assertEquals(Moontoday.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensWithoutAWeatherCodeSaySo() {
        for (Class<? extends Activity> screenClass : List.of(ForecastActivity.class, ForecastActivityAlter.class)) {
            ShadowToast.reset();
            withoutWeatherCode(screenClass);
            assertTrue(ShadowToast.showedToast("no weather code found"));
        }
    }

    @Test
    public void emptyOrMissingSkyCodeFallsBackToItsIcon() {
        // Five forecasts: days 0, 3 and 4 have code 32, day 1 has an empty code and day 2 has
        // none.
        final List<Map<String, String>> forecasts = new ArrayList<Map<String, String>>();
        for (int day = 0; day < 5; day++) {
            final Map<String, String> forecast = new HashMap<String, String>();
            if (day != 2) forecast.put("skycodeday", day == 1 ? "" : "32");
            forecasts.add(forecast);
        }
        // These static location fields are set on both classes before their updaters run.
        ForecastActivity.latitude = ForecastActivityAlter.latitude = "48.86";
        ForecastActivity.longitude = ForecastActivityAlter.longitude = "2.35";
        ForecastActivity.timeZone = ForecastActivityAlter.timeZone = "1";
        final ForecastActivity screen = withoutWeatherCode(ForecastActivity.class);
        screen.forecasts = forecasts;
        // Only ForecastActivity gets a current sky code, so on the alternate screen the current
        // icon also falls back.
        screen.skyCode = "32";
        screen.skyText = "Sunny";
        new ForecastUpdateRunnable(screen).run();
        final ForecastActivityAlter alter = withoutWeatherCode(ForecastActivityAlter.class);
        alter.forecasts = forecasts;
        alter.skyText = "Sunny";
        new ForecastUpdater(alter).run();
        for (Activity each : List.of(screen, alter)) {
            // weather_day1 and weather_day2 show the fallback for the empty and the missing code,
            // and weather_day3 shows the icon for code 32.
            assertEquals(R.drawable.skycode44, icon(each, R.id.weather_day1));
            assertEquals(R.drawable.skycode44, icon(each, R.id.weather_day2));
            assertEquals(R.drawable.skycode32, icon(each, R.id.weather_day3));
        }
        assertEquals(R.drawable.skycode44, icon(alter, R.id.weather_current));
    }

    private static <T extends Activity> T withoutWeatherCode(Class<T> screenClass) {
        // Opens a screen with the WEATHER_CODE_EMPTY code and the F symbol, which is the case that
        // shows the no weather code toast.
        return Robolectric.buildActivity(screenClass, new Intent(Phone.app(), screenClass)
                .putExtra("weatherCode", "WEATHER_CODE_EMPTY").putExtra("wsymbol", "F")).setup().get();
    }

    private static int icon(Activity screen, int id) {
        // Reads the resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
