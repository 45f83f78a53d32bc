// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAResourceUtil (the library is
// not served): theme attributes, and arrays of entries read from an xml resource.
package nz.co.jsalibrary.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JSAResourceUtil {

    private JSAResourceUtil() {
    }

    /**
     * @return The value of the attribute in the context's theme (references resolved).
     */
    public static TypedValue resolveAttribute(final Context context, final int attribute) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attribute, value, true);
        return value;
    }

    /**
     * What {@link #parseXmlArray(Resources, int, String, ParseConstraints)} reads: the names of
     * the attributes that hold resource references (read as Integer ids; the others are read as
     * strings).
     */
    public static class ParseConstraints {

        private final Set<String> mResourceKeys = new HashSet<String>();

        public ParseConstraints addResourceKey(final String key) {
            mResourceKeys.add(key);
            return this;
        }

        public boolean isResourceKey(final String key) {
            return mResourceKeys.contains(key);
        }
    }

    /**
     * Reads a named array of entries from an xml resource laid out as
     * <pre>
     * &lt;arrays&gt;
     *     &lt;array name="the_name"&gt;
     *         &lt;item key="value" other_key="@array/some_array" /&gt;
     *         &lt;item /&gt;
     *     &lt;/array&gt;
     * &lt;/arrays&gt;
     * </pre>
     *
     * @return One map an item, in order, from each attribute's name to its value (an Integer
     * resource id for the constraints' resource keys, else the string); an empty list when the
     * array is not there.
     */
    public static List<Map<String, Object>> parseXmlArray(final Resources resources, final int xmlId, final String name, final ParseConstraints constraints) {
        final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        final XmlResourceParser parser = resources.getXml(xmlId);
        try {
            boolean inArray = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "array".equals(parser.getName())) {
                    inArray = name.equals(parser.getAttributeValue(null, "name"));
                } else if (event == XmlPullParser.END_TAG && "array".equals(parser.getName())) {
                    if (inArray) {
                        break;
                    }
                } else if (event == XmlPullParser.START_TAG && inArray && "item".equals(parser.getName())) {
                    final Map<String, Object> item = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        final String key = parser.getAttributeName(i);
                        if (constraints != null && constraints.isResourceKey(key)) {
                            item.put(key, parser.getAttributeResourceValue(i, 0));
                        } else {
                            item.put(key, parser.getAttributeValue(i));
                        }
                    }
                    items.add(item);
                }
            }
        } catch (final XmlPullParserException | IOException e) {
            throw new Resources.NotFoundException("error parsing xml array " + name + ": " + e);
        } finally {
            parser.close();
        }
        return items;
    }
}
