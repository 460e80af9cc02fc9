/*
 * Checks DayNightHelper's mapping between day and night sky codes and its sun times at the
 * equator.
 */
package factory.widgets.SenseAnalogSmallGlass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DayNightHelperTest {

    @Test
    public void dayAndNightSkyCodesPairUpAndOtherCodesStay() {
        // Each pair is {day code, night code}. Conversion is checked in both directions, and
        // converting a code that is already on the target side must leave it unchanged.
        final int[][] pairs = {{28, 27}, {30, 29}, {32, 31}, {34, 33}, {37, 47}, {39, 45}, {41, 46}};
        for (int[] pair : pairs) {
            assertEquals(pair[1], DayNightHelper.toNightSkyCode(pair[0]));
            assertEquals(pair[0], DayNightHelper.toDaySkyCode(pair[1]));
            assertEquals(pair[1], DayNightHelper.toNightSkyCode(pair[1]));
            assertEquals(pair[0], DayNightHelper.toDaySkyCode(pair[0]));
        }
        // 11 belongs to no pair, so both directions return it as it is.
        assertEquals(11, DayNightHelper.toNightSkyCode(11));
        assertEquals(11, DayNightHelper.toDaySkyCode(11));
    }

    @Test
    public void onTheEquatorTheSunRisesAboutSixAndSetsAboutSixLocalTimeAtAnyLongitude() {
        // Each place is {longitude, time zone offset in hours}, with the offset equal to longitude
        // / 15, for example 90 / 15 = 6 and -75 / 15 = -5.
        final String[][] places = {{"0", "0"}, {"90", "6"}, {"-75", "-5"}};
        for (String[] place : places) {
            final String[] sun = DayNightHelper.getSunTimes(0, Double.parseDouble(place[0]), place[1]);
            // Zero-padded HH:mm strings compare in time order, so compareTo works as a range
            // check.
            assertTrue(sun[0], sun[0].compareTo("05:35") > 0 && sun[0].compareTo("06:25") < 0);
            assertTrue(sun[1], sun[1].compareTo("17:40") > 0 && sun[1].compareTo("18:30") < 0);
            final boolean day = DayNightHelper.dayOrNight(0, Double.parseDouble(place[0]), place[1]) == 1;
            // About 12:07 of day and 11:53 of night, of which the hours left are a part.
            assertTrue(sun[2], sun[2].startsWith(day ? "12:0" : "11:5"));
            // The hours left are parsed to minutes, so 03:20 gives 200, and must not exceed 12:10
            // by day or 12:00 by night.
            final String[] left = sun[3].split(":");
            assertTrue(sun[3], Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]) <= (day ? 12 * 60 + 10 : 12 * 60));
        }
    }
}
