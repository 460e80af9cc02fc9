/*
 * Checks that the app's launcher entry opens InfoActivity. The activity loads the bundled info
 * page into a WebView that uses InfoWebViewClient, keeps further page links inside the same view
 * and closes on its button.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Test
    public void launcherEntryShowsTheInfoPageAndTheButtonClosesIt() throws Exception {
        final Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        assertEquals(InfoActivity.class.getName(), launch.getComponent().getClassName());
        final InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, launch).setup().get();

        final WebView page = (WebView) screen.findViewById(R.id.wv);
        assertEquals("file:///android_asset/info.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient() instanceof InfoWebViewClient);
        assertTrue(new String(screen.getAssets().open("info.html").readAllBytes(), "UTF-8").contains("Placing the widget"));
        // Returning true means the client handled the link itself, and the view's last URL shows
        // that the link was loaded in place.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/other.html"));
        assertEquals("file:///android_asset/other.html", shadowOf(page).getLastLoadedUrl());

        screen.findViewById(R.id.bthelpfin).performClick();
        assertTrue(screen.isFinishing());
    }
}
