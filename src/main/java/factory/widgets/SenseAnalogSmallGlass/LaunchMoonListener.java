/*
 * Click handler of the alternate forecast screen; each click starts Moontoday through an explicit
 * intent that uses that screen as its context.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.Intent;
import android.view.View;

/**
 * Opens the Moontoday screen from the alternate forecast screen.
 */
final class LaunchMoonListener implements View.OnClickListener {
    final ForecastActivityAlter activity;

    LaunchMoonListener(final ForecastActivityAlter activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.startActivity(new Intent(activity, Moontoday.class));
    }
}
