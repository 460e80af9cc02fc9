/*
 * Click handler that starts a new moon-phase list activity for a result and then finishes the
 * current one, so the new instance takes its place.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.Intent;
import android.view.View;

final class MoonPhaseListClickListener
  implements View.OnClickListener
{
  final MoonPhaseList activity;

  MoonPhaseListClickListener(MoonPhaseList activity)
  {
      this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(this.activity, MoonPhaseList.class);
    this.activity.startActivityForResult(intent, 0);
    this.activity.finish();
  }
}
