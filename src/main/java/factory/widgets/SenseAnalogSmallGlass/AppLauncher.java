/*
 * Lets the user pick an installed app from a list and launch it. onCreate reads the widget id from
 * the launching intent and shows an indeterminate progress dialog. It then starts a LoadAppsTask
 * thread that is given this activity. onListItemClick reads the adapter field directly, so the
 * adapter must be set before any item is clicked. A click builds an explicit MAIN/LAUNCHER intent
 * for the chosen activity and shows a confirmation dialog whose Ok button passes the component and
 * intent to a LaunchClickListener.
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

public class AppLauncher extends ListActivity implements Runnable {

    PackageManager packageManager = null;
    List apps = null;
    AppListAdapter adapter = null;
    Context context = this;
    ProgressDialog progressDialog = null;

    int widgetId;

    Handler handler = new LauncherHandler(this);

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applauncher);


        Intent launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        // getExtras returns null when the intent carries no extras, so the caller must pass at
        // least one extra. A missing id falls back to INVALID_APPWIDGET_ID.
        widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        packageManager = getPackageManager();

        // The final true makes the dialog an indeterminate spinner with no progress value.
        progressDialog = ProgressDialog.show(AppLauncher.this, "Getting list of applications ", "please wait....", true);
        // The load runs on its own thread, so onCreate returns while the load is still running.
        Thread t = new LoadAppsTask(this);
        t.start();
    }

    @Override
    public void run() {

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ResolveInfo info = adapter.getItem(position);

        ActivityInfo activityInfo = info.activityInfo;

        // The package name plus the activity class name identify exactly one activity to start.
        ComponentName myComponentName = new ComponentName(activityInfo.applicationInfo.packageName,
                activityInfo.name);

        Intent myintent = new Intent(Intent.ACTION_MAIN);
        myintent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK starts the app in its own task. RESET_TASK_IF_NEEDED brings an existing task of
        // that app to its launch state, as a home launcher does.
        myintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        myintent.setComponent(myComponentName);

        // loadLabel may return any CharSequence, so it is turned into a String.
        String selItem = info.activityInfo.applicationInfo
            .loadLabel(getPackageManager()).toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(AppLauncher.this);
        builder.setTitle("Selected Item");
        builder.setMessage("Selected Item is \n" + selItem);
        // Nothing launches until Ok is pressed, so dismissing the dialog leaves the app closed.
        builder.setPositiveButton("Ok",
                                  new LaunchClickListener(AppLauncher.this,myComponentName,myintent));

        builder.show();

    }

}
