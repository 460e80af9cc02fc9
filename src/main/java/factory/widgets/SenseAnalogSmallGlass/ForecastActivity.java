/*
 * Shows current conditions and a four-day forecast for the weather code passed in the launching
 * intent. onCreate finds the views, starts a banner ad that stays hidden until its listener acts,
 * and attaches the moon and refresh button listeners. It then reads a flat string array from
 * CountdownService.getWeatherData, spreads its fixed indices over the current and per-day panels,
 * and swaps day or night sky codes through DayNightHelper when the intent asks for it. loadWeather
 * is a separate path: it fetches XML from the MSN weather service, fills the instance fields and
 * forecasts, then posts ForecastUpdateRunnable to the UI thread. It builds its URL from the static
 * weatherCode and degreeType, which only onCreate sets, so onCreate must run first.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ForecastActivity extends Activity {


	private Context context = this;

	TextView titleDay1;
	TextView textDay1;
	TextView highDay1;
	TextView lowDay1;
	ImageView iconDay1;

	TextView titleDay2;
	TextView textDay2;
	TextView highDay2;
	TextView lowDay2;
	ImageView iconDay2;

	TextView titleDay3;
	TextView textDay3;
	TextView highDay3;
	TextView lowDay3;
	ImageView iconDay3;

	TextView titleDay4;
	TextView textDay4;
	TextView highDay4;
	TextView lowDay4;
	ImageView iconDay4;

	int appWidgetId;
	String locationName, temperature, skyCode, skyText, feelsLike, humidity, windDisplay;
	private String date, observationTime, observationPoint;
	TextView sunriseSet, dayLength;
	/**
	 * Read from the intent in onCreate. Only the values 0 and 1 change the visibility of the
	 * sunrise and day-length views.
	 */
	private static long sunsetRiseVisible;   // 0 = hide, 1 = show
	/**
	 * Static, so every instance shares them. onCreate writes weatherCode and degreeType, and
	 * loadWeather reads them to build its request; loadWeather writes latitude, longitude and
	 * timeZone from the weather tag.
	 */
	static String weatherCode, degreeType, latitude, longitude, timeZone;
	static long sunsetRiseChecked;

	/**
	 * Filled by loadWeather with one map per forecast tag, in document order. The keys are low,
	 * high, skycodeday, skytextday, date, precip and shortday; shortday holds the XML "day"
	 * attribute.
	 */
	List<Map<String, String>> forecasts;
	ImageView currentIcon;
	TextView currentText;
	TextView currentText2;
	ProgressBar progressBar1;
	ProgressBar progressBar2;
	ProgressBar progressBar3;
	ProgressBar progressBar4;
	ProgressBar progressBar5;
	private Map cache;

	/**
	 * Indexed directly by a numeric sky code, so valid codes run 0 to 47 (48 entries). A larger
	 * code throws ArrayIndexOutOfBoundsException, which the catch in onCreate absorbs, leaving the
	 * rest of the panels unfilled.
	 */
	final int[] skyIcons = {R.drawable.skycode0, R.drawable.skycode1, R.drawable.skycode2, R.drawable.skycode3, R.drawable.skycode4, R.drawable.skycode5, R.drawable.skycode6, R.drawable.skycode7, R.drawable.skycode8, R.drawable.skycode9, R.drawable.skycode10, R.drawable.skycode11, R.drawable.skycode12,
        R.drawable.skycode13, R.drawable.skycode14, R.drawable.skycode15, R.drawable.skycode16, R.drawable.skycode17, R.drawable.skycode18, R.drawable.skycode19, R.drawable.skycode20, R.drawable.skycode21, R.drawable.skycode22, R.drawable.skycode23,
        R.drawable.skycode24, R.drawable.skycode25, R.drawable.skycode26, R.drawable.skycode27, R.drawable.skycode28, R.drawable.skycode29, R.drawable.skycode30, R.drawable.skycode31, R.drawable.skycode32, R.drawable.skycode33, R.drawable.skycode34,
        R.drawable.skycode35, R.drawable.skycode36, R.drawable.skycode37, R.drawable.skycode38, R.drawable.skycode39, R.drawable.skycode40, R.drawable.skycode41, R.drawable.skycode42, R.drawable.skycode43, R.drawable.skycode44, R.drawable.skycode45,
        R.drawable.skycode46, R.drawable.skycode47};

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequestBanner = new AdRequest.Builder()
	    .build();
	    adView.loadAd(adRequestBanner);
	    // The banner stays hidden while the ad loads. AdLoadedForecastListener receives the view so it
	    // can act on it once loading finishes.
	    adView.setVisibility(View.GONE);
	    adView.setAdListener(new AdLoadedForecastListener(this, adView));

		sunriseSet = (TextView) findViewById(R.id.sunriseset);
		dayLength = (TextView) findViewById(R.id.daylengthleft);
        currentText = (TextView) findViewById(R.id.text_current);
		currentText2 = (TextView) findViewById(R.id.text2_current);
		currentIcon = (ImageView) findViewById(R.id.weather_current);
		progressBar1 = (ProgressBar) findViewById(R.id.progress);
		progressBar2 = (ProgressBar) findViewById(R.id.progress1);
		progressBar3 = (ProgressBar) findViewById(R.id.progress2);
		progressBar4 = (ProgressBar) findViewById(R.id.progress3);
		progressBar5 = (ProgressBar) findViewById(R.id.progress4);


		iconDay1 = (ImageView) findViewById(R.id.weather_day1);
		titleDay1 = (TextView) findViewById(R.id.title_day1);
		textDay1 = (TextView) findViewById(R.id.text_day1);
		highDay1 = (TextView) findViewById(R.id.high_day1);
		lowDay1 = (TextView) findViewById(R.id.low_day1);

		titleDay2 = (TextView) findViewById(R.id.title_day2);
		highDay2 = (TextView)findViewById(R.id.high_day2);
		lowDay2 = (TextView)findViewById(R.id.low_day2);
		iconDay2 = (ImageView)findViewById(R.id.weather_day2);
		textDay2 = (TextView) findViewById(R.id.text_day2);

		titleDay3 = (TextView)findViewById(R.id.title_day3);
		highDay3 = (TextView)findViewById(R.id.high_day3);
		lowDay3 = (TextView)findViewById(R.id.low_day3);
		iconDay3 = (ImageView)findViewById(R.id.weather_day3);
		textDay3 = (TextView) findViewById(R.id.text_day3);

		titleDay4 = (TextView)findViewById(R.id.title_day4);
		highDay4 = (TextView)findViewById(R.id.high_day4);
		lowDay4 = (TextView)findViewById(R.id.low_day4);
		iconDay4 = (ImageView)findViewById(R.id.weather_day4);
		textDay4 = (TextView) findViewById(R.id.text_day4);

		// The launching intent must carry extras; onCreate reads every setting from them without a
		// null check.
		Bundle extras = getIntent().getExtras();
		weatherCode = extras.getString("weatherCode");
		degreeType = extras.getString("wsymbol");
		appWidgetId = extras.getInt("appWidgetId");
		sunsetRiseChecked = extras.getLong("checkedsunsetrise");
		sunsetRiseVisible = extras.getLong("sunsetriseshow");
		if ( sunsetRiseVisible == 0 ) {
			sunriseSet.setVisibility(View.GONE);
			dayLength.setVisibility(View.GONE);
		} else if ( sunsetRiseVisible == 1 ) {
			sunriseSet.setVisibility(View.VISIBLE);
			dayLength.setVisibility(View.VISIBLE);
		}

		// Both click listeners receive this activity, so they can reach its views and fields.
		Button launchmoon = (Button)findViewById(R.id.launchmoon);

		launchmoon.setOnClickListener(new ForecastMoonListener(this));

		Button refreshforecast = (Button)findViewById(R.id.refreshforecast);
		refreshforecast.setOnClickListener(new ForecastClickListener(this));

		// With no usable code, only a toast is shown; the progress bars stay visible and no data
		// is read.
		if ( weatherCode == null || weatherCode.equals("WEATHER_CODE_EMPTY") ) {
			Toast.makeText(getApplicationContext(), "no weather code found", Toast.LENGTH_SHORT).show();
		} else {
			// The array uses fixed positions. The current conditions are at 0 to 6. Day k starts
			// at 7 + 7*(k-1) with low, high, sky code, sky text, an unread slot, precip and day
			// name. For example, day 2 has low at 14, precip at 19 and day at 20. Latitude,
			// longitude and time zone sit at 37 to 39, so the array needs at least 40 entries.
			String[] result = CountdownService.getWeatherData();
			try {

				String cbTemp = result[0];
				String cbSkyCode = result[1];
				String cbSkyText = result[2];
				String cbHumidity = result[3];
				String cbWind = result[4];
				String cbDate = result[5];
				String cbFeelsLike = result[6];
				String cbLow = result[7];
				String cbHigh = result[8];
				String cbSkyDayCode = result[9];
				String cbSkyDayText = result[10];
				String cbPrecip = result[12];
				String cbDay = result[13];
				String cbLow2 = result[14];
				String cbHigh2 = result[15];
				String cbSkyDayCode2 = result[16];
				String cbSkyDayText2 = result[17];
				String cbPrecip2 = result[19];
				String cbDay2 = result[20];
				String cbLow3 = result[21];
				String cbHigh3 = result[22];
				String cbSkyDayCode3 = result[23];
				String cbSkyDayText3 = result[24];
				String cbPrecip3 = result[26];
				String cbDay3 = result[27];
				String cbLow4 = result[28];
				String cbHigh4 = result[29];
				String cbSkyDayCode4 = result[30];
				String cbSkyDayText4 = result[31];
				String cbPrecip4 = result[33];
				String cbDay4 = result[34];
				String cbLatitude = result[37];
				String cbLongitude = result[38];
				String cbTimeZone = result[39];

				double latitudeDouble = Double.parseDouble(cbLatitude);
				double longitudeDouble = Double.parseDouble(cbLongitude);
				// The result is read as sunrise at 0, sunset at 1, length at 2 and hours left at
				// 3.
				String[] sunriseSetDayLength = DayNightHelper.getSunTimes(latitudeDouble, longitudeDouble, cbTimeZone);

				// Loading views are hidden only after every array read and the sun-time lookup
				// have succeeded. A short array jumps to the catch first, so the screen stays in
				// its loading state.
				progressBar1.setVisibility(View.GONE);
				progressBar2.setVisibility(View.GONE);
				progressBar3.setVisibility(View.GONE);
				progressBar4.setVisibility(View.GONE);
				progressBar5.setVisibility(View.GONE);
				currentText.setVisibility(View.VISIBLE);
				currentIcon.setVisibility(View.VISIBLE);
				textDay1.setVisibility(View.VISIBLE);
				iconDay1.setVisibility(View.VISIBLE);
				textDay2.setVisibility(View.VISIBLE);
				iconDay2.setVisibility(View.VISIBLE);
				textDay3.setVisibility(View.VISIBLE);
				iconDay3.setVisibility(View.VISIBLE);
				textDay4.setVisibility(View.VISIBLE);
				iconDay4.setVisibility(View.VISIBLE);

				// An empty or missing code falls back to 44, so parseInt and the skyIcons lookup
				// always get a value. The same fallback is repeated for each forecast day.
				if ( cbSkyCode == null || cbSkyCode.equals("") ) {
					cbSkyCode = "44";
				}
				String myDayLength = "Day";
				String hoursleftday = "Hours Left: ";
				// The day/night swap happens only when the intent flag is 1; otherwise the code
				// and text are shown as received.
				if ( sunsetRiseChecked == 1 ) {
					// 0 = night, 1 = day
					int daypart = DayNightHelper.dayOrNight(latitudeDouble, longitudeDouble, cbTimeZone);
					// At night, the sky code is mapped to its night variant and the text is
					// rewritten case-insensitively, so "Mostly Sunny" becomes "Mostly Clear". The
					// label also changes, so the day-length view reads "Night Length: ...".
					if ( daypart == 0 ) {
							myDayLength = "Night";
							cbSkyCode = Integer.toString(DayNightHelper.toNightSkyCode(Integer.parseInt(cbSkyCode)));
							cbSkyText = cbSkyText.replaceAll("(?i)Sunny","Clear");
					}
					// During the day, the opposite mapping applies and "Clear" is rewritten to
					// "Sunny".
					if ( daypart == 1 ) {
							cbSkyCode = Integer.toString(DayNightHelper.toDaySkyCode(Integer.parseInt(cbSkyCode)));
							cbSkyText = cbSkyText.replaceAll("(?i)Clear","Sunny");
					}

				}
				currentIcon.setImageResource(skyIcons[Integer.parseInt(cbSkyCode)]);
				currentText.setText(cbDate+"\n"+cbSkyText+" "+cbTemp+"\u00B0");
				currentText2.setText("Feels like: "+cbFeelsLike+"\u00B0"+"\nHumidity: "+cbHumidity+"%"+"\nWind: "+cbWind);
				sunriseSet.setText("Sunrise: "+sunriseSetDayLength[0]+"\nSunset: "+sunriseSetDayLength[1]);
				// For example, this reads "Day Length: <value>" then "Hours Left: <value>" on the
				// next line, using entries 2 and 3 from getSunTimes.
				dayLength.setText(myDayLength+" Length: "+sunriseSetDayLength[2]+"\n"+hoursleftday+sunriseSetDayLength[3]);

				// Day 1 uses result indices 7 to 13. Days 2 to 4 repeat the same layout shifted by
				// 7 each time.
				titleDay1.setText(cbDay);
				textDay1.setText(cbSkyDayText+"\n"+cbPrecip+"% precipitation");
				highDay1.setText("Hi: "+cbHigh+"\u00B0");
				lowDay1.setText("Lo: "+cbLow+"\u00B0");
				if ( cbSkyDayCode == null || cbSkyDayCode.equals("") ) {
					    cbSkyDayCode = "44";
				 }
				iconDay1.setImageResource(skyIcons[Integer.parseInt(cbSkyDayCode)]);


				titleDay2.setText(cbDay2);
				textDay2.setText(cbSkyDayText2+"\n"+cbPrecip2+"% precipitation");
				highDay2.setText("Hi: "+cbHigh2+"\u00B0");
				lowDay2.setText("Lo: "+cbLow2+"\u00B0");
				if ( cbSkyDayCode2 == null || cbSkyDayCode2.equals("") ) {
					    cbSkyDayCode2 = "44";
				 }
				iconDay2.setImageResource(skyIcons[Integer.parseInt(cbSkyDayCode2)]);

				titleDay3.setText(cbDay3);
				textDay3.setText(cbSkyDayText3+"\n"+cbPrecip3+"% precipitation");
				highDay3.setText("Hi: "+cbHigh3+"\u00B0");
				lowDay3.setText("Lo: "+cbLow3+"\u00B0");
				if ( cbSkyDayCode3 == null || cbSkyDayCode3.equals("") ) {
					    cbSkyDayCode3 = "44";
				 }
				iconDay3.setImageResource(skyIcons[Integer.parseInt(cbSkyDayCode3)]);

				titleDay4.setText(cbDay4);
				textDay4.setText(cbSkyDayText4+"\n"+cbPrecip4+"% precipitation");
				highDay4.setText("Hi: "+cbHigh4+"\u00B0");
				lowDay4.setText("Lo: "+cbLow4+"\u00B0");

				if ( cbSkyDayCode4 == null || cbSkyDayCode4.equals("") ) {
					    cbSkyDayCode4 = "44";
				 }
				iconDay4.setImageResource(skyIcons[Integer.parseInt(cbSkyDayCode4)]);
		
			} catch (ArrayIndexOutOfBoundsException e) {}

		}

	}
	
	/**
	 * Only delegates to the superclass; the activity releases nothing of its own here.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}


	/**
	 * Runs blocking network I/O on the calling thread and always returns null. The data reaches
	 * the screen only through the fields it fills and the runnable it posts at the end.
	 */
	public final String[] loadWeather() {
		// Fresh collections on each call, so a reload replaces the previous forecasts instead of
		// appending to them.
		forecasts = new ArrayList();
		cache = new HashMap();
		InputStream input = null;
		try {
			// weatherCode and degreeType are concatenated into the query as they are, without URL
			// encoding.
			input = new URL("http://weather.service.msn.com/data.aspx?wealocations=wc:" + weatherCode + "&weadegreetype=" + degreeType).openStream();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getAttributeValue(null, name) matches attributes that
			// carry no namespace prefix.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// The stream is decoded as UTF-8 whatever the response declares.
			xpp.setInput(input, "UTF-8");
			// The loop walks the whole stream and reads the START_TAG events.
			for (
					int eventType = xpp.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xpp.next()
				) {
				// All values come from attributes, so only start tags matter; text content and end
				// tags are skipped.
				if (eventType == XmlPullParser.START_TAG){
					String tag = xpp.getName();
					// A tag named "weather" cannot also match "current" or "forecast", so the
					// separate if and the later else-if never both fire.
					if ("weather".equals(tag)) {
						locationName = xpp.getAttributeValue(null, "weatherlocationname");
						latitude = xpp.getAttributeValue(null, "lat"); 
						longitude = xpp.getAttributeValue(null, "long"); 
						timeZone = xpp.getAttributeValue(null, "timezone"); 
					} 
					// If several current tags appear, the last one wins, because each overwrites
					// the same fields.
					if ("current".equals(tag)) {
						    temperature = xpp.getAttributeValue(null, "temperature");
							skyCode = xpp.getAttributeValue(null, "skycode");
							skyText = xpp.getAttributeValue(null, "skytext");
							date = xpp.getAttributeValue(null, "date");
							observationTime = xpp.getAttributeValue(null, "observationtime");
							observationPoint = xpp.getAttributeValue(null, "observationpoint");
							feelsLike = xpp.getAttributeValue(null, "feelslike");
							humidity = xpp.getAttributeValue(null, "humidity");
							windDisplay = xpp.getAttributeValue(null, "winddisplay");

					}else if ("forecast".equals(tag)) {
						// An attribute missing from the tag is stored as a null value under its
						// key, not left out of the map.
						Map map = new HashMap();
						map.put("low", xpp.getAttributeValue(null, "low"));
						map.put("high", xpp.getAttributeValue(null, "high"));
						map.put("skycodeday", xpp.getAttributeValue(null, "skycodeday"));
						map.put("skytextday", xpp.getAttributeValue(null, "skytextday"));
						map.put("date", xpp.getAttributeValue(null, "date"));
						map.put("precip", xpp.getAttributeValue(null, "precip"));
						map.put("shortday", xpp.getAttributeValue(null, "day"));
						forecasts.add(map);
					}
				}
			}
			// Posted only after the whole document has parsed. On an IOException or a parse error
			// the runnable is never posted, and the fields keep whatever values were read before
			// the failure.
			runOnUiThread(new ForecastUpdateRunnable(this));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			// input is still null when openStream failed, hence the check. A failure during close
			// is only printed.
			try {
				if (input != null) input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	

}
