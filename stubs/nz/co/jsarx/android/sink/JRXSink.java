// Stand-in for the helper library's nz.co.jsarx.android.sink.JRXSink (the library is not served):
// a cache of values by key in front of an Observable that loads them. A value younger than the
// primary lifetime is served from the cache; one younger than the secondary lifetime is served
// from the cache and then loaded again (both emitted); an older one, or none, is loaded. Loaded
// values are kept.
package nz.co.jsarx.android.sink;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public abstract class JRXSink<K, V> {

    private final long mPrimaryLifetime;
    private final long mSecondaryLifetime;
    private final Map<K, Entry<V>> mEntries = new HashMap<K, Entry<V>>();

    /**
     * @param primaryLifetime How long (ms) a value is served without loading it again.
     * @param secondaryLifetime How long (ms) a value is served at all (while it is loaded again).
     */
    public JRXSink(final long primaryLifetime, final long secondaryLifetime) {
        mPrimaryLifetime = primaryLifetime;
        mSecondaryLifetime = secondaryLifetime;
    }

    /**
     * @return An observable that loads the value of the key.
     */
    protected abstract Observable<V> load(K key);

    /**
     * @return The value of the key: from the cache, loaded, or both (see the class).
     */
    public Observable<V> get(final K key) {
        final Entry<V> entry;
        synchronized (mEntries) {
            entry = mEntries.get(key);
        }
        final Observable<V> loaded = load(key).doOnNext(new Action1<V>() {
            @Override
            public void call(final V value) {
                synchronized (mEntries) {
                    mEntries.put(key, new Entry<V>(value, SystemClock.elapsedRealtime()));
                }
            }
        });
        if (entry == null) {
            return loaded;
        }
        final long age = SystemClock.elapsedRealtime() - entry.mTime;
        if (age < mPrimaryLifetime) {
            return Observable.just(entry.mValue);
        }
        if (age < mSecondaryLifetime) {
            return Observable.concat(Observable.just(entry.mValue), loaded);
        }
        return loaded;
    }

    private static final class Entry<V> {

        final V mValue;
        final long mTime;

        Entry(final V value, final long time) {
            mValue = value;
            mTime = time;
        }
    }
}
