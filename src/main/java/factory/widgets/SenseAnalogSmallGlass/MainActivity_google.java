/*
 * Declares an activity with no behavior of its own beyond two class-wide raw ArrayList fields.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;

import java.util.ArrayList;

public class MainActivity_google extends Activity {

    private static ArrayList entriesA = new ArrayList();
    private static ArrayList entriesB = new ArrayList();
}
