// Stand-in for the helper library's nz.co.jsalibrary.android.database.JSATypedDbHelper (the library
// is not served): an SQLiteOpenHelper that knows its typed tables (JSATypedDbBase) by the class of
// their objects.
package nz.co.jsalibrary.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class JSATypedDbHelper extends SQLiteOpenHelper {

    private final Map<Class<?>, JSATypedDbBase<?>> mTypedDbs = new HashMap<Class<?>, JSATypedDbBase<?>>();

    public JSATypedDbHelper(final Context context, final String name, final int version) {
        super(context, name, null, version);
    }

    /**
     * Called by each typed table as it is made.
     */
    void registerTypedDb(final Class<?> type, final JSATypedDbBase<?> typedDb) {
        synchronized (mTypedDbs) {
            mTypedDbs.put(type, typedDb);
        }
    }

    /**
     * @return The typed table of the class's objects.
     * @throws IllegalArgumentException When the helper has none.
     */
    @SuppressWarnings("unchecked")
    public <T> JSATypedDbBase<T> getTypedDb(final Class<T> type) {
        final JSATypedDbBase<T> typedDb;
        synchronized (mTypedDbs) {
            typedDb = (JSATypedDbBase<T>) mTypedDbs.get(type);
        }
        if (typedDb == null) {
            throw new IllegalArgumentException("no typed table of " + type.getName());
        }
        return typedDb;
    }
}
