/*
 * Click handler that sets the activity's result to RESULT_CANCELED and finishes it, so a caller
 * that started it for a result sees a cancel.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.view.View;

final class CancelClickListener
  implements View.OnClickListener
{
  final MoonPhaseList activity;

  CancelClickListener(MoonPhaseList activity)
  {
      this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.setResult(Activity.RESULT_CANCELED);
    this.activity.finish();
  }
}
