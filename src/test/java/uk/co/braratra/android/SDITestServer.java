package uk.co.braratra.android;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in for the app's tests, as seen from a test sandbox: the one server of the
 * run (SDITestRunListener's, outside the sandboxes), reached through the braratra.server.url
 * setting. What the server kept comes back in the sandbox's own types.
 */
public final class SDITestServer {

    private static SDITestServer sInstance;

    /** The run's ShopServer, of the class loader outside the sandbox. */
    private final Object mServer;

    private SDITestServer(final Object server) {
        mServer = server;
    }

    /**
     * Starts the run's server if it isn't running, and points the setting at it.
     *
     * @return The server.
     */
    public static synchronized SDITestServer start() {
        if (sInstance == null) {
            try {
                final Class<?> listener = ClassLoader.getSystemClassLoader().loadClass(SDITestRunListener.class.getName());
                sInstance = new SDITestServer(listener.getMethod("server").invoke(null));
            } catch (final ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    public String getUrl() {
        return (String) call("getUrl", new Class<?>[0]);
    }

    /**
     * @return What the server kept of the given kind (ping logs, scrobbles, accounts...), oldest
     * first.
     */
    public List<JsonNode> getRecords(final String kind) {
        final List<JsonNode> records = new ArrayList<>();
        try {
            for (Object record : (List<?>) call("getRecords", new Class<?>[]{String.class}, kind)) {
                records.add(new ObjectMapper().readTree(record.toString()));
            }
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
        return records;
    }

    /**
     * @return The bytes the server streams for a track in a format (0: the preview).
     */
    public byte[] getAudio(final long trackId, final long formatId) {
        return (byte[]) call("getAudio", new Class<?>[]{long.class, long.class}, trackId, formatId);
    }

    /**
     * Sets the version the update site offers.
     */
    public void setUpdateVersion(final String version) {
        call("setUpdateVersion", new Class<?>[]{String.class}, version);
    }

    private Object call(final String name, final Class<?>[] types, final Object... args) {
        try {
            return mServer.getClass().getMethod(name, types).invoke(mServer, args);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
