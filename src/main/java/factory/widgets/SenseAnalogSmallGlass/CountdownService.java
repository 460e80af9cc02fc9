/*
 * A started service that redraws one home-screen widget per "update" command. It reads that
 * widget's id-suffixed preferences and formats into RemoteViews the hours, the minutes, a date,
 * battery and alarm line, an optional moon line and the optional stored weather. It then wires
 * taps to PendingIntents and pushes the views to the AppWidgetManager. Weather is shared by all
 * widgets through static fields and one stored "="-joined string; a forecast screen calls
 * setWeatherData and then applyWeatherData, and the next update persists the values. remoteViews,
 * textColor and appWidgetId are rewritten by each update, so updateWeather and setTap act on the
 * widget being drawn.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Draws a widget on each "update" that its minute alarm sends, from the widget's preferences, the
 * battery values that BatteryInfo stores and the stored weather, and fetches the weather when due.
 */
public class CountdownService extends Service {
    /**
     * One preferences file serves all widgets; per-widget values are kept apart by appending the
     * id to the key, so "colorhr" for widget 7 is "colorhr7".
     */
    public static final String PREFS_NAME = "prefs";
    public static final String BATTERY_LEVEL_KEY = "BATWIDG_LEVEL";
    public static final String BATTERY_STATUS_KEY = "BATWIDG_STATUS";
    public static final String BATTERY_VOLTAGE_KEY = "BATWIDG_VOLTAGE";
    /** The options that the configuration's OK stores per widget, as longs 1 or 0. */
    static final String[] OPTION_KEYS = {"checked", "checkedsys", "checkedbattempf", "checkednextalarm",
            "checkedmoonphase", "checkedweatherenabled", "checkedweathertempf", "checkedsamecolor",
            "forecastalter", "checkedsunsetrise", "sunsetriseshow"};

    /** 0 once a weather fetch has come back; 1 from the start of one, so a failed one is tried again. */
    static int weatherStatus = 0;
    /**
     * The fields of the last weather read, split on "="; index 0 is shown as the temperature, 1 as
     * the sky code, and 35 and 36 as low and high.
     */
    private static String[] weatherData = new String[0];
    /**
     * Set by applyWeatherData and cleared once updateWeather has stored weatherData, so each
     * hand-over is written to preferences once.
     */
    private static boolean weatherDataHandedOver = false;

    SharedPreferences prefs;
    RemoteViews remoteViews;
    /**
     * Resource ids looked up by the names "skycode0" to "skycode47"; getIdentifier gives 0 for a
     * name with no drawable.
     */
    int[] weatherIcons = new int[48];
    int textColor;
    AppWidgetManager appWidgetManager;
    int appWidgetId;
    private BatteryInfo batteryInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        appWidgetManager = AppWidgetManager.getInstance(this);
        for (int i = 0; i < weatherIcons.length; i++)
            weatherIcons[i] = getResources().getIdentifier("skycode" + i, "drawable", getPackageName());
        batteryInfo = new BatteryInfo();
        // Unregistered in onDestroy; ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver
        // gets the current battery state as soon as it is registered.
        registerReceiver(batteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryInfo);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, and nothing is drawn then; an
        // update without the id extra is drawn for INVALID_APPWIDGET_ID.
        if (intent != null && "update".equals(intent.getAction()))
            update(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        return START_STICKY;
    }

    /** Forgets the weather held between updates; the next update reads the stored values again. */
    public static void reset() {
        weatherData = new String[0];
        weatherDataHandedOver = false;
        weatherStatus = 0;
    }

