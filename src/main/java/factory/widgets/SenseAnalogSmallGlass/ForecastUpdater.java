/*
 * Copies the weather data held on the forecast activity into its views and then pushes the same
 * data to the widget side. The run reads five forecast maps from the activity's list, where entry
 * 0 gives only a low and high and entries 1 to 4 fill the four day rows. It can switch the current
 * sky code and text between day and night forms, then fills the current-conditions, sun and day
 * views and hides the progress spinners. Last, it hands a 40-element array to CountdownService,
 * applies it and sends the widget's update intent. skyCode and skyText are written back onto the
 * activity, so later readers see the converted values.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.PendingIntent;
import android.view.View;

import java.util.Map;

final class ForecastUpdater
  implements Runnable
{
  /**
   * The activity's public fields supply every input and its views receive every output; its
   * skyCode and skyText are also rewritten here.
   */
  final ForecastActivityAlter forecastActivity;

  ForecastUpdater(ForecastActivityAlter activity)
  {
    this.forecastActivity=activity;
  }

  @Override
  public final void run()
  {
    try {
        // A list with fewer than five entries makes one of these get calls throw; the index
        // handlers at the end of run catch it before any view changes.
        Map map0 = (Map)this.forecastActivity.forecasts.get(0);
        String low0 = (String)map0.get("low");
        String high0 = (String)map0.get("high");

        Map map1 = (Map)this.forecastActivity.forecasts.get(1);
        String low1 = (String)map1.get("low");
        String high1 = (String)map1.get("high");
        String skycode1 = (String)map1.get("skycodeday");
        String skytext1 = (String)map1.get("skytextday");
        String date1 = (String)map1.get("date");
        String precip1 = (String)map1.get("precip");
        String shortday1 = (String)map1.get("shortday");

        Map map2 = (Map)this.forecastActivity.forecasts.get(2);
        String low2 = (String)map2.get("low");
        String high2 = (String)map2.get("high");
        String skycode2 = (String)map2.get("skycodeday");
        String skytext2 = (String)map2.get("skytextday");
        String date2 = (String)map2.get("date");
        String precip2 = (String)map2.get("precip");
        String shortday2 = (String)map2.get("shortday");

        Map map3 = (Map)this.forecastActivity.forecasts.get(3);
        String low3 = (String)map3.get("low");
        String high3 = (String)map3.get("high");
        String skycode3 = (String)map3.get("skycodeday");
        String skytext3 = (String)map3.get("skytextday");
        String date3 = (String)map3.get("date");
        String precip3 = (String)map3.get("precip");
        String shortday3 = (String)map3.get("shortday");

        Map map4 = (Map)this.forecastActivity.forecasts.get(4);
        String low4 = (String)map4.get("low");
        String high4 = (String)map4.get("high");
        String skycode4 = (String)map4.get("skycodeday");
        String skytext4 = (String)map4.get("skytextday");
        String date4 = (String)map4.get("date");
        String precip4 = (String)map4.get("precip");
        String shortday4 = (String)map4.get("shortday");

      // A missing or empty skyCode gets the fallback code "44".
      if ((this.forecastActivity.skyCode == null) || (this.forecastActivity.skyCode.equals("")))
        this.forecastActivity.skyCode = "44";

      // Label for the day-length line; it stays "Day" unless the night branch below runs,
      // including when day/night handling is off.
      String dayNightLabel = "Day";
      // The static checkedSunsetRise flag set to 1 turns on day/night handling; any other value
      // keeps the sky code and text as received.
      if (ForecastActivityAlter.checkedSunsetRise == 1)
      {
        // Latitude and longitude are static strings on ForecastActivityAlter and must parse as
        // doubles here and again for the sun times below.
        Double latitude = Double.parseDouble(ForecastActivityAlter.latitude);
        Double longitude = Double.parseDouble(ForecastActivityAlter.longitude);
        // A result of 0 takes the night branch and 1 the day branch; any other value changes
        // nothing and the label stays "Day".
        int dayNight = DayNightHelper.dayOrNight(latitude, longitude, ForecastActivityAlter.timeZone);
        if (dayNight == 0)
        {
          dayNightLabel = "Night";
          // skyCode must be numeric here; the fallback above covers null and empty, but other
          // non-numeric text throws NumberFormatException, which run does not catch.
          int nightCode = DayNightHelper.toNightSkyCode(Integer.parseInt(this.forecastActivity.skyCode));
          this.forecastActivity.skyCode = Integer.toString(nightCode);
          // Case-insensitive swap, so "Mostly Sunny" becomes "Mostly Clear" at night; the day
          // branch does the reverse.
          this.forecastActivity.skyText = this.forecastActivity.skyText.replaceAll("(?i)Sunny", "Clear");
        }
        if (dayNight == 1)
        {
          dayNightLabel = "Day";
          int dayCode = DayNightHelper.toDaySkyCode(Integer.parseInt(this.forecastActivity.skyCode));
          this.forecastActivity.skyCode = Integer.toString(dayCode);
          this.forecastActivity.skyText = this.forecastActivity.skyText.replaceAll("(?i)Clear", "Sunny");
        }
      }

      // Computed whether or not the flag is set. Index 0 is shown as sunrise, 1 as sunset, 2 as
      // day length and 3 as hours left.
      String[] sunTimes = DayNightHelper.getSunTimes(Double.parseDouble(ForecastActivityAlter.latitude), Double.parseDouble(ForecastActivityAlter.longitude), ForecastActivityAlter.timeZone);

      // The spinners are hidden and the loaded views shown.
      this.forecastActivity.progress.setVisibility(View.GONE);
      this.forecastActivity.progress1.setVisibility(View.GONE);
      this.forecastActivity.progress2.setVisibility(View.GONE);
      this.forecastActivity.progress3.setVisibility(View.GONE);
      this.forecastActivity.progress4.setVisibility(View.GONE);
      this.forecastActivity.textCurrent.setVisibility(View.VISIBLE);
      this.forecastActivity.weatherCurrent.setVisibility(View.VISIBLE);
      this.forecastActivity.textDay1.setVisibility(View.VISIBLE);
      this.forecastActivity.weatherDay1.setVisibility(View.VISIBLE);
      this.forecastActivity.textDay2.setVisibility(View.VISIBLE);
      this.forecastActivity.weatherDay2.setVisibility(View.VISIBLE);
      this.forecastActivity.textDay3.setVisibility(View.VISIBLE);
      this.forecastActivity.weatherDay3.setVisibility(View.VISIBLE);
      this.forecastActivity.textDay4.setVisibility(View.VISIBLE);
      this.forecastActivity.weatherDay4.setVisibility(View.VISIBLE);
      // The sky code is used directly as an index into skyIcons; a code outside the array throws
      // ArrayIndexOutOfBoundsException, caught by the first handler below, leaving the views as
      // already set.
      this.forecastActivity.weatherCurrent.setImageResource(this.forecastActivity.skyIcons[Integer.parseInt(this.forecastActivity.skyCode)]);
      // Example: location "Town", text "Clear" and temperature "5" give "Town", a new line, then
      // "Clear 5°".
      this.forecastActivity.textCurrent.setText(this.forecastActivity.locationName + "\n" + this.forecastActivity.skyText + " " + this.forecastActivity.temperature + "°");
      this.forecastActivity.text2Current.setText("Feels: " + this.forecastActivity.feelsLike + "° Humidity: " + this.forecastActivity.humidity + "%\nWind: " + this.forecastActivity.windDisplay);
      this.forecastActivity.sunriseSet.setText("Sunrise: " + sunTimes[0] + "\nSunset: " + sunTimes[1]);
      // At night this reads "Night Length: " followed by sunTimes[2].
      this.forecastActivity.dayLengthLeft.setText(dayNightLabel + " Length: " + sunTimes[2] + "\nHours Left: " + sunTimes[3]);
      // Day 1 row: short day title, precipitation with "% p" plus sky text, high and low; days 2
      // to 4 below repeat this pattern with their own views.
      this.forecastActivity.titleDay1.setText(shortday1);
      this.forecastActivity.textDay1.setText(precip1 + "% p\n" + skytext1);
      this.forecastActivity.highDay1.setText(high1 + "° ");
      this.forecastActivity.lowDay1.setText(low1 + "°");

      // Each day's sky code falls back to "44" when missing or empty, as the current code does above.
      if ((skycode1 == null) || (skycode1.equals("")))
        skycode1 = "44";
      // The icon uses the fallback-adjusted code, and that adjusted code is also what goes into
      // the shared array below.
      this.forecastActivity.weatherDay1.setImageResource(this.forecastActivity.skyIcons[Integer.parseInt(skycode1)]);
      this.forecastActivity.titleDay2.setText(shortday2);
      this.forecastActivity.textDay2.setText(precip2 + "% p\n" + skytext2);
      this.forecastActivity.highDay2.setText(high2 + "° ");
      this.forecastActivity.lowDay2.setText(low2 + "°");
      if ((skycode2 == null) || (skycode2.equals("")))
        skycode2 = "44";
      this.forecastActivity.weatherDay2.setImageResource(this.forecastActivity.skyIcons[Integer.parseInt(skycode2)]);
      this.forecastActivity.titleDay3.setText(shortday3);
      this.forecastActivity.textDay3.setText(precip3 + "% p\n" + skytext3);
      this.forecastActivity.highDay3.setText(high3 + "° ");
      this.forecastActivity.lowDay3.setText(low3 + "°");
      if ((skycode3 == null) || (skycode3.equals("")))
        skycode3 = "44";
      this.forecastActivity.weatherDay3.setImageResource(this.forecastActivity.skyIcons[Integer.parseInt(skycode3)]);
      this.forecastActivity.titleDay4.setText(shortday4);
      this.forecastActivity.textDay4.setText(precip4 + "% p\n" + skytext4);
      this.forecastActivity.highDay4.setText(high4 + "° ");
      this.forecastActivity.lowDay4.setText(low4 + "°");
      if ((skycode4 == null) || (skycode4.equals("")))
        skycode4 = "44";
      this.forecastActivity.weatherDay4.setImageResource(this.forecastActivity.skyIcons[Integer.parseInt(skycode4)]);

        // The 40 values are 7 current values, then 7 per day for days 1 to 4 (low, high, code,
        // text, date, precip, short day), then low0 and high0, then latitude, longitude and time
        // zone; this matches the array built in WeatherFetchTask.
        CountdownService.setWeatherData(new String[] {
                this.forecastActivity.temperature, this.forecastActivity.skyCode, this.forecastActivity.skyText,
                this.forecastActivity.humidity, this.forecastActivity.windDisplay, this.forecastActivity.locationName, this.forecastActivity.feelsLike,
                low1, high1, skycode1, skytext1, date1, precip1, shortday1,
                low2, high2, skycode2, skytext2, date2, precip2, shortday2,
                low3, high3, skycode3, skytext3, date3, precip3, shortday3,
                low4, high4, skycode4, skytext4, date4, precip4, shortday4,
                low0, high0,
                ForecastActivityAlter.latitude, ForecastActivityAlter.longitude, ForecastActivityAlter.timeZone });


      // The data is stored first, then applied, and only then is the widget update requested.
      CountdownService.applyWeatherData();

        // Builds the widget's update PendingIntent for this activity's appWidgetId, passing the
        // "update" string.
        PendingIntent updateIntent = CountdownWidget.getUpdateIntent(this.forecastActivity.getBaseContext(), "update", this.forecastActivity.appWidgetId);

        try {
            // A canceled PendingIntent is only logged, and run then ends normally.
            updateIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    } catch (ArrayIndexOutOfBoundsException e) {
        // An array index error, such as from skyIcons, ends the run silently; this handler must
        // stay before the IndexOutOfBoundsException one because it catches a subclass of that
        // type.
        return;
    }
      catch (IndexOutOfBoundsException e) {
          // Any other index error is logged and run ends without further updates.
          e.printStackTrace();
      }
  }
}
