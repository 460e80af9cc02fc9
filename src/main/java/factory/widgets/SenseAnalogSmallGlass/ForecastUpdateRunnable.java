/*
 * Fills the forecast screen from weather data the activity already holds, then hands the same data
 * to the widget. run reads five forecast maps and, if the sun option is set, switches the current
 * sky code and text between their day and night forms. It then swaps the loading spinners shown by
 * ForecastClickListener for the filled views and packs 40 values into an array for
 * CountdownService before firing the widget's update intent. Because it sets views, it has to run
 * on the UI thread. All maps are read before any view changes, so a short forecast list leaves the
 * screen in its loading state.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.PendingIntent;
import android.view.View;

import java.util.Map;

final class ForecastUpdateRunnable implements Runnable {
    final ForecastActivity activity;

    ForecastUpdateRunnable(final ForecastActivity forecastActivity) {
        activity = forecastActivity;
    }

    @Override
    public final void run() {
        try {
            // Starts as Day, so the day-length label reads Day whenever the sun option is off or
            // the helper does not return 0.
            String daynight = "Day";
            // The first map gives only its low and high, which land in widget slots 35 and 36 and
            // are never shown on this screen.
            final Map<String, String> forecastMap = activity.forecasts.get(0);
            final String low1 = forecastMap.get("low");
            final String high1 = forecastMap.get("high");

            // Maps 1 to 4 feed day rows 1 to 4, so the list needs at least five entries. With
            // fewer, get throws IndexOutOfBoundsException and the catch at the end is reached
            // before any view has changed.
            final Map<String, String> forecastMap2 = activity.forecasts.get(1);
            final String low2 = forecastMap2.get("low");
            final String high2 = forecastMap2.get("high");
            final String skycodeday2 = forecastMap2.get("skycodeday");
            final String skytextday2 = forecastMap2.get("skytextday");
            final String date2 = forecastMap2.get("date");
            final String precip2 = forecastMap2.get("precip");
            final String shortday2 = forecastMap2.get("shortday");

            final Map<String, String> forecastMap3 = activity.forecasts.get(2);
            final String low3 = forecastMap3.get("low");
            final String high3 = forecastMap3.get("high");
            final String skycodeday3 = forecastMap3.get("skycodeday");
            final String skytextday3 = forecastMap3.get("skytextday");
            final String date3 = forecastMap3.get("date");
            final String precip3 = forecastMap3.get("precip");
            final String shortday3 = forecastMap3.get("shortday");

            final Map<String, String> forecastMap4 = activity.forecasts.get(3);
            final String low4 = forecastMap4.get("low");
            final String high4 = forecastMap4.get("high");
            final String skycodeday4 = forecastMap4.get("skycodeday");
            final String skytextday4 = forecastMap4.get("skytextday");
            final String date4 = forecastMap4.get("date");
            final String precip4 = forecastMap4.get("precip");
            final String shortday4 = forecastMap4.get("shortday");

            final Map<String, String> forecastMap5 = activity.forecasts.get(4);
            final String low5 = forecastMap5.get("low");
            final String high5 = forecastMap5.get("high");
            final String skycodeday5 = forecastMap5.get("skycodeday");
            final String skytextday5 = forecastMap5.get("skytextday");
            final String date5 = forecastMap5.get("date");
            final String precip5 = forecastMap5.get("precip");
            final String shortday5 = forecastMap5.get("shortday");

            // The day/night rewrite runs only when this static flag equals exactly 1, and the
            // stored latitude and longitude strings must parse as doubles.
            if (ForecastActivity.sunsetRiseChecked == 1L) {
                final Double latMath = Double.parseDouble(ForecastActivity.latitude);
                final Double longMath = Double.parseDouble(ForecastActivity.longitude);
                final int dayornight = DayNightHelper.dayOrNight(latMath, longMath, ForecastActivity.timeZone);

                // A return of 0 means night: the code is mapped to its night form and 'Sunny', in
                // any letter case, becomes 'Clear'. Both are written back to the activity, so the
                // widget array below carries the rewritten values too.
                if (dayornight == 0) {
                    daynight = "Night";
                    final int currentcodes = Integer.parseInt(activity.skyCode);
                    final int newcodes = DayNightHelper.toNightSkyCode(currentcodes);
                    activity.skyCode = Integer.toString(newcodes);
                    activity.skyText = activity.skyText.replaceAll("(?i)Sunny", "Clear");
                }
                // A return of 1 is the mirror case and turns 'Clear' into 'Sunny'; any other value
                // leaves the code and text as they were.
                if (dayornight == 1) {
                    daynight = "Day";
                    final int currentcodes = Integer.parseInt(activity.skyCode);
                    final int newcodes = DayNightHelper.toDaySkyCode(currentcodes);
                    activity.skyCode = Integer.toString(newcodes);
                    activity.skyText = activity.skyText.replaceAll("(?i)Clear", "Sunny");
                }
            }

            // Computed whether or not the flag is set. The labels below read index 0 as sunrise, 1
            // as sunset, 2 as day length and 3 as hours left.
            final String[] sunValue = DayNightHelper.getSunTimes(Double.parseDouble(ForecastActivity.latitude),
                    Double.parseDouble(ForecastActivity.longitude),
                    ForecastActivity.timeZone);

            // Undoes the loading state set by ForecastClickListener: the spinners go away and the
            // texts and icons come back.
            activity.progressBar1.setVisibility(View.GONE);
            activity.progressBar2.setVisibility(View.GONE);
            activity.progressBar3.setVisibility(View.GONE);
            activity.progressBar4.setVisibility(View.GONE);
            activity.progressBar5.setVisibility(View.GONE);
            activity.currentText.setVisibility(View.VISIBLE);
            activity.currentIcon.setVisibility(View.VISIBLE);
            activity.textDay1.setVisibility(View.VISIBLE);
            activity.iconDay1.setVisibility(View.VISIBLE);
            activity.textDay2.setVisibility(View.VISIBLE);
            activity.iconDay2.setVisibility(View.VISIBLE);
            activity.textDay3.setVisibility(View.VISIBLE);
            activity.iconDay3.setVisibility(View.VISIBLE);
            activity.textDay4.setVisibility(View.VISIBLE);
            activity.iconDay4.setVisibility(View.VISIBLE);

            // The sky code is used directly as an index into skyIcons. A code beyond the array
            // throws ArrayIndexOutOfBoundsException, which the empty first catch absorbs, so the
            // later labels and the widget are left untouched.
            activity.currentIcon.setImageResource(activity.skyIcons[Integer.parseInt(activity.skyCode)]);
            activity.currentText.setText(activity.locationName + "\n" + activity.skyText + " "
                    + activity.temperature + "\u00B0");
            activity.currentText2.setText("Feels like: " + activity.feelsLike + "\u00B0\nHumidity: "
                    + activity.humidity + "%\nWind: " + activity.windDisplay);

            activity.sunriseSet.setText("Sunrise: " + sunValue[0] + "\nSunset: " + sunValue[1]);
            activity.dayLength.setText(daynight + " Length: " + sunValue[2] + "\nHours Left: " + sunValue[3]);

            // Row numbers lag the variable suffixes by one: row 1 shows the suffix-2 values from
            // map 1, and row 4 shows the suffix-5 values from map 4.
            activity.titleDay1.setText(shortday2);
            activity.textDay1.setText(skytextday2 + "\n" + precip2 + "% precipitation");
            activity.highDay1.setText("Hi: " + high2 + "\u00B0");
            activity.lowDay1.setText("Lo: " + low2 + "\u00B0");
            // This copy, after any fallback, is what goes into the widget array, so slot 9 holds
            // 44 rather than an empty code.
            String skycodedayid2 = skycodeday2;
            // An empty or missing day code falls back to 44.
            if (skycodedayid2 == null || skycodedayid2.equals("")) {
                skycodedayid2 = "44";
            }
            activity.iconDay1.setImageResource(activity.skyIcons[Integer.parseInt(skycodedayid2)]);

            activity.titleDay2.setText(shortday3);
            activity.textDay2.setText(skytextday3 + "\n" + precip3 + "% precipitation");
            activity.highDay2.setText("Hi: " + high3 + "\u00B0");
            activity.lowDay2.setText("Lo: " + low3 + "\u00B0");
            String skycodedayid3 = skycodeday3;
            if (skycodedayid3 == null || skycodedayid3.equals("")) {
                skycodedayid3 = "44";
            }
            activity.iconDay2.setImageResource(activity.skyIcons[Integer.parseInt(skycodedayid3)]);

            activity.titleDay3.setText(shortday4);
            activity.textDay3.setText(skytextday4 + "\n" + precip4 + "% precipitation");
            activity.highDay3.setText("Hi: " + high4 + "\u00B0");
            activity.lowDay3.setText("Lo: " + low4 + "\u00B0");
            String skycodedayid4 = skycodeday4;
            if (skycodedayid4 == null || skycodedayid4.equals("")) {
                skycodedayid4 = "44";
            }
            activity.iconDay3.setImageResource(activity.skyIcons[Integer.parseInt(skycodedayid4)]);

            activity.titleDay4.setText(shortday5);
            activity.textDay4.setText(skytextday5 + "\n" + precip5 + "% precipitation");
            activity.highDay4.setText("Hi: " + high5 + "\u00B0");
            activity.lowDay4.setText("Lo: " + low5 + "\u00B0");
            String skycodedayid5 = skycodeday5;
            if (skycodedayid5 == null || skycodedayid5.equals("")) {
                skycodedayid5 = "44";
            }
            activity.iconDay4.setImageResource(activity.skyIcons[Integer.parseInt(skycodedayid5)]);

            // Fixed slot layout: 0 to 6 hold current conditions. Then come seven slots per day in
            // the order low, high, code, text, date, precipitation, short day, at 7-13, 14-20,
            // 21-27 and 28-34. The first map's low and high sit at 35-36, and latitude, longitude
            // and time zone at 37-39. WeatherResultHandler reads 0, 1, 35 and 36 in this same
            // layout.
            final String weatherValues[] = new String[40];
            weatherValues[0] = activity.temperature;
            weatherValues[1] = activity.skyCode;
            weatherValues[2] = activity.skyText;
            weatherValues[3] = activity.humidity;
            weatherValues[4] = activity.windDisplay;
            weatherValues[5] = activity.locationName;
            weatherValues[6] = activity.feelsLike;
            weatherValues[7] = low2;
            weatherValues[8] = high2;
            weatherValues[9] = skycodedayid2;
            weatherValues[10] = skytextday2;
            weatherValues[11] = date2;
            weatherValues[12] = precip2;
            weatherValues[13] = shortday2;

            weatherValues[14] = low3;
            weatherValues[15] = high3;
            weatherValues[16] = skycodedayid3;
            weatherValues[17] = skytextday3;
            weatherValues[18] = date3;
            weatherValues[19] = precip3;
            weatherValues[20] = shortday3;

            weatherValues[21] = low4;
            weatherValues[22] = high4;
            weatherValues[23] = skycodedayid4;
            weatherValues[24] = skytextday4;
            weatherValues[25] = date4;
            weatherValues[26] = precip4;
            weatherValues[27] = shortday4;

            weatherValues[28] = low5;
            weatherValues[29] = high5;
            weatherValues[30] = skycodedayid5;
            weatherValues[31] = skytextday5;
            weatherValues[32] = date5;
            weatherValues[33] = precip5;
            weatherValues[34] = shortday5;

            weatherValues[35] = low1;
            weatherValues[36] = high1;
            weatherValues[37] = ForecastActivity.latitude;
            weatherValues[38] = ForecastActivity.longitude;
            weatherValues[39] = ForecastActivity.timeZone;
            CountdownService.setWeatherData(weatherValues);

            CountdownService.applyWeatherData();
            // A canceled intent is only printed. The screen is already filled by this point, so
            // only the widget redraw request is lost.
            final PendingIntent pendingintent = CountdownWidget.getUpdateIntent(
                    activity.getBaseContext(), "update", activity.appWidgetId);
            try {
                pendingintent.send();
            } catch (final PendingIntent.CanceledException e) {
                e.printStackTrace();
            }

        } catch (final ArrayIndexOutOfBoundsException e) {
        } catch (final IndexOutOfBoundsException e) {
            // Java requires the subclass clause above to come first; that clause swallows
            // icon-index errors silently, while this one prints the rest, such as a short forecast
            // list.
            e.printStackTrace();
        }
    }
}
