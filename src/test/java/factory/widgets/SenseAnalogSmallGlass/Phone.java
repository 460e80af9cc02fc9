package factory.widgets.SenseAnalogSmallGlass;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import weatherservice.WeatherStandIn;

/**
 * Plays the phone's part around the app under Robolectric: the launcher that places widgets, the
 * alarm clock that fires their alarms, and the system that runs the services the app starts.
 */
final class Phone {
    /**
     * One CountdownService serves every start in a test, so state kept in its fields carries from
     * start to start.
     */
    private static ServiceController<CountdownService> service;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; it is the file the service opens by PREFS_NAME.
        return app().getSharedPreferences(CountdownService.PREFS_NAME, 0);
    }

    static int placeWidget() {
        return shadowOf(AppWidgetManager.getInstance(app())).createWidget(CountdownWidget.class, R.layout.countdownwidget);
    }

    static View widget(int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
    }

    static String text(int widgetId, int viewId) {
        return ((TextView) widget(widgetId).findViewById(viewId)).getText().toString();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the widget's minute alarm and runs the service start that it asks for. */
    static void fireAlarm(int widgetId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Only this widget's alarms fire; an intent without an id reads as -1.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) == widgetId) {
                alarms().fireAlarm(alarm);
            }
        }
        // Firing only sends the PendingIntent; the service start it asks for still has to be run
        // here.
        runStartedServices();
    }

    /** Runs each service start that the app has asked for, as the system would. */
    static void runStartedServices() {
        // Idle first, so work posted by the alarm runs and queues its service starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(CountdownService.class).create();
            }
            service.get().onStartCommand(intent, 0, 1);
            // A start may post work or ask for more starts, so the loop goes on until none are
            // left.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the weather tasks started so far are done, then runs the redraws they ask for. */
    static void awaitWeather() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this countdown runs only after every task
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Gives up after 30 s without failing; the asserts that follow then show the missing
        // weather.
        done.await(30, TimeUnit.SECONDS);
        runStartedServices();
    }

    /** Searches as a person would and returns the pick list once it shows. */
    static AlertDialog search(FindWeatherLocation screen, String place) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.EditText01)).setText(place);
        screen.findViewById(R.id.Button01).performClick();
        // Polls up to 100 × 50 ms = 5 s while the progress dialog is the latest, idling the main
        // looper so the result can post its list.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The weather stand-in, running around each test of a class that holds it as a rule. */
    static ExternalResource weatherService() {
        return new ExternalResource() {
            private WeatherStandIn standIn;

            @Override
            protected void before() throws IOException {
                standIn = WeatherStandIn.start();
            }

            @Override
            protected void after() {
                // Also clears the proxy settings, so later test classes connect directly.
                standIn.stop();
            }
        };
    }

    static void reset() {
        service = null;
        CountdownService.reset();
    }
}
