/*
 * Click handler that moves from the moon-phase list to the moon calendar screen by starting it for
 * a result and then finishing the list.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.Intent;
import android.view.View;

final class MooncalendarClickListener
  implements View.OnClickListener
{
  final MoonPhaseList activity;

  MooncalendarClickListener(MoonPhaseList activity)
  {
      this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, Mooncalendar.class);
    this.activity.startActivityForResult(intent, 0);
    this.activity.finish();
  }
}
