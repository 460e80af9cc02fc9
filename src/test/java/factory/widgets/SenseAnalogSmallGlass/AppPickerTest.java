/*
 * Checks the widget's two app pickers, one for the hours and one for the minutes. Two launcher
 * apps are registered, and one of them is chosen and confirmed in each picker. After an alarm
 * redraws the widget, tapping its hours and its minutes starts the apps chosen for them.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {

    @Before
    public void setUp() {
        Phone.reset();
        // Both apps answer the same launcher intent, so each picker lists them next to this app's
        // own entry.
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(launcher, app("org.example.clock", "Clock"));
        shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(launcher, app("org.example.calendar", "Calendar"));
    }

    /**
     * Builds a launcher entry whose activity class is the package name plus .Main, which is the
     * name the test expects in the started intent. Its label is the text that the picker rows
     * show.
     */
    private static ResolveInfo app(String packageName, String label) {
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /** Picks the app with the label; the list holds the two apps and this app's own launcher entry. */
    private static void choose(Class<? extends ListActivity> picker, int widget, String label) throws InterruptedException {
        final ListActivity screen = Robolectric.buildActivity(picker,
                new Intent(Phone.app(), picker).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)).setup().get();
        // The list adapter is set asynchronously. This loop polls up to 100 times with 20 ms
        // waits, about two seconds, and idles the main looper so that posted work runs.
        for (int i = 0; i < 100 && screen.getListAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, screen.getListAdapter().getCount());
        int position = 0;
        // Finds the row by its rendered text rather than by a fixed position.
        while (!label.equals(((TextView) screen.getListAdapter().getView(position, null, screen.getListView())).getText().toString())) {
            position++;
        }
        // Clicking a row opens a confirmation dialog; its positive button saves the choice, and
        // idling the looper runs the posted work, after which the picker is finishing.
        shadowOf(screen.getListView()).performItemClick(position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hoursAndMinutesTapsStartTheAppsChosenForThem() throws Exception {
        final int widget = Phone.placeWidget();
        choose(AppLauncher.class, widget, "Clock");
        choose(AppLauncherMins.class, widget, "Calendar");

        // The alarm redraws the widget so that its hours and minutes views carry the click actions
        // for the saved apps.
        Phone.fireAlarm(widget);
        Phone.widget(widget).findViewById(R.id.hours).performClick();
        assertEquals("org.example.clock.Main", shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
        Phone.widget(widget).findViewById(R.id.minutes).performClick();
        assertEquals("org.example.calendar.Main", shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
