/*
 * Converts between ISO 8601 strings, epoch milliseconds, JSON-style /Date(ms)/ strings and short
 * numeric display dates.
 */
package uk.co.braratra.android.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.format.ISODateTimeFormat;

public class SDIDateUtil {

    /**
     * Any failure, including a malformed or null string, returns dflt instead of throwing.
     */
    public static long parseMillis(String milliStr, long dflt) {
       try {
           return ISODateTimeFormat.dateTimeParser().parseMillis(milliStr);
       } catch (Exception e) {
           return dflt;
       }
   }

    public static String formatMillis(long millis) {
        return toJsonDate(Long.toString(millis));
    }
    /**
     * Example: "1500" becomes "/Date(1500)/"; the string is wrapped as given and is not checked.
     */
    public static String toJsonDate(String millisStr) {
        return "/Date(" + millisStr + ")/";
    }

    public static String formatCalendar(Calendar cal) {
        SimpleDateFormat sdf;
        // Month-first order is used only when the default locale is exactly US; every other locale
        // gets day-first order, and both use a two-digit year.
        if (Locale.US.equals(Locale.getDefault())) {
            sdf = new SimpleDateFormat("MM/dd/yy");
        } else {
            sdf = new SimpleDateFormat("dd/MM/yy");
        }
        return sdf.format(cal.getTime());
    }

    public static String formatDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return formatCalendar(cal);
    }

    public static Date parseDate(String dateStr, Date dflt) {
        try {
            return new Date(ISODateTimeFormat.dateTimeParser().parseMillis(dateStr));
        } catch (Exception e) {
            return dflt;
        }
    }
}
