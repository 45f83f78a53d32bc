// Stand-in for the helper library's nz.co.jsalibrary.android.os.JSAMemoryBundleManager (the library
// is not served): passes objects through a Bundle without parcelling them: put keeps the object
// in memory and writes a token for it into the bundle; get finds the object by the bundle's token.
// The object is the same instance, and is only found in the same process.
package nz.co.jsalibrary.android.os;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JSAMemoryBundleManager {

    private final Map<String, Object> mObjects = new HashMap<String, Object>();

    /**
     * Keeps the object and writes its token into the bundle under the key.
     */
    public void put(final Bundle bundle, final String key, final Object object) {
        final String token = UUID.randomUUID().toString();
        synchronized (mObjects) {
            mObjects.put(token, object);
        }
        bundle.putString(key, token);
    }

    /**
     * @return The object put into the bundle under the key, or null when there is none.
     */
    public Object get(final Bundle bundle, final String key) {
        final String token = bundle != null ? bundle.getString(key) : null;
        if (token == null) {
            return null;
        }
        synchronized (mObjects) {
            return mObjects.get(token);
        }
    }
}
