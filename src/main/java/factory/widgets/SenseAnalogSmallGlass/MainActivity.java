package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;

public class MainActivity extends Activity {

    /**
     * Starts an asynchronous fetch; the result is delivered to callback, not returned.
     */
    public static void startWeatherTask(String weatherCode, String degree, long iconMode, WeatherCallback callback){
        // A new task is made per call, since an AsyncTask instance can run execute() only once.
        WeatherFetchTask wft = new WeatherFetchTask(weatherCode, degree, iconMode, callback);
        wft.execute();
    }

}
