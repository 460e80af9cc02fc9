/*
 * Drives CountdownConfiguration for a newly placed widget. The tests cover its start state from
 * intent extras, picking a colour and saving with OK. They also cover refusing an empty update
 * interval, cancelling, and starting the app pickers and the location search with the widget's id.
 * Saved values are keyed by name plus widget id, and the widget redraws once the started services
 * run.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    private int widget;

    @Before
    public void setUp() {
        Phone.reset();
        widget = Phone.placeWidget();
    }

    /**
     * Builds the screen from the given extras, pointed at this class and carrying the widget id,
     * so each test sets only the extras it needs.
     */
    private CountdownConfiguration open(Intent extras) {
        return Robolectric.buildActivity(CountdownConfiguration.class,
                extras.setClass(Phone.app(), CountdownConfiguration.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
    }

    @Test
    public void screenShowsItsExtrasStoresAPickedColourAndOkRedrawsTheWidget() {
        // The types matter: the checkbox and colour extras are longs and the interval is an int,
        // matching how OK stores them (getLong for the check keys, getInt for
        // weatherUpdatedtimer).
        final CountdownConfiguration screen = open(new Intent().putExtra("checkedmoonphase", 1L)
                .putExtra("colwheelmin", 0xFF00FF00L).putExtra("weatherUpdatedtimer", 30));
        assertTrue(((CheckBox) screen.findViewById(R.id.checkmoonphase)).isChecked());
        // check1 gets no extra here, so it starts unchecked.
        assertFalse(((CheckBox) screen.findViewById(R.id.check1)).isChecked());
        assertEquals("30", ((EditText) screen.findViewById(R.id.EditTextUpdateInterval)).getText().toString());
        assertEquals(0xFF00FF00, ((ColorDrawable) screen.findViewById(R.id.TextView02).getBackground()).getColor());

        // Button01 opens the colour dialog for the hours, and its value bar must be laid out with
        // a non-zero height before the bars are set.
        screen.findViewById(R.id.Button01).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.value.getHeight() > 0);
        // Hue 240 with saturation and value at 100 is expected to give opaque blue, 0xFF0000FF. It
        // is stored under colorhr plus the widget id and shown as the swatch for the hours.
        picker.hue.setProgress(240);
        picker.saturation.setProgress(100);
        picker.value.setProgress(100);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF0000FF, Phone.prefs().getInt("colorhr" + widget, 0));
        assertEquals(0xFF0000FF, ((ColorDrawable) screen.findViewById(R.id.TextView01).getBackground()).getColor());

        ((CheckBox) screen.findViewById(R.id.check1)).setChecked(true);
        // OK writes each setting: check1 as 1, the moon phase flag carried over from the extras
        // and the interval as 30. Weather is written as 0 because its box was never ticked; the
        // default of 1 in the assertion proves that a write happened.
        screen.findViewById(R.id.okbutton).performClick();
        assertEquals(1, Phone.prefs().getLong("checked" + widget, 0));
        assertEquals(1, Phone.prefs().getLong("checkedmoonphase" + widget, 0));
        assertEquals(0, Phone.prefs().getLong("checkedweatherenabled" + widget, 1));
        assertEquals(30, Phone.prefs().getInt("weatherUpdatedtimer" + widget, 0));
        // The result carries RESULT_OK and the widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());

        // Running the started services lets the widget redraw with the new hour colour and the
        // moon line.
        Phone.runStartedServices();
        assertEquals(0xFF0000FF, ((TextView) Phone.widget(widget).findViewById(R.id.hours)).getCurrentTextColor());
        assertTrue(Phone.text(widget, R.id.moon).startsWith("Moon "));
    }

    @Test
    public void emptyIntervalKeepsTheScreenAndCancelLeavesItCanceled() {
        final CountdownConfiguration screen = open(new Intent());
        ((EditText) screen.findViewById(R.id.EditTextUpdateInterval)).setText("");
        // An empty interval must block saving: the screen stays open, a toast asks for minutes,
        // and no checked key is written.
        screen.findViewById(R.id.okbutton).performClick();
        assertFalse(screen.isFinishing());
        assertTrue(ShadowToast.showedToast("Enter the weather update interval in minutes"));
        assertFalse(Phone.prefs().contains("checked" + widget));

        screen.findViewById(R.id.cancelbutton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void buttonsOpenTheAppPickersAndTheLocationSearchForThisWidget() {
        // These are stored before the screen opens, so the location button can pass them on in its
        // intent.
        Phone.prefs().edit().putString("weatherCode" + widget, "FRXX0076").putString("weatherName" + widget, "Paris").commit();
        final CountdownConfiguration screen = open(new Intent());
        // Each button starts its target with this widget's id; the location search gets the id
        // under appWidgetId rather than under the AppWidgetManager key.
        screen.findViewById(R.id.btlauncher).performClick();
        final Intent hours = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppLauncher.class.getName(), hours.getComponent().getClassName());
        assertEquals(widget, hours.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        screen.findViewById(R.id.btlauncherMins).performClick();
        final Intent minutes = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppLauncherMins.class.getName(), minutes.getComponent().getClassName());
        assertEquals(widget, minutes.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        screen.findViewById(R.id.btnweatherlocation).performClick();
        final Intent location = shadowOf(screen).getNextStartedActivity();
        assertEquals(FindWeatherLocation.class.getName(), location.getComponent().getClassName());
        assertEquals(widget, location.getIntExtra("appWidgetId", -1));
        assertEquals("FRXX0076", location.getStringExtra("weatherCode"));
        assertEquals("Paris", location.getStringExtra("weatherName"));
    }
}
