package aurora.errors;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
* A generic xml parser for strings.
*
*/
public final class XmlMapParser {
	private XmlPullParser parser;
	private Map values;
	private String currentKey;

	/**
     * Constructor
     * @param p Preparsed XMLPullParser stream
     */
	public XmlMapParser(XmlPullParser p) {
		// TreeMap keeps the parsed keys sorted by tag name.
		this.values = new TreeMap();
		this.parser = p;
	}

	/**
     * Parse text ahead.
     * @throws IOException parser
     * @throws XmlPullParserException parser
     */
	public final void parse() throws IOException, XmlPullParserException {
		// Parsing starts from the parser's current event, not necessarily the start of the
		// document.
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_TAG:
					// Only the first attribute is checked, so a "value" attribute in any other
					// position is ignored.
					if (parser.getAttributeCount() != 0 && parser.getAttributeName(0).equals("value"))
						currentKey = parser.getAttributeValue(0);
					else
						currentKey = null;
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					if (currentKey != null) {
						// Maps the tag name to its value attribute, and a later tag with the same
						// name overwrites it. A nested start tag resets currentKey, so in <a
						// value="x"><b/></a> the x is lost.
						values.put(parser.getName(), currentKey);
						currentKey = null;
					}
					break;
			}
		event = parser.next();
		}
	}

	/**
     * Get parsed values from the parser
     * @return Values that were parsed
     */
	public final Map getValues() {
		// Returns the live map, not a copy.
		return values;
	}
}
