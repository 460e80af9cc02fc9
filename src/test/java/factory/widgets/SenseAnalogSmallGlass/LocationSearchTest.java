package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherservice.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {
    private WeatherStandIn weatherService;
    private int widget;
    private FindWeatherLocation screen;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        weatherService = WeatherStandIn.start();
        widget = Phone.placeWidget();
        screen = Robolectric.buildActivity(FindWeatherLocation.class,
                new Intent(Phone.app(), FindWeatherLocation.class).putExtra("appWidgetId", widget)).setup().get();
    }

    @After
    public void tearDown() {
        weatherService.stop();
    }

    /** Searches as a person would and returns the pick list once it shows. */
    static AlertDialog search(FindWeatherLocation screen, String place) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.EditText01)).setText(place);
        screen.findViewById(R.id.Button01).performClick();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void pickedMatchIsShownStoredAndUsedByTheWidgetsNextWeather() throws Exception {
        final AlertDialog picker = search(screen, "par");
        assertEquals(1, shadowOf(picker).getItems().length);
        assertEquals("Paris, France=FRXX0076", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        assertEquals("Paris, France", ((TextView) screen.findViewById(R.id.TextViewLocation)).getText().toString());
        assertEquals("FRXX0076", ((TextView) screen.findViewById(R.id.TextViewCode)).getText().toString());
        assertEquals("FRXX0076", Phone.prefs().getString("weatherCode" + widget, null));
        assertEquals("Paris", Phone.prefs().getString("weatherName" + widget, null));

        Phone.prefs().edit().putLong("checkedweatherenabled" + widget, 1).commit();
        Phone.fireAlarm(widget);
        Phone.awaitWeather();
        assertEquals("16\u00B0", Phone.text(widget, R.id.weather_text2));

        screen.findViewById(R.id.wlclose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchWithoutMatchesShowsAnEmptyListAndStoresNothing() throws Exception {
        assertEquals(0, shadowOf(search(screen, "Atlantis")).getItems().length);
        assertFalse(Phone.prefs().contains("weatherCode" + widget));
    }
}
