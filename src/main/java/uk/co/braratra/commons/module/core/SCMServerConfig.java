package uk.co.braratra.commons.module.core;

/**
 * Where the shop's server is.
 * <p>
 * Every host the code names is reached through one setting, the system property
 * {@value #SERVER_URL_PROPERTY}: when it is set (e.g. {@code http://127.0.0.1:8080}),
 * {@link #resolveUrl(String)} puts its value in place of a url's scheme and host, so that runs and
 * tests reach a server on this machine.
 */
public class SCMServerConfig {

//	Constants

    /**
     * The system property whose value, when set, stands in for the scheme and host of every url.
     */
    public static final String SERVER_URL_PROPERTY = "braratra.server.url";

    /**
     * The shop's API, version 1.2.
     */
    public static final String DEFAULT_API_URL = "https://api.store.example/1.2";


//	Config

    private final String mApiUrl;


//	Lifecycle

    /**
     * @param apiUrl The API's url, without a trailing slash.
     */
    public SCMServerConfig(final String apiUrl) {
        mApiUrl = apiUrl;
    }


//	Getters

    /**
     * @return The API's url, as {@link #resolveUrl(String)} gives it.
     */
    public String getApiUrl() {
        return resolveUrl(mApiUrl);
    }


//	Urls

    /**
     * Turns a url the code names into the url to request: with the setting
     * {@value #SERVER_URL_PROPERTY} set, its value replaces the url's scheme, host and port, and
     * the path, query and fragment stay; unset (or empty), the url stays as it is.
     * <p>
     * For example, with the setting {@code http://127.0.0.1:8080},
     * {@code https://api.store.example/1.2/user/details?x=1} becomes
     * {@code http://127.0.0.1:8080/1.2/user/details?x=1}.
     *
     * @param url An absolute url, or null.
     * @return The url to request; null for null.
     */
    public static String resolveUrl(final String url) {
        final String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (url == null || serverUrl == null || serverUrl.length() == 0) {
            return url;
        }

        final int hostStart = url.indexOf("://");
        if (hostStart == -1) {
            return url;
        }

        // the path (or query or fragment) starts at the first of '/', '?' and '#' after the host
        int pathStart = url.length();
        for (int i = hostStart + 3; i < url.length(); i++) {
            final char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                pathStart = i;
                break;
            }
        }

        final String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        return base + url.substring(pathStart);
    }
}
