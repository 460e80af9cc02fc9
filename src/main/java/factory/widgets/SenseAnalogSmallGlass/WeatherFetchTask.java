/*
 * Downloads current conditions and a multi-day forecast as XML on an AsyncTask worker thread and
 * passes them to a callback as a flat string array. fetchWeather first probes connectivity, then
 * streams the feed through a pull parser, copying attributes of the weather, current and forecast
 * elements into static fields and a static list of maps. When at least one forecast was read, it
 * unpacks five of them, can swap the current sky code and text for their day or night form, and
 * calls the listener with 40 values in the same order ForecastUpdater sends to CountdownService.
 * Every instance shares the static fields, and values from an earlier fetch remain if a later feed
 * omits them.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class WeatherFetchTask extends AsyncTask<Object, Object, Object> {
    /**
     * May be null; the results are then kept only in the static fields.
     */
    private WeatherCallback listener = null;
    private String locationCode;
    private String degreeType;
    /**
     * A value of 1 turns on the day/night switch of the current sky code.
     */
    private long iconMode;
    /**
     * Public statics, overwritten by each fetch that finds a current element.
     */
    public static String temperature, skyCode, skyText, humidity, windDisplay;
    private static String locationName, feelsLike, latitude, longitude, timeZone;
    /**
     * One map per forecast element in feed order, keyed low, high, skycodeday, skytextday, date,
     * precip and shortday; replaced by a new list at the start of each fetch.
     */
    private static List forecasts;

    /**
     * These hooks are empty, so nothing is posted to the UI thread and the callback runs on the
     * worker thread.
     */
    protected final void onProgressUpdate(Object values[])
    {
    }

    protected final void onPreExecute()
    {
    }

    protected final void onPostExecute(Object result)
    {
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The parameters are ignored and the result is always an empty string.
        return  this.fetchWeather();
    }

    /**
     * locationCode and degreeType go into the feed query; nothing is fetched until the task is
     * executed.
     */
    public WeatherFetchTask(String locationCode, String degreeType, long iconMode, WeatherCallback listener) {
        this.locationCode = locationCode;
        this.degreeType = degreeType;
        this.iconMode = iconMode;
        this.listener = listener;
    }

    private String fetchWeather()
    {
        // Reset before any network work, so an offline or failed fetch leaves an empty list and
        // skips the callback.
        forecasts = new ArrayList();
        InputStream inputStream = null;
        try {
            // No feed request is made when the probe fails.
            if(isOnline()) {
                URL url = new URL("http://weather.service.msn.com/data.aspx?wealocations=wc:" + locationCode + "&src=outlook&weadegreetype=" + degreeType);
                URLConnection urlConnection = url.openConnection();
                // A desktop browser User-Agent is sent with the request.
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(inputStream, "UTF-8");
                // Walks events until END_DOCUMENT; only START_TAG events do work, and a missing
                // attribute yields null.
                for (int i = parser.getEventType(); i != XmlPullParser.END_DOCUMENT; i = parser.next()) {
                    switch (i) {
                        default:
                            break;

                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.END_DOCUMENT:
                            break;

                        case XmlPullParser.START_TAG:
                            String s = parser.getName();
                            // This check is separate from the chain below, so a weather element is
                            // also tested against current and forecast.
                            if ("weather".equals(s)) {
                                locationName = parser.getAttributeValue(null, "weatherlocationname");
                                latitude = parser.getAttributeValue(null, "lat");
                                longitude = parser.getAttributeValue(null, "long");
                                timeZone = parser.getAttributeValue(null, "timezone");
                            }
                            // A later current element would overwrite these values.
                            if ("current".equals(s)) {
                                temperature = parser.getAttributeValue(null, "temperature");
                                skyCode = parser.getAttributeValue(null, "skycode");
                                skyText = parser.getAttributeValue(null, "skytext");
                                humidity = parser.getAttributeValue(null, "humidity");
                                windDisplay = parser.getAttributeValue(null, "winddisplay");
                                feelsLike = parser.getAttributeValue(null, "feelslike");
                            } else if ("forecast".equals(s)) {
                                // Each forecast element becomes its own map, appended in document
                                // order; its day attribute is stored under the key shortday.
                                Map map = new HashMap();
                                map.put("low", parser.getAttributeValue(null, "low"));
                                map.put("high", parser.getAttributeValue(null, "high"));
                                map.put("skycodeday", parser.getAttributeValue(null, "skycodeday"));
                                map.put("skytextday", parser.getAttributeValue(null, "skytextday"));
                                map.put("date", parser.getAttributeValue(null, "date"));
                                map.put("precip", parser.getAttributeValue(null, "precip"));
                                map.put("shortday", parser.getAttributeValue(null, "day"));
                                forecasts.add(map);
                            }
                            break;
                    }

                }
            }
        }catch (IOException e1) {
            // Network and parse errors are only logged; forecasts parsed before the error stay in
            // the list and still reach the callback.
            e1.printStackTrace();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }
        finally {
            // The stream is closed whether or not parsing finished.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }catch (Exception e5) {
                e5.printStackTrace();
            }
        }

        // An empty list, whether from no network, an early error or a feed without forecasts,
        // means no callback at all.
        if(forecasts.size() != 0) {
            // Day values start as null, so any entry not reached below is passed on as null.
            String low0 = null;
            String high0 = null;
            String low1 = null;
            String high1 = null;
            String skycode1 = null;
            String skytext1 = null;
            String date1 = null;
            String precip1 = null;
            String shortday1 = null;
            String low2 = null;
            String high2 = null;
            String skycode2 = null;
            String skytext2 = null;
            String date2 = null;
            String precip2 = null;
            String shortday2 = null;
            String low3 = null;
            String high3 = null;
            String skycode3 = null;
            String skytext3 = null;
            String date3 = null;
            String precip3 = null;
            String shortday3 = null;
            String low4 = null;
            String high4 = null;
            String skycode4 = null;
            String skytext4 = null;
            String date4 = null;
            String precip4 = null;
            String shortday4 = null;


            try {
                // Entry 0 gives only low and high; entries 1 to 4 fill days one to four. With
                // three forecasts, get(3) throws, days three and four stay null and the icon
                // switch is skipped, yet the callback still runs.
                Map map1 = (Map) forecasts.get(0);
                low0 = (String) map1.get("low");
                high0 = (String) map1.get("high");

                Map map2 = (Map) forecasts.get(1);
                low1 = (String) map2.get("low");
                high1 = (String) map2.get("high");
                skycode1 = (String) map2.get("skycodeday");
                skytext1 = (String) map2.get("skytextday");
                date1 = (String) map2.get("date");
                precip1 = (String) map2.get("precip");
                shortday1 = (String) map2.get("shortday");

                Map map3 = (Map) forecasts.get(2);
                low2 = (String) map3.get("low");
                high2 = (String) map3.get("high");
                skycode2 = (String) map3.get("skycodeday");
                skytext2 = (String) map3.get("skytextday");
                date2 = (String) map3.get("date");
                precip2 = (String) map3.get("precip");
                shortday2 = (String) map3.get("shortday");

                Map map4 = (Map) forecasts.get(3);
                low3 = (String) map4.get("low");
                high3 = (String) map4.get("high");
                skycode3 = (String) map4.get("skycodeday");
                skytext3 = (String) map4.get("skytextday");
                date3 = (String) map4.get("date");
                precip3 = (String) map4.get("precip");
                shortday3 = (String) map4.get("shortday");

                Map map5 = (Map) forecasts.get(4);
                low4 = (String) map5.get("low");
                high4 = (String) map5.get("high");
                skycode4 = (String) map5.get("skycodeday");
                skytext4 = (String) map5.get("skytextday");
                date4 = (String) map5.get("date");
                precip4 = (String) map5.get("precip");
                shortday4 = (String) map5.get("shortday");


                // Same day/night conversion that ForecastUpdater applies when its flag is 1;
                // latitude, longitude and skyCode must parse, or the exception is logged and the
                // values stay as received.
                if(iconMode == 1) {
                    Double latitude1 = Double.parseDouble(latitude);
                    Double longitude1 = Double.parseDouble(longitude);
                    int dayNight = DayNightHelper.dayOrNight(latitude1, longitude1, timeZone);

                    if (dayNight == 0) {
                        int code = DayNightHelper.toNightSkyCode(Integer.parseInt(skyCode)); //Night icon
                        skyCode = Integer.toString(code);
                        // Case-insensitive, so "Partly Sunny" becomes "Partly Clear" at night.
                        skyText = skyText.replaceAll("(?i)Sunny", "Clear");
                    }
                    if (dayNight == 1) {
                        int code = DayNightHelper.toDaySkyCode(Integer.parseInt(skyCode)); //Day icon
                        skyCode = Integer.toString(code);
                        skyText = skyText.replaceAll("(?i)Clear", "Sunny");
                    }
                }
            }
            catch (Exception e ) {
                e.printStackTrace();
            }

            // Seven current values, seven per day for days one to four, low0 and high0, then
            // latitude, longitude and time zone.
            String weatherData[] = {temperature, skyCode, skyText,
                    humidity, windDisplay, locationName, feelsLike,
                    low1, high1, skycode1, skytext1, date1, precip1, shortday1,
                    low2, high2, skycode2, skytext2, date2, precip2, shortday2,
                    low3, high3, skycode3, skytext3, date3, precip3, shortday3,
                    low4, high4, skycode4, skytext4, date4, precip4, shortday4,
                    low0, high0,
                    latitude, longitude, timeZone
            };
            if(listener !=null) {
                // Runs on the worker thread, not the UI thread.
                listener.onWeatherReceived(weatherData);
            }
        }
        // The return value carries no data; results leave only through the listener and the static
        // fields.
        return "";
    }

    /**
     * Connectivity is checked by fetching a known page with a 3 s connect timeout; only an HTTP
     * 200 counts as online. The connection is let go after the check.
     */
    private static boolean isOnline() {

        HttpURLConnection urlc = null;
        try {
            urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
            urlc.setConnectTimeout(3000);
            urlc.connect();
            // Any other status, a connect timeout or an I/O error leads to false.
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.d("bbbbbbbb", "-------->Internet Connection");
                return true;
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlc != null) {
                urlc.disconnect();
            }
        }
        return false;
    }
}
