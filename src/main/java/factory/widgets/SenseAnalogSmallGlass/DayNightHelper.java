package factory.widgets.SenseAnalogSmallGlass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sun times at a place, from the sunrise equation, and the feed's day and night sky codes. The
 * time zone is the feed's offset from UTC in hours, as a string.
 */
public final class DayNightHelper {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    /** Day code and night code of each sky that the feed draws differently by night. */
    private static final int[][] DAY_NIGHT_CODES = {{28, 27}, {30, 29}, {32, 31}, {34, 33}, {37, 47}, {39, 45}, {41, 46}};

    /** 1 while the sun is up at the place, 0 while it is down. */
    public static int dayOrNight(double latitude, double longitude, String timeZone) {
        final long now = System.currentTimeMillis();
        final long[] sun = sunriseSunset(latitude, longitude, offsetMillis(timeZone), now);
        // Sunrise counts as day and sunset as night; in polar night both times are equal, so this
        // gives 0.
        return now >= sun[0] && now < sun[1] ? 1 : 0;
    }

    /**
     * Codes not in the table, night codes included, come back unchanged.
     */
    public static int toNightSkyCode(int code) {
        for (int[] pair : DAY_NIGHT_CODES) {
            if (pair[0] == code) return pair[1];
        }
        return code;
    }

    public static int toDaySkyCode(int code) {
        for (int[] pair : DAY_NIGHT_CODES) {
            if (pair[1] == code) return pair[0];
        }
        return code;
    }

    /**
     * Sunrise and sunset as local "HH:mm", then the length of the present day or night and the
     * hours left of it as "h:mm".
     */
    public static String[] getSunTimes(double latitude, double longitude, String timeZone) {
        final long now = System.currentTimeMillis();
        final long offset = offsetMillis(timeZone);
        final long[] sun = sunriseSunset(latitude, longitude, offset, now);
        long length = sun[1] - sun[0];
        final long left;
        if (now < sun[0]) {
            // Before sunrise the present night is taken as the rest of today's 24 hours.
            length = DAY - length;
            left = sun[0] - now;
        } else if (now >= sun[1]) {
            length = DAY - length;
            // The next sunrise is taken as today's plus exactly one day.
            left = sun[0] + DAY - now;
        } else {
            left = sun[1] - now;
        }
        // Adding the offset and formatting in UTC gives the place's local time, whatever the
        // device's zone.
        return new String[] {clock(sun[0] + offset), clock(sun[1] + offset), duration(length), duration(left)};
    }

    private static long offsetMillis(String timeZone) {
        // Fractional hours are allowed: "5.5" gives 19800000 ms. A non-numeric string throws
        // NumberFormatException.
        return Math.round(Double.parseDouble(timeZone) * 3600000L);
    }

    /** Sunrise and sunset, in ms since 1970, of the local day that holds now. */
    private static long[] sunriseSunset(double latitude, double longitude, long offset, long now) {
        // 10957 days lie between 1970-01-01 and 2000-01-01; floorDiv keeps the day right for
        // negative values.
        final long dayNumber = Math.floorDiv(now + offset, DAY) - 10957; // days since 2000-01-01
        // East longitude is positive and moves noon earlier: 90 degrees east is a quarter day.
        final double meanNoon = dayNumber - longitude / 360;
        final double anomaly = Math.toRadians((357.5291 + 0.98560028 * meanNoon) % 360);
        final double center = 1.9148 * Math.sin(anomaly) + 0.02 * Math.sin(2 * anomaly) + 0.0003 * Math.sin(3 * anomaly);
        final double eclipticLongitude = Math.toRadians((Math.toDegrees(anomaly) + center + 282.9372) % 360);
        final double transit = 2451545.0 + meanNoon + 0.0053 * Math.sin(anomaly) - 0.0069 * Math.sin(2 * eclipticLongitude);
        final double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(Math.toRadians(23.44)));
        final double lat = Math.toRadians(latitude);
        // -0.83 degrees is the altitude of the sun's centre at rise and set, allowing for
        // refraction and the sun's radius.
        final double cosHourAngle = (Math.sin(Math.toRadians(-0.83)) - Math.sin(lat) * Math.sin(declination))
                / (Math.cos(lat) * Math.cos(declination));
        // Beyond the polar circles the sun stays down (0) or up (180) all day.
        final double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle))));
        return new long[] {julianToMillis(transit - hourAngle / 360), julianToMillis(transit + hourAngle / 360)};
    }

    private static long julianToMillis(double julianDate) {
        // 2440587.5 is the Julian date of 1970-01-01 00:00 UTC.
        return Math.round((julianDate - 2440587.5) * DAY);
    }

    private static String clock(long millis) {
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String duration(long millis) {
        final long minutes = millis / 60000;
        // 37500000 ms is 625 minutes, shown as "10:25"; hours do not wrap at 24.
        return minutes / 60 + ":" + String.format(Locale.US, "%02d", minutes % 60);
    }
}
