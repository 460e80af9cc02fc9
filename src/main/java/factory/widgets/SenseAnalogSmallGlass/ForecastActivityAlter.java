/*
 * Shows current conditions and a four-day forecast for the location code and unit symbol passed in
 * the launching intent's extras. onCreate binds the views and reads the values from the positional
 * string array returned by CountdownService.getWeatherData(). It asks DayNightHelper for sun times
 * and, when enabled, swaps the sky code and text between day and night wording before mapping
 * codes to drawables through skyIcons. fetchWeather is a separate path: it downloads the MSN
 * weather XML, parses it into fields and a list of per-day maps, then posts a ForecastUpdater to
 * the UI thread. It builds its URL from the static weatherCode and wSymbol that onCreate sets, so
 * it relies on onCreate having run.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ForecastActivityAlter extends Activity {
	/**
	 * Read from the sunsetriseshow extra: 0 hides the sunrise/sunset and day-length views, 1 shows
	 * them, and any other value leaves their visibility as the layout sets it.
	 */
	private static long sunsetRiseShow;
	/**
	 * Read from the checkedsunsetrise extra; only the value 1 turns on the day/night adjustment of
	 * the current sky code and text in onCreate.
	 */
	static long checkedSunsetRise;

	private Map attributeMap;

	private String date;

	private String observationTime;
	private String observationPoint;
	// MSN weather location code
	static String weatherCode;
	// Farenheit or Celsius
	static String wSymbol;
	private Context context = this;
	int appWidgetId;

	/**
	 * Holds one drawable per sky code, indexed by the code itself, so usable codes run from 0 to
	 * 47; a parsed code outside that range throws ArrayIndexOutOfBoundsException, which the catch
	 * in onCreate absorbs.
	 */
	final int[] skyIcons = {
			R.drawable.skycode0,
			R.drawable.skycode1,
			R.drawable.skycode2,
			R.drawable.skycode3,
			R.drawable.skycode4,
			R.drawable.skycode5,
			R.drawable.skycode6,
			R.drawable.skycode7,
			R.drawable.skycode8,
			R.drawable.skycode9,
			R.drawable.skycode10,
			R.drawable.skycode11,
			R.drawable.skycode12,
			R.drawable.skycode13,
			R.drawable.skycode14,
			R.drawable.skycode15,
			R.drawable.skycode16,
			R.drawable.skycode17,
			R.drawable.skycode18,
			R.drawable.skycode19,
			R.drawable.skycode20,
			R.drawable.skycode21,
			R.drawable.skycode22,
			R.drawable.skycode23,
			R.drawable.skycode24,
			R.drawable.skycode25,
			R.drawable.skycode26,
			R.drawable.skycode27,
			R.drawable.skycode28,
			R.drawable.skycode29,
			R.drawable.skycode30,
			R.drawable.skycode31,
			R.drawable.skycode32,
			R.drawable.skycode33,
			R.drawable.skycode34,
			R.drawable.skycode35,
			R.drawable.skycode36,
			R.drawable.skycode37,
			R.drawable.skycode38,
			R.drawable.skycode39,
			R.drawable.skycode40,
			R.drawable.skycode41,
			R.drawable.skycode42,
			R.drawable.skycode43,
			R.drawable.skycode44,
			R.drawable.skycode45,
			R.drawable.skycode46,
			R.drawable.skycode47,
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demomain);

		// set up the AdMob banner
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		// The banner is requested but starts GONE; AdLoadedAlterListener is given the view so the
		// ad's load callbacks can act on it.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdLoadedAlterListener(this, adView));

		// Each view reference is looked up once here and kept in the package-private fields
		// declared at the end of the class, which the rest of onCreate writes to.
		sunriseSet = (TextView) this
				.findViewById(R.id.sunriseset);
		dayLengthLeft = (TextView) this
				.findViewById(R.id.daylengthleft);
		textCurrent = (TextView) this
				.findViewById(R.id.text_current);
		text2Current = (TextView) this
				.findViewById(R.id.text2_current);
		weatherCurrent = (ImageView) this
				.findViewById(R.id.weather_current);
		progress = (ProgressBar) this
				.findViewById(R.id.progress);
		progress1 = (ProgressBar) this
				.findViewById(R.id.progress1);
		progress2 = (ProgressBar) this
				.findViewById(R.id.progress2);
		progress3 = (ProgressBar) this
				.findViewById(R.id.progress3);
		progress4 = (ProgressBar) this
				.findViewById(R.id.progress4);

		weatherDay1 = (ImageView) this
				.findViewById(R.id.weather_day1);
		titleDay1 = (TextView) this
				.findViewById(R.id.title_day1);
		textDay1 = (TextView) this
				.findViewById(R.id.text_day1);
		highDay1 = (TextView) this
				.findViewById(R.id.high_day1);
		lowDay1 = (TextView) this
				.findViewById(R.id.low_day1);

		titleDay2 = (TextView) this
				.findViewById(R.id.title_day2);
		highDay2 = (TextView) this
				.findViewById(R.id.high_day2);
		lowDay2 = (TextView) this
				.findViewById(R.id.low_day2);
		weatherDay2 = (ImageView) this
				.findViewById(R.id.weather_day2);
		textDay2 = (TextView) this
				.findViewById(R.id.text_day2);

		titleDay3 = (TextView) this
				.findViewById(R.id.title_day3);
		highDay3 = (TextView) this
				.findViewById(R.id.high_day3);
		lowDay3 = (TextView) this
				.findViewById(R.id.low_day3);
		weatherDay3 = (ImageView) this
				.findViewById(R.id.weather_day3);
		textDay3 = (TextView) this
				.findViewById(R.id.text_day3);

		titleDay4 = (TextView) this
				.findViewById(R.id.title_day4);
		highDay4 = (TextView) this
				.findViewById(R.id.high_day4);
		lowDay4 = (TextView) this
				.findViewById(R.id.low_day4);
		weatherDay4 = (ImageView) this
				.findViewById(R.id.weather_day4);
		textDay4 = (TextView) this
				.findViewById(R.id.text_day4);

		// getting passed variables
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras: weatherCode and wsymbol go into the static
		// fields that fetchWeather later reads, and appWidgetId is kept on the instance.
		weatherCode = extras.getString("weatherCode");
		wSymbol = extras.getString("wsymbol");
		appWidgetId = extras.getInt("appWidgetId");
		// check about sunset and sunrise times
		checkedSunsetRise = extras.getLong("checkedsunsetrise");
		sunsetRiseShow = extras.getLong("sunsetriseshow");
		if (sunsetRiseShow == 0) {
			sunriseSet.setVisibility(View.GONE);
			dayLengthLeft.setVisibility(View.GONE);
		} else if (sunsetRiseShow == 1){
			sunriseSet.setVisibility(View.VISIBLE);
			dayLengthLeft.setVisibility(View.VISIBLE);
		}

		// launch moon clickListener
		Button launchMoon = (Button) this
				.findViewById(R.id.launchmoon);
		launchMoon.setOnClickListener(new LaunchMoonListener(this));

		Button refreshForecast = (Button) this
				.findViewById(R.id.refreshforecast);
		refreshForecast.setOnClickListener(new RefreshClickListener(this));

		// The literal WEATHER_CODE_EMPTY counts as no code, just like null; either case skips all
		// data filling and only shows a toast.
		if (weatherCode != null && !weatherCode.equals("WEATHER_CODE_EMPTY")) {
			// The array is positional: current conditions sit at 0 to 6, each forecast day takes
			// seven slots starting at 7, and latitude, longitude and time zone sit at 37 to 39.
			String[] weatherData = CountdownService.getWeatherData();

				try {
				String temperature = weatherData[0];
				String skyCode = weatherData[1];
				String skyText = weatherData[2];
				String humidity = weatherData[3];
				String winDisplay = weatherData[4];
				String date = weatherData[5];
				String feelsLike = weatherData[6];
				// Day n reads low at 7n, high at 7n+1, sky code at 7n+2, sky text at 7n+3,
				// precipitation at 7n+5 and short day name at 7n+6; for day 2 that gives 14, 15,
				// 16, 17, 19 and 20, and slot 7n+4 is not read.
				String low1 = weatherData[7];
				String high1 = weatherData[8];
				String skycodeday1 = weatherData[9];
				String skytextday1 = weatherData[10];
				String precip1 = weatherData[12];
				String shortday1 = weatherData[13];
				String low2 = weatherData[14];
				String high2 = weatherData[15];
				String skycodeday2 = weatherData[16];
				String skytextday2 = weatherData[17];
				String precip2 = weatherData[19];
				String shortday2 = weatherData[20];
				String low3 = weatherData[21];
				String high3 = weatherData[22];
				String skycodeday3 = weatherData[23];
				String skytextday3 = weatherData[24];
				String precip3 = weatherData[26];
				String shortday3 = weatherData[27];
				String low4 = weatherData[28];
				String high4 = weatherData[29];
				String skycodeday4 = weatherData[30];
				String skytextday4 = weatherData[31];
				String precip4 = weatherData[33];
				String shortday4 = weatherData[34];

				// Latitude and longitude must parse as doubles; they feed both the sun-time lookup
				// and, when enabled, the day/night check below.
				String lat = weatherData[37];
				String longitude = weatherData[38];
				String timezone = weatherData[39];

				// get sunset and sunrise time
				String[] sunriseSetTimes = DayNightHelper.getSunTimes(
						Double.parseDouble(lat), Double
								.parseDouble(longitude), timezone);

				// hide the progress bar
				progress.setVisibility(View.GONE);
				progress1.setVisibility(View.GONE);
				progress2.setVisibility(View.GONE);
				progress3.setVisibility(View.GONE);
				progress4.setVisibility(View.GONE);
				textCurrent.setVisibility(View.VISIBLE);
				weatherCurrent.setVisibility(View.VISIBLE);
				textDay1.setVisibility(View.VISIBLE);
				weatherDay1.setVisibility(View.VISIBLE);
				textDay2.setVisibility(View.VISIBLE);
				weatherDay2.setVisibility(View.VISIBLE);
				textDay3.setVisibility(View.VISIBLE);
				weatherDay3.setVisibility(View.VISIBLE);
				textDay4.setVisibility(View.VISIBLE);
				weatherDay4.setVisibility(View.VISIBLE);

				// check if skycode is null
				if (skyCode == null || skyCode.equals("")) {
					// A null or empty current sky code falls back to 44 so parseInt and the icon
					// lookup still get a number; each forecast day applies the same fallback to
					// its own code.
					skyCode = "44";
				}
				// check if beginning skycode needs to
				// be modified
				String timeWord = "Day";
				// adjust the current icon and text for day or night
				if (checkedSunsetRise == 1) {
					// A dayOrNight result of 0 switches to night wording and 1 to day wording; any
					// other result leaves code and text untouched, and timeWord only changes the
					// label of the day-length line.
					Double FinalLatitude = Double.parseDouble(lat);
					Double FinalLongitude = Double.parseDouble(longitude);
					int checkedDayNight = DayNightHelper.dayOrNight(FinalLatitude,
							FinalLongitude, timezone);
					// Night: the code goes through toNightSkyCode and every case-insensitive match
					// of Sunny becomes Clear, so Mostly Sunny reads Mostly Clear and the length
					// line reads Night Length.
					if (checkedDayNight == 0) {
						timeWord = "Night";
						skyCode = Integer.toString(DayNightHelper
								.toNightSkyCode(Integer
										.parseInt(skyCode)));
						// Replace Sunny with Clear
						Pattern p = Pattern.compile(
								"(?i)Sunny");
						Matcher m = p
								.matcher(skyText);
						skyText = m.replaceAll("Clear");
					}
					// Day: the reverse mapping, with Clear replaced by Sunny; both branches test
					// the same value, so at most one of them runs.
					if (checkedDayNight == 1) {
						skyCode = Integer.toString(DayNightHelper
								.toDaySkyCode(Integer
										.parseInt(skyCode)));
						// Replace Clear with Sunny
						Pattern p = Pattern.compile(
								"(?i)Clear");
						Matcher m = p
								.matcher(skyText);
						skyText = m.replaceAll("Sunny");
					}
				}
				// set the image
				weatherCurrent.setImageResource(this.skyIcons[Integer.parseInt(skyCode)]);

				// Set the text.
				this.textCurrent.setText(date+"\n"
						+ skyText + " " + temperature
						+ "°");
				// Feels-like temperature, humidity and wind are shown as delivered, with only the
				// degree and percent signs added.
				this.text2Current.setText("Feels: "+feelsLike + "° Humidity: "+humidity+"%"+"\n"+"Wind: " + winDisplay);
				// Elements 0 and 1 of the DayNightHelper result are shown as sunrise and sunset,
				// and elements 2 and 3 as the length and hours left; these views are filled even
				// when sunsetRiseShow has hidden them.
				sunriseSet.setText("Sunrise: "
						+ sunriseSetTimes[0] + "\n"
						+ "Sunset: "
						+ sunriseSetTimes[1]);

				dayLengthLeft.setText(timeWord + " Length: "
						+ sunriseSetTimes[2] + "\n"
						+ "Hours Left: "
						+ sunriseSetTimes[3]);

				titleDay1.setText(shortday1);
				// Each day's text puts the precipitation percentage on the first line and the sky
				// text on the second, for example 20% p over Light Rain.
				textDay1.setText(precip1
						+ "% p"+"\n"
						+ skytextday1);
				highDay1.setText(high1 + "° ");
				lowDay1.setText(low1+"°");
				// check if skycode is null
				if (skycodeday1 == null || skycodeday1.equals("")) {
					skycodeday1 = "44";
				}
				// Forecast icons come straight from each day's code; unlike the current icon they
				// get no day/night conversion.
				weatherDay1.setImageResource(this.skyIcons[Integer.parseInt(skycodeday1)]);

				titleDay2.setText(shortday2);
				textDay2.setText(precip2
						+ "% p"+"\n"
						+ skytextday2);
				highDay2.setText(high2 + "° ");
				lowDay2.setText(low2+"°");
				// check if skycode is null
				if (skycodeday2 == null || skycodeday2.equals("")) {
					skycodeday2 = "44";
				}
				weatherDay2.setImageResource(this.skyIcons[Integer.parseInt(skycodeday2)]);

				titleDay3.setText(shortday3);
				textDay3.setText(precip3
						+ "% p"+"\n"
						+ skytextday3);
				highDay3.setText(high3 + "° ");
				lowDay3.setText(low3+"°");
				// check if skycode is null
				if (skycodeday3 == null || skycodeday3.equals("")) {
					skycodeday3 = "44";
				}
				weatherDay3.setImageResource(this.skyIcons[Integer.parseInt(skycodeday3)]);

				titleDay4.setText(shortday4);
				textDay4.setText(precip4
						+ "% p"+"\n"
						+ skytextday4);
				highDay4.setText(high4 + "° ");
				lowDay4.setText(low4+"°");
					// check if skycode is null
					if (skycodeday4 == null || skycodeday4.equals("")) {
						skycodeday4 = "44";
					}
				weatherDay4.setImageResource(this.skyIcons[Integer.parseInt(skycodeday4)]);
				} catch (ArrayIndexOutOfBoundsException e) {
				}
				// set the animation
				Animation aniImg = AnimationUtils
						.loadAnimation(this,
								R.anim.scaleanimation);
				// This runs after the try block, so the current icon animates even when an
				// out-of-range read ended the filling early; reset and clearAnimation make the
				// animation restart from its beginning.
				aniImg.reset();
				weatherCurrent.clearAnimation();
				weatherCurrent.startAnimation(aniImg);

		} else {
				// Shown instead of any weather data; none of the data views are touched on this
				// path.
				Toast.makeText(getApplicationContext(), "no weather code found", Toast.LENGTH_SHORT).show();
			}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	String locationName;
	static String latitude;
	static String longitude;
	static String timeZone;
	String temperature;

	String skyCode;
	String skyText;
	String humidity;
	String windDisplay;
	String feelsLike;

	/**
	 * Holds one map per forecast element, filled by fetchWeather in document order; it is
	 * raw-typed and stores String keys and values.
	 */
	List forecasts;

	/**
	 * Blocking download and parse; results reach callers through the fields and the posted
	 * ForecastUpdater, never through the return value, which is always null.
	 */
	@SuppressWarnings("unchecked")
	public final String[] fetchWeather() {

		// Both collections are recreated on every call, so forecasts from an earlier call do not
		// pile up.
		forecasts = new ArrayList();
		attributeMap = new HashMap();
		// weatherCode and wSymbol are concatenated without encoding; a null value becomes the text
		// null in the query string.
		String url = "http://weather.service.msn.com/data.aspx?wealocations=wc:" + weatherCode + "&weadegreetype=" + wSymbol;
		InputStream in = null;
		try {
			URL weaUrl = new URL(url);
			in = weaUrl.openStream();

			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = xmlPullParserFactory.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks every parser event until END_DOCUMENT, acting only on start tags; an attribute
			// absent from an element comes back as null.
			int evType = parser.getEventType();
			while (evType != XmlPullParser.END_DOCUMENT) {
				if (evType == XmlPullParser.START_TAG) {
					String tagName = parser.getName();

					// The weather element supplies the location name and the static latitude,
					// longitude and timeZone; if it appears more than once, the last occurrence
					// wins.
					if ("weather".equals(tagName)) {
						locationName = parser.getAttributeValue(null, "weatherlocationname");
						latitude = parser.getAttributeValue(null, "lat");
						longitude = parser.getAttributeValue(null, "long");
						timeZone = parser.getAttributeValue(null, "timezone");
					}

					// The current element overwrites every current-condition field, including the
					// private date, observationTime and observationPoint.
					if ("current".equals(tagName)) {
						temperature = parser.getAttributeValue(null, "temperature");
						skyCode = parser.getAttributeValue(null, "skycode");
						skyText = parser.getAttributeValue(null, "skytext");

						date = parser.getAttributeValue(null, "date");
						observationTime = parser.getAttributeValue(null, "observationtime");
						observationPoint = parser.getAttributeValue(null, "observationpoint");
						feelsLike = parser.getAttributeValue(null, "feelslike");
						humidity = parser.getAttributeValue(null, "humidity");
						windDisplay = parser.getAttributeValue(null, "winddisplay");
					} else if ("forecast".equals(tagName)) {
						// When the "forecast" element is encountered, extract the attributes and put them in a map
						Map attrMap = new HashMap();
						// Each attribute is put even when its value is null, so every map holds
						// the same seven keys.
						attrMap.put("low", parser.getAttributeValue(null, "low"));
						attrMap.put("high", parser.getAttributeValue(null, "high"));
						attrMap.put("skycodeday", parser.getAttributeValue(null, "skycodeday"));
						attrMap.put("skytextday", parser.getAttributeValue(null, "skytextday"));
						attrMap.put("date", parser.getAttributeValue(null, "date"));
						attrMap.put("precip", parser.getAttributeValue(null, "precip"));
						// The element's day attribute is stored under the key shortday.
						attrMap.put("shortday", parser.getAttributeValue(null, "day"));
						// Add the map to the list of forecasts
						forecasts.add(attrMap);
					}
				}
				evType = parser.next();
			}
            // Reached only when parsing finishes without an IOException or XmlPullParserException;
            // the updater runs on the UI thread, where views may be changed.
            runOnUiThread(new ForecastUpdater(this));
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (XmlPullParserException ppe) {
			ppe.printStackTrace();
		} finally {
			// The stream is closed whether or not parsing succeeded; a failure while closing is
			// only printed.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * View references set once in onCreate; each forecast day has an icon, title, text, high and
	 * low view.
	 */
	ImageView weatherCurrent;
	TextView sunriseSet;
	TextView dayLengthLeft;
	TextView textCurrent;
	TextView text2Current;

	ImageView weatherDay1;
	TextView titleDay1;
	TextView textDay1;
	TextView highDay1;
	TextView lowDay1;

	ImageView weatherDay2;
	TextView titleDay2;
	TextView textDay2;
	TextView highDay2;
	TextView lowDay2;

	ImageView weatherDay3;
	TextView titleDay3;
	TextView textDay3;
	TextView highDay3;
	TextView lowDay3;

	ImageView weatherDay4;
	TextView titleDay4;
	TextView textDay4;
	TextView highDay4;
	TextView lowDay4;

	/**
	 * All five progress bars are hidden together once the weather array has been read, just before
	 * the data views are made visible.
	 */
	ProgressBar progress;
	ProgressBar progress1;
	ProgressBar progress2;
	ProgressBar progress3;
	ProgressBar progress4;
}