    /**
     * Inverse of the split in updateWeather: a null element becomes an empty field but keeps its
     * separators, so {"21", null, "x"} gives "21==x", which split("=", -1) turns back into three
     * fields.
     */
    public static String join(String[] values, String separator) {
        final StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) joined.append(separator);
            if (values[i] != null) joined.append(values[i]);
        }
        return joined.toString();
    }

    public static String[] getWeatherData() {
        return weatherData;
    }

    /** A forecast screen hands over fresh weather; applyWeatherData has the next update store it. */
    public static void setWeatherData(String[] values) {
        weatherData = values;
    }

    public static void applyWeatherData() {
        weatherDataHandedOver = true;
    }

    void recordWeatherFetchTime() {
        // updateWeather adds the widget's interval to the time written here to decide when the
        // next fetch is due.
        prefs.edit().putLong("weatherFetchTime", System.currentTimeMillis()).commit();
    }

    private boolean option(String key, int id) {
        // The configuration stores options as longs; a missing key reads as 0, so an option that
        // was never saved counts as off.
        return prefs.getLong(key + id, 0) == 1;
    }

    private void update(int id) {
        appWidgetId = id;
        final Date now = new Date();
        // With checkedsys the device's 12/24-hour setting decides; otherwise the "checked" option
        // chooses 24-hour.
        final boolean is24 = option("checkedsys", id)
                ? android.text.format.DateFormat.is24HourFormat(this) : option("checked", id);
        final int hrColor = prefs.getInt("colorhr" + id, Color.WHITE);
        final int minColor = prefs.getInt("colormin" + id, Color.WHITE);
        final int otherColor = prefs.getInt("colorother" + id, Color.WHITE);
        final boolean sameColor = option("checkedsamecolor", id);
        // With checkedsamecolor, the minutes and every other text take the hours colour.
        textColor = sameColor ? hrColor : otherColor;

        remoteViews = new RemoteViews(getPackageName(), R.layout.countdownwidget);
        // "h" gives 1 to 12 with no leading zero and "HH" gives 00 to 23; the minutes view carries
        // its own colon, so the two views read as one time.
        remoteViews.setTextViewText(R.id.hours, new SimpleDateFormat(is24 ? "HH" : "h").format(now));
        remoteViews.setTextColor(R.id.hours, hrColor);
        remoteViews.setTextViewText(R.id.minutes, new SimpleDateFormat(":mm").format(now));
        remoteViews.setTextColor(R.id.minutes, sameColor ? hrColor : minColor);

        // Read as tenths of a degree Celsius: 312 gives 31.2°C, or with checkedbattempf 31.2 × 9/5
        // + 32 = 88.16, shown as 88.2°F.
        final double celsius = prefs.getInt("BATWIDG_TEMP", 0) / 10.0;
        String other = new SimpleDateFormat("EEE, d MMM").format(now) + "  " + prefs.getInt(BATTERY_LEVEL_KEY, 0) + "% "
                + (option("checkedbattempf", id) ? String.format("%.1f\u00B0F", celsius * 9 / 5 + 32)
                        : String.format("%.1f\u00B0C", celsius));
        // getNextAlarmClock returns null when no alarm clock is set; the alarm text is added only
        // when the option is on as well.
        final AlarmManager.AlarmClockInfo alarm = ((AlarmManager) getSystemService(ALARM_SERVICE)).getNextAlarmClock();
        if (option("checkednextalarm", id) && alarm != null)
            other += "  Alarm " + new SimpleDateFormat(is24 ? "HH:mm" : "h:mm a").format(new Date(alarm.getTriggerTime()));
        remoteViews.setTextViewText(R.id.other, other);
        remoteViews.setTextColor(R.id.other, textColor);

        // The configuration screen reopens with the current options, the colours widened to long,
        // and the interval as extras.
        final Intent configuration = new Intent(this, CountdownConfiguration.class);
        configuration.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        for (String key : OPTION_KEYS)
            configuration.putExtra(key, prefs.getLong(key + id, 0));
        configuration.putExtra("colwheelhr", (long) hrColor);
        configuration.putExtra("colwheelmin", (long) minColor);
        configuration.putExtra("colorother", (long) otherColor);
        configuration.putExtra("weatherUpdatedtimer", prefs.getInt("weatherUpdatedtimer" + id, 0));
        setTap(R.id.other, id, 0, configuration);
        // A widget with no stored launch URI gets no tap on that view.
        setAppTap(R.id.hours, id, 1, prefs.getString("applauncher" + id, null));
        setAppTap(R.id.minutes, id, 2, prefs.getString("applaunchermins" + id, null));

        if (option("checkedmoonphase", id)) {
            final Calendar today = Calendar.getInstance();
            final int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH), day = today.get(Calendar.DAY_OF_MONTH);
            // Only the size of the illumination is shown; its sign is dropped.
            remoteViews.setTextViewText(R.id.moon, "Moon " + MoonCalculator.moonAgeText(year, month, day) + "  "
                    + Math.abs(MoonCalculator.moonIllumination(year, month, day)) + "%");
            remoteViews.setTextColor(R.id.moon, textColor);
            setTap(R.id.moon, id, 3, new Intent(this, MoonPhaseList.class));
        } else {
            remoteViews.setViewVisibility(R.id.moon, View.GONE);
        }

        // Hidden first and made visible again in updateWeather only when stored weather exists.
        remoteViews.setViewVisibility(R.id.weather, View.GONE);
        if (option("checkedweatherenabled", id))
            updateWeather(id);

        // A fresh RemoteViews is built on each update, so every setting above is applied again
        // each time.
        appWidgetManager.updateAppWidget(id, remoteViews);
    }

    private void updateWeather(int id) {
        if (weatherDataHandedOver) {
            // Persisting the handed-over values lets every widget, and the service after a
            // restart, read the same string.
            prefs.edit().putString("weatherValues", join(weatherData, "=")).commit();
            weatherDataHandedOver = false;
        }
        final String stored = prefs.getString("weatherValues", null);
        if (stored != null) {
            // The -1 limit keeps trailing empty fields so the indexes stay fixed; the stored
            // string must hold at least 37 fields, since index 36 is read.
            weatherData = stored.split("=", -1);
            final String skycode = weatherData[1];
            // An empty sky code shows icon 44; any other value must parse to 0–47 to index
            // weatherIcons.
            remoteViews.setImageViewResource(R.id.weather_image, weatherIcons[skycode.equals("") ? 44 : Integer.parseInt(skycode)]);
            remoteViews.setTextViewText(R.id.weather_text, "H:" + weatherData[36] + "\u00B0 L:" + weatherData[35] + "\u00B0");
            remoteViews.setTextColor(R.id.weather_text, textColor);
            remoteViews.setTextViewText(R.id.weather_text2, weatherData[0] + "\u00B0");
            remoteViews.setTextColor(R.id.weather_text2, textColor);
            remoteViews.setViewVisibility(R.id.weather, View.VISIBLE);
        }

        final String code = prefs.getString("weatherCode" + id, null);
        final String degree = option("checkedweathertempf", id) ? "F" : "C";
        // forecastalter decides which of the two forecast screens the weather tap opens.
        final Intent forecast = new Intent(this, option("forecastalter", id) ? ForecastActivityAlter.class : ForecastActivity.class);
        forecast.putExtra("weatherCode", code == null ? "WEATHER_CODE_EMPTY" : code);
        forecast.putExtra("wsymbol", degree);
        forecast.putExtra("appWidgetId", id);
        forecast.putExtra("checkedsunsetrise", prefs.getLong("checkedsunsetrise" + id, 0));
        forecast.putExtra("sunsetriseshow", prefs.getLong("sunsetriseshow" + id, 0));
        setTap(R.id.weather, id, 4, forecast);

        // At most once a minute: the update that a fetch asks for must not start the next one.
        final long due = prefs.getLong("weatherFetchTime", 0) + Math.max(1, prefs.getInt("weatherUpdatedtimer" + id, 0)) * 60000L;
        // A fetch recorded at T with an interval of 30 is due at T + 1,800,000 ms, and an interval
        // of 0 or less counts as one minute. While weatherStatus is 1 a fetch starts whatever the
        // time, and without a weather code none starts.
        if (code != null && (weatherStatus == 1 || System.currentTimeMillis() >= due)) {
            weatherStatus = 1;
            MainActivity.startWeatherTask(code, degree, prefs.getLong("checkedsunsetrise" + id, 0), new WeatherResultHandler(this));
        }
    }

    private void setAppTap(int viewId, int id, int tap, String launchUri) {
        if (launchUri == null) return;
        try {
            setTap(viewId, id, tap, Intent.parseUri(launchUri, 0));
        } catch (URISyntaxException e) {
            // A malformed stored URI leaves the view without a tap instead of stopping the update.
            e.printStackTrace();
        }
    }

    private void setTap(int viewId, int id, int tap, Intent intent) {
        // Request codes id * 5 + tap keep the five taps of each widget apart, so widget 7 uses 35
        // to 39; FLAG_UPDATE_CURRENT puts the newest extras into a PendingIntent that already
        // exists for the same code.
        remoteViews.setOnClickPendingIntent(viewId,
                PendingIntent.getActivity(this, id * 5 + tap, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
