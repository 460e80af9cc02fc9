/*
 * Lets the user pick an installed app from a list and launch it, using the Mins set of helper
 * classes. onCreate reads the widget id and shows a spinner dialog. It then starts a
 * LoadAppsTaskMins thread that is given this activity, while LoadAppsHandler is created with the
 * activity as its handler. onListItemClick reads the adapter directly, so the adapter must be set
 * before any click. A click builds an explicit launcher intent and shows a dialog whose Ok button
 * gives the component and intent to a LaunchClickListenerMins.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class AppLauncherMins extends ListActivity {

    PackageManager packageManager = null;
    List apps = null;
    AppListAdapterMins adapter = null;
    Context context = this;
    ProgressDialog progressDialog = null;

    int widgetId;

    Handler handler = new LoadAppsHandler(this);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applauncher);


        Intent launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        // Requires the launching intent to carry extras, because getExtras returns null otherwise.
        // An absent id becomes INVALID_APPWIDGET_ID.
        widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        packageManager = getPackageManager();

        // Indeterminate spinner, kept in a field so code outside this method can reach it.
        progressDialog = ProgressDialog.show(AppLauncherMins.this, "Getting list of applications ", "please wait....", true);
        // The thread runs the load in the background, and onCreate does not wait for it.
        Thread t = new LoadAppsTaskMins(this);
        t.start();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ResolveInfo info = adapter.getItem(position);

        ActivityInfo activityInfo = info.activityInfo;

        // The component names the exact activity that was picked.
        ComponentName myComponentName = new ComponentName(activityInfo.applicationInfo.packageName,
                activityInfo.name);

        Intent myintent = new Intent(Intent.ACTION_MAIN);
        myintent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The flags open the app in a new task, or reset its existing task, the way a home
        // launcher does.
        myintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        myintent.setComponent(myComponentName);

        // Any CharSequence label is turned into a String.
        String selItem = info.activityInfo.applicationInfo
            .loadLabel(getPackageManager()).toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(AppLauncherMins.this);
        builder.setTitle("Selected Item");
        builder.setMessage("Selected Item is \n" + selItem);
        // The launch is handed to the listener and happens only when Ok is pressed.
        builder.setPositiveButton("Ok",
                                  new LaunchClickListenerMins(AppLauncherMins.this,myComponentName,myintent));

        builder.show();

    }
}
