/*
 * Click handler that finishes the info activity it was built with.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.view.View;

final class InfoCloseListener
        implements View.OnClickListener
{
    final InfoActivity activity;

    InfoCloseListener(InfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.finish();
    }
}
