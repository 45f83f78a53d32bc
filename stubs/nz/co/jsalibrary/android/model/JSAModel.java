// Stand-in for the helper library's nz.co.jsalibrary.android.model.JSAModel (the library is not
// served): a model whose property changes (a(name, value), or a(name) for a change without a
// value) are told to its listeners, on the main thread, as JSAPropertyChangeEvents; b() is the lock
// its state is changed under. It also keeps settings by key in the application's default
// SharedPreferences (in the model itself when there is no application): a(key, value, property)
// sets one and tells the property's listeners, a(key, int default) and c(key, boolean default)
// read one. Its listeners are not serialized.
package nz.co.jsalibrary.android.model;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;

public class JSAModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> mSettings = new HashMap<String, Object>();
    private transient List<JSAOnEventListener<JSAPropertyChangeEvent>> mListeners;
    private transient Handler mMainHandler;

    public void addListener(final JSAOnEventListener<JSAPropertyChangeEvent> listener) {
        final List<JSAOnEventListener<JSAPropertyChangeEvent>> listeners = listeners();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final JSAOnEventListener<JSAPropertyChangeEvent> listener) {
        listeners().remove(listener);
    }

    /**
     * @return The lock the model's state is read and changed under.
     */
    public Object b() {
        return this;
    }

    /**
     * Tells the listeners that the property changed to the value: at once on the main thread,
     * else posted to it.
     */
    public void a(final String propertyName, final Object value) {
        fire(new JSAPropertyChangeEvent(this, propertyName, value));
    }

    /**
     * Tells the listeners that the property changed (no value).
     */
    public void a(final String propertyName) {
        a(propertyName, null);
    }

    // --------------------------------------------------------------------------------
    // Settings
    // --------------------------------------------------------------------------------

    /**
     * Sets the setting of the key and tells the listeners that the property changed to it.
     */
    public void a(final String key, final Object value, final String propertyName) {
        synchronized (b()) {
            final SharedPreferences preferences = preferences();
            if (preferences == null) {
                settings().put(key, value);
            } else {
                final SharedPreferences.Editor editor = preferences.edit();
                if (value == null) {
                    editor.remove(key);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    editor.putInt(key, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    editor.putFloat(key, ((Number) value).floatValue());
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else {
                    editor.putString(key, value.toString());
                }
                editor.apply();
            }
        }
        a(propertyName, value);
    }

    /**
     * @return The int setting of the key, or the default when it is not set.
     */
    public int a(final String key, final int defaultValue) {
        synchronized (b()) {
            final SharedPreferences preferences = preferences();
            if (preferences != null) {
                return preferences.getInt(key, defaultValue);
            }
            final Object value = settings().get(key);
            return value instanceof Number ? ((Number) value).intValue() : defaultValue;
        }
    }

    /**
     * @return The boolean setting of the key, or the default when it is not set.
     */
    public boolean c(final String key, final boolean defaultValue) {
        synchronized (b()) {
            final SharedPreferences preferences = preferences();
            if (preferences != null) {
                return preferences.getBoolean(key, defaultValue);
            }
            final Object value = settings().get(key);
            return value instanceof Boolean ? (Boolean) value : defaultValue;
        }
    }

    /**
     * @return The running application's default preferences, or null outside an application.
     */
    private static SharedPreferences preferences() {
        try {
            final Application application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return application != null ? PreferenceManager.getDefaultSharedPreferences(application) : null;
        } catch (final ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * @return The map the settings are kept in when there is no application.
     */
    HashMap<String, Object> settings() {
        return mSettings;
    }

    void fire(final JSAPropertyChangeEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(final JSAPropertyChangeEvent event) {
        for (final JSAOnEventListener<JSAPropertyChangeEvent> listener : listeners()) {
            listener.onEvent(event);
        }
    }

    private synchronized List<JSAOnEventListener<JSAPropertyChangeEvent>> listeners() {
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<JSAOnEventListener<JSAPropertyChangeEvent>>();
        }
        return mListeners;
    }

    private synchronized Handler mainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }
}
