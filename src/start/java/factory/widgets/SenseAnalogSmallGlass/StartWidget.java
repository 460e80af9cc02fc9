/*
 * Runs the widget end to end on Robolectric for the place given by the place system property. It
 * starts a local weather service and places a widget, then opens the configure activity that the
 * provider info names. It searches for and picks a location, enables weather and presses OK.
 * Finally it fires the widget's alarm, waits for the weather and prints each visible, non-empty
 * text of the widget, stopping the service in the finally block.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherservice.WeatherStandIn;

/**
 * The start command (mvn -Pstart test -Dplace=NAME): the app on Robolectric as its host, with the
 * weather stand-in. It does the launcher's and the phone's part and prints what the widget shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWidget {

    @Test
    public void start() throws Exception {
        // Without -Dplace the search uses Paris.
        final String place = System.getProperty("place", "Paris");
        final WeatherStandIn weatherService = WeatherStandIn.start();
        try {
            // The phone's battery broadcast, which the widget's service picks up.
            Phone.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_TEMPERATURE, 291));

            // The launcher places the widget and opens the configure activity that its info names.
            final int widget = Phone.placeWidget();
            // The loop steps through the provider XML until the appwidget-provider start tag;
            // events that are not tags have no name, hence the null check.
            final XmlResourceParser info = Phone.app().getResources().getXml(R.xml.countdownwidget_info);
            while (info.getName() == null || !info.getName().equals("appwidget-provider")) info.next();
            // The configure attribute is read in the Android namespace and must name an Activity
            // subclass, or asSubclass throws ClassCastException; the later cast also requires it
            // to be CountdownConfiguration.
            final Class<? extends Activity> configure = Class.forName(
                    info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure")).asSubclass(Activity.class);
            final CountdownConfiguration configuration = (CountdownConfiguration) Robolectric.buildActivity(configure,
                    new Intent(Phone.app(), configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();

            configuration.findViewById(R.id.btnweatherlocation).performClick();
            // The location button only records the FindWeatherLocation intent, so the finder is
            // built from the captured intent.
            final FindWeatherLocation finder = Robolectric.buildActivity(FindWeatherLocation.class,
                    shadowOf(configuration).getNextStartedActivity()).setup().get();
            final ShadowAlertDialog picker = shadowOf(Phone.search(finder, place));
            // No match ends the run early; the finally block still stops the service.
            if (picker.getItems().length == 0) {
                System.out.println("No location found for \"" + place + "\".");
                return;
            }
            // Picking the first match stores its location for this widget, which the weather fetch
            // after the alarm relies on.
            picker.clickOnItem(0);
            finder.findViewById(R.id.wlclose).performClick();

            ((CheckBox) configuration.findViewById(R.id.checkweatherenable)).setChecked(true);
            configuration.findViewById(R.id.okbutton).performClick();

            // The alarm drives the widget's update, and printing waits until awaitWeather returns,
            // so the fetched weather can appear in the output.
            Phone.fireAlarm(widget);
            Phone.awaitWeather();
            System.out.println("The widget shows:");
            print(Phone.widget(widget));
        } finally {
            weatherService.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints, indented, each text view with non-empty text; a
     * view that is not VISIBLE is skipped together with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
