package uk.co.braratra.android.library.oauth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * OAuth 1.0 signing (HMAC-SHA1): nonces, timestamps in the server's time, signature base strings
 * and signatures.
 * <p>
 * A signature base string is {@code GET&enc(url)&enc(params)}, the parameters sorted by name (then
 * value) and each percent-encoded (RFC 3986); the key is {@code enc(consumer secret)&enc(token
 * secret)}. The base strings are built with the GET method: the requests' callers name none.
 */
public final class SDIOauthHelper {

//	Constants

    private static final String CHARSET = "UTF-8";

    /**
     * The method every signature base string is built with.
     */
    private static final String SIGNATURE_METHOD = "GET";

    private static final String NONCE_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int NONCE_LENGTH = 32;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * How far the server's clock is ahead of the device's, in milliseconds; null until it is read.
     */
    private static Long sServerTimeOffset;


    private SDIOauthHelper() {
    }


//	Nonce and timestamp

    /**
     * @return A new random nonce (letters and digits: safe in a url as it is).
     */
    public static String generateNonce() {
        final StringBuilder nonce = new StringBuilder(NONCE_LENGTH);
        for (int i = 0; i < NONCE_LENGTH; i++) {
            nonce.append(NONCE_CHARACTERS.charAt(RANDOM.nextInt(NONCE_CHARACTERS.length())));
        }
        return nonce.toString();
    }

    /**
     * @return The OAuth timestamp: the server's time now, in seconds.
     */
    public static String generateTimestamp(@Nullable final HttpClient httpClient, @Nullable final JSATuple<String, String> consumer) {
        return Long.toString(getServerTimeMillis(httpClient, consumer) / 1000L);
    }

    /**
     * @param serverTimeOffset How far the server's clock is ahead of the device's, in milliseconds.
     * @return The OAuth timestamp: the server's time now, in seconds.
     */
    public static String generateTimestamp(final long serverTimeOffset, @Nullable final JSATuple<String, String> consumer) {
        return Long.toString((System.currentTimeMillis() + serverTimeOffset) / 1000L);
    }

    /**
     * @return The server's time now, in milliseconds: the device's time corrected by the offset of
     * the server's clock, read once (from the Date header of a request to the API) with the client.
     */
    public static long getServerTimeMillis(@Nullable final HttpClient httpClient, @Nullable final JSATuple<String, String> consumer) {
        return System.currentTimeMillis() + getServerTimeOffset(httpClient);
    }

    /**
     * @return How far the server's clock is ahead of the device's, in milliseconds (0 while it
     * cannot be read).
     */
    public static synchronized long getServerTimeOffset(@Nullable final HttpClient httpClient) {
        if (sServerTimeOffset == null && httpClient != null) {
            try {
                final HttpResponse response = httpClient.execute(new HttpHead(SCMServerConfig.resolveUrl(SCMServerConfig.DEFAULT_API_URL)));
                final Header dateHeader = response.getFirstHeader("Date");
                if (dateHeader != null) {
                    sServerTimeOffset = DateUtils.parseDate(dateHeader.getValue()).getTime() - System.currentTimeMillis();
                }
            } catch (final DateParseException e) {
                JSALogUtil.logError("error reading the server's time", e);
            } catch (final Exception e) {
                JSALogUtil.logError("error requesting the server's time", e);
            }
        }
        return sServerTimeOffset != null ? sServerTimeOffset : 0L;
    }


//	Signing

    /**
     * @param url   The request's url, without a query.
     * @param query The request's parameters (encoded, joined with '&'), the oauth ones included.
     * @return The signature base string.
     */
    public static String buildSignatureBaseString(@NonNull final String url, @NonNull final String query) {
        final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();
        for (final String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            final int equals = pair.indexOf('=');
            final String name = equals == -1 ? pair : pair.substring(0, equals);
            final String value = equals == -1 ? "" : pair.substring(equals + 1);
            parameters.add(new JSATuple<String, String>(decode(name), decode(value)));
        }
        return SIGNATURE_METHOD + "&" + percentEncode(url) + "&" + percentEncode(normalizeParameters(parameters));
    }

    /**
     * @param url            The request's url, without a query.
     * @param parameters     The request's parameters (not encoded), the oauth ones included.
     * @param consumerSecret The consumer's secret.
     * @param tokenSecret    The access token's secret ("" or null for none).
     * @return The signature (Base64).
     */
    public static String generateSignature(@NonNull final String url, @NonNull final List<JSATuple<String, String>> parameters,
                                           @Nullable final String consumerSecret, @Nullable final String tokenSecret) throws SignatureException {
        final String baseString = SIGNATURE_METHOD + "&" + percentEncode(url) + "&" + percentEncode(normalizeParameters(parameters));
        return sign(baseString, consumerSecret, tokenSecret);
    }

    /**
     * @param url            The request's url, without a query.
     * @param query          The request's parameters (encoded, joined with '&'), the oauth ones included.
     * @param consumerSecret The consumer's secret.
     * @param tokenSecret    The access token's secret ("" or null for none).
     * @return The signature (Base64).
     */
    public static String generateSignature(@NonNull final String url, @NonNull final String query,
                                           @Nullable final String consumerSecret, @Nullable final String tokenSecret) throws SignatureException {
        return sign(buildSignatureBaseString(url, query), consumerSecret, tokenSecret);
    }

    private static String sign(final String baseString, final String consumerSecret, final String tokenSecret) throws SignatureException {
        final String key = percentEncode(consumerSecret != null ? consumerSecret : "") + "&" + percentEncode(tokenSecret != null ? tokenSecret : "");
        return SDIMD1HashCalculator.computeHmacSha1(baseString, key);
    }


//	Parameters

    /**
     * @return The scene's parameter, led by its '&' (it follows other parameters).
     */
    public static String encodeParameters(@NonNull final String scene) {
        return "&scene=" + percentEncode(scene);
    }

    /**
     * @return The API version's parameter, led by its '&' (it follows other parameters), or ""
     * when there is no version.
     */
    public static String formatApiVersionParameter(@Nullable final String apiVersion) {
        return apiVersion == null || apiVersion.length() == 0 ? "" : "&apiVersion=" + percentEncode(apiVersion);
    }

    /**
     * @return The parameters sorted by name, then value, each encoded, joined with '&'.
     */
    private static String normalizeParameters(final List<JSATuple<String, String>> parameters) {
        final List<String> pairs = new ArrayList<String>(parameters.size());
        for (final JSATuple<String, String> parameter : parameters) {
            pairs.add(percentEncode(parameter.getFirst()) + "=" + percentEncode(parameter.getSecond() != null ? parameter.getSecond() : ""));
        }
        Collections.sort(pairs, new Comparator<String>() {

            @Override
            public int compare(final String lhs, final String rhs) {
                // by name, then by value
                final String lhsName = lhs.substring(0, lhs.indexOf('='));
                final String rhsName = rhs.substring(0, rhs.indexOf('='));
                final int byName = lhsName.compareTo(rhsName);
                return byName != 0 ? byName : lhs.compareTo(rhs);
            }
        });
        final StringBuilder normalized = new StringBuilder();
        for (final String pair : pairs) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(pair);
        }
        return normalized.toString();
    }

    /**
     * @return The value percent-encoded as OAuth wants it (RFC 3986: all but letters, digits and
     * "-._~").
     */
    private static String percentEncode(@NonNull final String value) {
        try {
            return URLEncoder.encode(value, CHARSET).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(final String value) {
        try {
            return URLDecoder.decode(value, CHARSET);
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
