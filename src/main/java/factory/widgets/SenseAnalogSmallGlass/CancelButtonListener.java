/*
 * Handles the configuration's cancel click by finishing the held activity; it sets no result of
 * its own and stores nothing.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

/**
 * Closes the configuration; its result stays RESULT_CANCELED.
 */
final class CancelButtonListener implements View.OnClickListener {
    final CountdownConfiguration activity;

    CancelButtonListener(final CountdownConfiguration activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
