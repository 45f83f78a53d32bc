// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAParcelUtil (the library is
// not served): calendars and dates in parcels.
package nz.co.jsalibrary.android.util;

import android.os.Parcel;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class JSAParcelUtil {

    private JSAParcelUtil() {
    }

    /**
     * Writes a calendar (its time and time zone) or null; read it back with
     * {@link #readCalendar(Parcel)}.
     */
    public static void writeCalendar(final Parcel dest, final Calendar calendar) {
        dest.writeInt(calendar != null ? 1 : 0);
        if (calendar != null) {
            dest.writeLong(calendar.getTimeInMillis());
            dest.writeString(calendar.getTimeZone().getID());
        }
    }

    public static Calendar readCalendar(final Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        final long time = in.readLong();
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(in.readString()));
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * Writes a date or null; read it back with {@link #readDate(Parcel)}.
     */
    public static void writeDate(final Parcel dest, final Date date) {
        dest.writeInt(date != null ? 1 : 0);
        if (date != null) {
            dest.writeLong(date.getTime());
        }
    }

    public static Date readDate(final Parcel in) {
        return in.readInt() == 0 ? null : new Date(in.readLong());
    }
}
