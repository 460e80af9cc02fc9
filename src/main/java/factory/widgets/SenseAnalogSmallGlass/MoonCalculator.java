/*
 * Estimates the Moon's phase for a calendar day from Julian date arithmetic and a short series for
 * the Sun's and Moon's longitudes. Each public method builds a Calendar at midnight of the given
 * day (month zero-based) and passes it to updateMoon. updateMoon converts it to a Julian date and
 * runs computeIllumination, which returns a signed illumination percentage and leaves the moon age
 * in days in a static field. Results travel through static fields that every call overwrites, so a
 * value read after updateMoon belongs to the most recent call, and concurrent calls share those
 * fields.
 */
package factory.widgets.SenseAnalogSmallGlass;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public final class MoonCalculator {
    /**
     * Last calendar passed to updateMoon; moonIllumination reads it back to recompute.
     */
    private static Calendar calendar;
    /**
     * Julian date of the last calendar, set by updateMoon and again by moonIllumination.
     */
    private static double julianDate;
    private static double illuminationPercent; //percent
    private static double moonAge; // in days
    public static final int monthOffsets[] = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
    /**
     * Reform cut-off, read by toJulianDate as year, one-based month and day; dates before it get
     * no Gregorian correction.
     */
    public static final int gregorianReform[] = { 1582, 10, 5, 14 };

    public static int moonAgeDays(int year, int month, int day) {
        Calendar calendarinstance = Calendar.getInstance();
        calendarinstance.clear();
        calendarinstance.set(Calendar.YEAR, year);
        calendarinstance.set(Calendar.MONTH, month);
        calendarinstance.set(Calendar.DAY_OF_MONTH, day);
        updateMoon(calendarinstance);
        // Truncates the age, so 12.75 days returns 12; moonAge is valid only right after
        // updateMoon.
        int moonAgeD = (int)moonAge;
        return moonAgeD;
    }

    public static String moonAgeText(int year, int month, int day) {
        Calendar calendarinstance = Calendar.getInstance();
        calendarinstance.clear();
        calendarinstance.set(Calendar.YEAR, year);
        calendarinstance.set(Calendar.MONTH, month);
        calendarinstance.set(Calendar.DAY_OF_MONTH, day);
        updateMoon(calendarinstance);
        int moonAgeD = (int)moonAge;
        // Hours and minutes come from the fractional day: 12.75 gives 24 × 0.75 = 18 h and 1440 ×
        // 0.75 = 1080, mod 60 = 0 m, so the text is "12 d, 18 h, 0 m".
        int moonAgeH = (int)( 24 * (moonAge - Math.floor(moonAge)));
        int moonAgeM = (int)(24*60 * (moonAge -  Math.floor(moonAge))) % 60;
        String moonAgeTxt = moonAgeD+" d, "+moonAgeH+" h, "+moonAgeM+" m";
        return moonAgeTxt;
    }

    public static double moonIllumination(int year, int month, int day) {       //month in January = 0
        Calendar calendarinstance = Calendar.getInstance();
        calendarinstance.clear();
        calendarinstance.set(Calendar.YEAR, year);
        calendarinstance.set(Calendar.MONTH, month);
        calendarinstance.set(Calendar.DAY_OF_MONTH, day);
        updateMoon(calendarinstance);
        // The pattern keeps at most two fraction digits: 49.876 is written "49.88" and 50.0 is
        // written "50".
        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Recomputes the Julian date and illumination from the calendar that updateMoon just
        // stored, refreshing the static fields with the same values.
        double moonIllum = illuminationPercent = computeIllumination(julianDate = toJulianDate(calendar));
        // Rounding to two decimals goes through a formatted string, written with a decimal point
        // whatever the locale so that parsing it back works.
        moonIllum = Double.valueOf(df.format(moonIllum));
        return moonIllum;
    }

    /**
     * Maps any angle into [0, 360): -30 gives -30 - 360 × floor(-0.083) = 330, and 725 gives 5.
     */
    private static double wrapDegrees(double d) {
        return d - 360D * Math.floor(d / 360D);
    }

    /**
     * Returns the illuminated percentage from 0 to 100, made negative when the phase angle is past
     * 180 degrees, and as a side effect stores the moon age in days in moonAge.
     */
    private static double computeIllumination(double julianDate) {
        double d = julianDate - 2444238.5D;   // days since 1980 January 0.0
        // Sun's mean anomaly in degrees, wrapped to [0, 360) after scaling the day count.
        double sunMeanAnomaly = wrapDegrees(wrapDegrees(0.9856473320990837D * d) + 278.83354D - 282.596403D);
        double eccentricity = 0.016718D;
        // Solve Kepler's equation for the eccentric anomaly (in radians)
        double meanAnomalyRad = sunMeanAnomaly * 0.017453292519943295D;
        // Newton iteration on E - e·sin E = M, starting from E = M; it stops once the correction
        // computed before the last step is at most 1e-6 radians.
        double eo = meanAnomalyRad;
        double delta_e;
        do {
            delta_e = eo - eccentricity * Math.sin(eo) - meanAnomalyRad;
            eo -= delta_e / (1.0D - eccentricity * Math.cos(eo));
        } while (Math.abs(delta_e) - 0.0000010D > 0.0D);
        // Half the true anomaly is atan(sqrt((1 + e) / (1 - e)) * tan(E / 2)); the arctangent is evaluated by a series
        double tanHalf = Math.sqrt(1.0340044870138985D) * Math.tan(eo / 2.0D);
        boolean isNegative;
        // The arctangent series works on a non-negative argument; the sign is restored when the
        // Sun's longitude is formed.
        if (tanHalf < 0.0D) {
            tanHalf = -tanHalf;
            isNegative = true;
        } else {
            isNegative = false;
        }
        int reductions;
        boolean isInverted;
        // Arguments above 1 are replaced by their reciprocal, using atan(x) = π/2 - atan(1/x),
        // which is undone below.
        if (tanHalf > 1.0D) {
            tanHalf = 1.0D / tanHalf;
            reductions = 0;
            isInverted = true;
        } else {
            reductions = 0;
            isInverted = false;
        }
        // Each pass applies tan(a - π/6) = (t·√3 - 1)/(√3 + t) until the value is no larger than
        // π/12, counting passes so that π/6 can be added back once per pass.
        for (; tanHalf > 0.2617993877991494D; tanHalf = (tanHalf * 1.7320508075688772D - 1.0D) * (1.0D / (1.7320508075688772D + tanHalf))) {
            reductions++;
        }
        double tanHalfSquared = tanHalf * tanHalf;
        // Rational approximation of the arctangent for the reduced argument.
        double halfTrueAnomaly = tanHalf * (0.55913709D / (1.4087812D + tanHalfSquared) + 0.60310579D - tanHalfSquared * 0.05160454D);
        // Adds π/6 back once for each reduction pass.
        for (; reductions > 0; reductions--) {
            halfTrueAnomaly += 0.5235987755982988D;
        }
        // Undoes the reciprocal step.
        if (isInverted) {
            halfTrueAnomaly = 1.5707963267948966D - halfTrueAnomaly;
        }
        // Half the true anomaly is doubled, converted to degrees and shifted by the same constant
        // subtracted when forming the mean anomaly, giving the Sun's longitude.
        double sunEclipticLongitude = wrapDegrees((isNegative ? -halfTrueAnomaly : halfTrueAnomaly) * 57.29577951308232D * 2.0D + 282.596403D);
        double moonMeanLongitude = wrapDegrees(13.1763966D * d + 64.975464D);
        double moonMeanAnomaly = wrapDegrees(moonMeanLongitude - 0.1114041D * d - 349.383063D);
        // These periodic corrections to the Moon's mean values are each an amplitude in degrees
        // times the sine of an angle converted to radians.
        double moonEvection = 1.2739D * Math.sin((2.0D * (moonMeanLongitude - sunEclipticLongitude) - moonMeanAnomaly) * 0.017453292519943295D);
        double moonAnnualEquation = 0.1858D * Math.sin(0.017453292519943295D * sunMeanAnomaly);
        double moonCorrectedAnomaly = moonMeanAnomaly + moonEvection - moonAnnualEquation - Math.sin(sunMeanAnomaly * 0.017453292519943295D) * 0.37D;
        double moonCorrectedLongitude = moonMeanLongitude + moonEvection + 6.2886D * Math.sin(0.017453292519943295D * moonCorrectedAnomaly) - moonAnnualEquation
                + Math.sin(moonCorrectedAnomaly * 2.0D * 0.017453292519943295D) * 0.214D;
        // Phase angle: the Moon's corrected longitude plus one more periodic term, minus the Sun's
        // longitude; 0 means the two longitudes coincide.
        double moonAgeDegrees = moonCorrectedLongitude + 0.6583D * Math.sin(2.0D * (moonCorrectedLongitude - sunEclipticLongitude) * 0.017453292519943295D) - sunEclipticLongitude;
        // Illuminated fraction (1 - cos angle) / 2 as a percent: 90 degrees gives 50 and 180 gives
        // 100.
        double illuminationPercent = 100D * ((1.0D - Math.cos(0.017453292519943295D * moonAgeDegrees)) / 2D);
        // Past 180 degrees the sign flips, so 270 degrees yields -50 and the two halves of the
        // cycle can be told apart by sign.
        if (0.0D < wrapDegrees(moonAgeDegrees) - 180D)
            illuminationPercent = -illuminationPercent;
        // Phase angle as a fraction of a full turn times the cycle length in days: 90 degrees
        // gives about 7.38 days.
        moonAge = wrapDegrees(moonAgeDegrees) / 360D * 29.53058868D;

        return illuminationPercent;
    }

    /**
     * Converts the calendar's date and time of day to a Julian date. Example: 2000-01-01 00:00
     * becomes month 13 of 1999, b = 2 - 19 + 4 = -13, and 2452653 + 428 + 1 - 13 - 1524.5 gives
     * 2451544.5.
     */
    private static double toJulianDate(Calendar calendar) {
        // Add 1 to get the number of months since January, instead of January = 0
        long year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // January and February count as months 13 and 14 of the previous year, so a leap day falls
        // at the end of the counted year.
        if (month <= 2) {
            month += 12;
            year -= 1;
        }

        // Determine if the date is on or after the Gregorian calendar reform.
        // If the date is on or after the reform date, add the "missing" days
        // caused by the reform.
        int b;
        // Dates before the reform day get b = 0; later ones get the century correction below.
        if ((year < gregorianReform[0])
                || ((year == gregorianReform[0]) && ((month < gregorianReform[1]) || ((month == gregorianReform[1]) && (day < gregorianReform[2])))))
            b = 0;
        else {
            // For 2024, a = 20 and b = 2 - 20 + 5 = -13.
            int a = (int) (year / 100);
            b = 2 - a + a / 4;
        }

        // Whole days come from truncated products; the time of day adds a fraction, so 18:00 adds
        // 64800 / 86400 = 0.75.
        return ((long) (365.25D * (year + 4716L)) + (int) (30.6001D * (month + 1)) + day + b) - 1524.5D
                + ((60L * (minute + 60L * hour) + second) / 86400D);
    }

    /**
     * Stores the calendar and refreshes julianDate, illuminationPercent and, through
     * computeIllumination, moonAge.
     */
    private static void updateMoon(Calendar calendar1) {
        calendar = calendar1;
        julianDate = toJulianDate(calendar);
        illuminationPercent = computeIllumination(julianDate);
    }
}
