/*
 * Queries the weather service's location search with free text and collects one "name=code" string
 * for each weather element in the XML reply. A pull parser streams through the reply, and the
 * connection is closed however parsing ends.
 */
package factory.widgets.SenseAnalogSmallGlass;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asks the weather service's search for places whose name holds the text.
 */
public final class WeatherLocator {

    /** Each match as "Name=wc:CODE"; none gives an empty list. */
    public static ArrayList findLocations(String text) throws IOException, XmlPullParserException {
        final ArrayList locations = new ArrayList();
        // The text is URL-encoded as UTF-8, so spaces and commas in a place name survive the query
        // string.
        final InputStream input = new URL("http://weather.service.msn.com/find.aspx?outputview=search&weasearchstr="
                + URLEncoder.encode(text, "UTF-8")).openStream();
        try {
            final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(input, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "weather".equals(parser.getName())) {
                    // A missing attribute comes back as null, which string concatenation writes as
                    // the text null.
                    locations.add(parser.getAttributeValue(null, "weatherlocationname") + "="
                            + parser.getAttributeValue(null, "weatherlocationcode"));
                }
            }
        } finally {
            input.close();
        }
        return locations;
    }
}
