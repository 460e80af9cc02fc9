package factory.widgets.SenseAnalogSmallGlass;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The list of AppLauncherMins, drawn as AppListAdapter draws it.
 */
final class AppListAdapterMins extends AppListAdapter {
    /**
     * Adds no behaviour; rows look exactly as AppListAdapter draws them.
     */
    AppListAdapterMins(final Context context, final List<ResolveInfo> apps) {
        super(context, apps);
    }
}
