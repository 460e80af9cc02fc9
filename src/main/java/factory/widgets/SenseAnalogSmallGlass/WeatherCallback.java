package factory.widgets.SenseAnalogSmallGlass;

/**
 * Receives the 40-slot weather array that WeatherFetchTask builds.
 */
public abstract class WeatherCallback {
    /**
     * Called with the array WeatherFetchTask built; the slot order is set there.
     */
    public abstract void onWeatherReceived(String[] value);
}
