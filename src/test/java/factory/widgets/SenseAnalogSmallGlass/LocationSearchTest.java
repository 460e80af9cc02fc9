/*
 * Covers FindWeatherLocation for one placed widget. The tests search through the weather service,
 * pick a match, store its code and name for the widget, and check that the widget's next weather
 * uses that code. They also cover a search that matches nothing.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {
    @Rule
    public final ExternalResource weatherService = Phone.weatherService();
    private int widget;
    private FindWeatherLocation screen;

    @Before
    public void setUp() {
        Phone.reset();
        widget = Phone.placeWidget();
        // The widget id, passed as appWidgetId, is the suffix of the keys that the pick is stored
        // under.
        screen = Robolectric.buildActivity(FindWeatherLocation.class,
                new Intent(Phone.app(), FindWeatherLocation.class).putExtra("appWidgetId", widget)).setup().get();
    }

    @Test
    public void pickedMatchIsShownStoredAndUsedByTheWidgetsNextWeather() throws Exception {
        assertTrue(screen.findViewById(R.id.Button01).getHeight() > 0);
        final AlertDialog picker = Phone.search(screen, "par");
        assertEquals(1, shadowOf(picker).getItems().length);
        // Each item reads name=code, the format that WeatherLocator builds.
        assertEquals("Paris, France=FRXX0076", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        // Picking splits the item at = into the shown name and code; the stored name keeps only
        // the text before the comma, Paris.
        assertEquals("Paris, France", ((TextView) screen.findViewById(R.id.TextViewLocation)).getText().toString());
        assertEquals("FRXX0076", ((TextView) screen.findViewById(R.id.TextViewCode)).getText().toString());
        assertEquals("FRXX0076", Phone.prefs().getString("weatherCode" + widget, null));
        assertEquals("Paris", Phone.prefs().getString("weatherName" + widget, null));

        // Weather is switched on directly in the preferences, so the alarm fetches for the stored
        // code.
        Phone.prefs().edit().putLong("checkedweatherenabled" + widget, 1).commit();
        Phone.fireAlarm(widget);
        Phone.awaitWeather();
        assertEquals("16\u00B0", Phone.text(widget, R.id.weather_text2));

        screen.findViewById(R.id.wlclose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchWithoutMatchesShowsAnEmptyListAndStoresNothing() throws Exception {
        assertEquals(0, shadowOf(Phone.search(screen, "Atlantis")).getItems().length);
        assertFalse(Phone.prefs().contains("weatherCode" + widget));
    }
}
