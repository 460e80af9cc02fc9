package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    @Rule
    public final ExternalResource weatherService = Phone.weatherService();

    @Before
    public void setUp() {
        Phone.reset();
    }

    @Test
    public void widgetShowsAndStoresTheWeatherOfItsLocationInTheChosenUnit() throws Exception {
        final int widget = Phone.placeWidget();
        // Fahrenheit on, and a location code the weather server is expected to answer for.
        Phone.prefs().edit().putLong("checkedweatherenabled" + widget, 1).putLong("checkedweathertempf" + widget, 1)
                .putString("weatherCode" + widget, "USWA0395").commit();

        Phone.fireAlarm(widget);
        // The fetch runs as an AsyncTask; wait for it, then run the redraw it asks for.
        Phone.awaitWeather();
        assertEquals("52\u00B0", Phone.text(widget, R.id.weather_text2));
        assertEquals("H:54\u00B0 L:46\u00B0", Phone.text(widget, R.id.weather_text));
        final ImageView icon = (ImageView) Phone.widget(widget).findViewById(R.id.weather_image);
        assertEquals(R.drawable.skycode11, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The stored form starts "temp=skycode=text=".
        assertTrue(Phone.prefs().getString("weatherValues", "").startsWith("52=11=Light Rain="));
        assertEquals(0, CountdownService.weatherStatus);

        // In C, once the interval has passed.
        Phone.prefs().edit().putLong("checkedweathertempf" + widget, 0).putLong("weatherFetchTime", 0).commit();
        Phone.fireAlarm(widget);
        Phone.awaitWeather();
        // 52 °F gives round((52 − 32) × 5 / 9) = round(11.1) = 11; the high of 54 gives 12 and the
        // low of 46 gives 8.
        assertEquals("11\u00B0", Phone.text(widget, R.id.weather_text2));
        assertEquals("H:12\u00B0 L:8\u00B0", Phone.text(widget, R.id.weather_text));
    }

    @Test
    public void unknownLocationLeavesTheWidgetWithoutWeatherAndTheFetchDue() throws Exception {
        final int widget = Phone.placeWidget();
        // A code the weather server is expected not to list, so it answers an empty
        // <weatherdata/>.
        Phone.prefs().edit().putLong("checkedweatherenabled" + widget, 1)
                .putString("weatherCode" + widget, "XXXX0000").commit();

        Phone.fireAlarm(widget);
        Phone.awaitWeather();
        assertEquals(View.GONE, Phone.widget(widget).findViewById(R.id.weather).getVisibility());
        // Nothing is stored, so the next alarm fetches again.
        assertNull(Phone.prefs().getString("weatherValues", null));
        assertEquals(1, CountdownService.weatherStatus);
    }
}
