/*
 * Turns resolved launcher activities into list rows. The superclass inflates or reuses a one-line
 * TextView per row, and getView replaces its text with the app's label and puts the app's icon at
 * its left.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each app of the picker with its label and icon.
 */
class AppListAdapter extends ArrayAdapter<ResolveInfo> {
    private final PackageManager packageManager;

    AppListAdapter(final Context context, final List<ResolveInfo> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
        packageManager = context.getPackageManager();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The cast holds because simple_list_item_1 is a lone TextView; the text the superclass
        // sets from the item's toString is replaced on the next lines.
        final TextView view = (TextView) super.getView(position, convertView, parent);
        final ResolveInfo info = getItem(position);
        view.setText(info.loadLabel(packageManager));
        view.setCompoundDrawablesWithIntrinsicBounds(info.loadIcon(packageManager), null, null, null);
        return view;
    }
}
