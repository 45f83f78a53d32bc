package uk.co.braratra.commons.util;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import nz.co.jsalibrary.android.tuple.JSATuple;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the server jobs share: the generic result codes, the OAuth 1.0 consumer and access token,
 * signed request urls, the two ways requests are made (a plain connection, or Volley) and the
 * XML envelope of the server's responses.
 */
public class SCMServerUtil {

//	Result codes

    /**
     * The codes every job result may carry. A job's own codes extend these.
     */
    public static class GenericResultCode {

        public static final int SUCCESS = 101;
        public static final int FAILURE_UNKNOWN = 102;

        public static boolean isSuccessful(final int code) {
            return code == SUCCESS;
        }
    }

    /**
     * Adds the codes of jobs that talk to the server: no answer at all, or the HTTP status of an
     * error the server answered with.
     */
    public static class GenericNetworkResultCode extends GenericResultCode {

        public static final int FAILURE_NETWORK = 103;

        /**
         * @return The result code for a failed request: the HTTP status when the server answered,
         * {@link #FAILURE_NETWORK} when it could not be reached, {@link #FAILURE_UNKNOWN}
         * otherwise.
         */
        public static int fromException(final Exception exception) {
            final Throwable cause = exception instanceof ExecutionException && exception.getCause() != null ? exception.getCause() : exception;
            if (cause instanceof VolleyError) {
                final NetworkResponse response = ((VolleyError) cause).networkResponse;
                return response != null ? response.statusCode : FAILURE_NETWORK;
            }
            if (cause instanceof IOException) {
                return FAILURE_NETWORK;
            }
            return FAILURE_UNKNOWN;
        }
    }


//	OAuth

    /**
     * The app's OAuth consumer: its key and secret.
     */
    public static class OauthConsumer {

        private final String mKey;
        private final String mSecret;

        public OauthConsumer(final String key, final String secret) {
            mKey = key;
            mSecret = secret;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * @return The key and the secret.
         */
        public JSATuple<String, String> getCredentials() {
            return new JSATuple<String, String>(mKey, mSecret);
        }
    }

    /**
     * A user's OAuth access token and its secret, as sign-in hands them out.
     */
    public static class ServerAccessToken implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String mToken;
        private final String mTokenSecret;

        public ServerAccessToken(final String token, final String tokenSecret) {
            mToken = token;
            mTokenSecret = tokenSecret;
        }

        public String getToken() {
            return mToken;
        }

        public String getTokenSecret() {
            return mTokenSecret;
        }
    }

    /**
     * Compares keys only.
     */
    private static final Comparator<JSATuple<String, String>> FIRST_KEY_COMPARATOR = new Comparator<JSATuple<String, String>>() {
        @Override
        public int compare(final JSATuple<String, String> a1, final JSATuple<String, String> a2) {
            return a1.getFirst().compareTo(a2.getFirst());
        }
    };

    /**
     * Signs a request with OAuth 1.0 (HMAC-SHA1, parameters in the query string).
     *
     * @param method The HTTP method, e.g. "GET".
     * @param url The url without a query.
     * @param parameters The request's own parameters; those with a null value are left out.
     * @param consumer The consumer key and secret.
     * @param accessToken The user's access token, or null for a request signed by the consumer
     * alone.
     * @return The url with its query: the parameters, the oauth_* parameters and the signature.
     */
    public static String createSignedUrl(final String method, final String url, final List<JSATuple<String, String>> parameters, final JSATuple<String, String> consumer, final ServerAccessToken accessToken) throws GeneralSecurityException, UnsupportedEncodingException {
        final List<JSATuple<String, String>> query = new ArrayList<JSATuple<String, String>>();
        for (final JSATuple<String, String> parameter : parameters) {
            if (parameter.getSecond() != null) {
                query.add(parameter);
            }
        }
        query.add(new JSATuple<String, String>("oauth_consumer_key", consumer.getFirst()));
        query.add(new JSATuple<String, String>("oauth_nonce", UUID.randomUUID().toString().replace("-", "")));
        query.add(new JSATuple<String, String>("oauth_signature_method", "HMAC-SHA1"));
        query.add(new JSATuple<String, String>("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000)));
        if (accessToken != null) {
            query.add(new JSATuple<String, String>("oauth_token", accessToken.getToken()));
        }
        query.add(new JSATuple<String, String>("oauth_version", "1.0"));

        // the signature is computed over the parameters in key order
        Collections.sort(query, FIRST_KEY_COMPARATOR);

        final StringBuilder queryString = new StringBuilder();
        for (final JSATuple<String, String> parameter : query) {
            if (queryString.length() > 0) {
                queryString.append('&');
            }
            queryString.append(percentEncode(parameter.getFirst())).append('=').append(percentEncode(parameter.getSecond()));
        }

        final String signatureBase = method + "&" + percentEncode(url) + "&" + percentEncode(queryString.toString());
        final String signingKey = percentEncode(consumer.getSecond()) + "&" + (accessToken != null ? percentEncode(accessToken.getTokenSecret()) : "");

        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(signingKey.getBytes("UTF-8"), "HmacSHA1"));
        final String signature = Base64.encodeToString(mac.doFinal(signatureBase.getBytes("UTF-8")), Base64.NO_WRAP);

        return url + "?" + queryString + "&oauth_signature=" + percentEncode(signature);
    }

    /**
     * RFC 3986 percent-encoding, as OAuth 1.0 signs with.
     */
    private static String percentEncode(final String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }


//	Requests

    /**
     * Makes a GET request in the calling thread.
     *
     * @return The response body, also for an error status that carries one.
     * @throws IOException If the server cannot be reached, or answers an error without a body.
     */
    public static String executeGetRequest(final String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 30 s until a connection is established and 30 s of waiting for data
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);

            final int status = connection.getResponseCode();
            final InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " without a body: " + url);
            }
            try {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Makes a request through the Volley queue and waits for its answer; call it off the main
     * thread. Responses are not cached.
     *
     * @param method A {@link com.android.volley.Request.Method}.
     * @param jsonBody The JSON body to send, or null for none.
     * @return The response body.
     * @throws ExecutionException With the {@link VolleyError} (and the server's status, if it
     * answered) when the request fails.
     */
    public static String executeRequest(final RequestQueue requestQueue, final int method, final String url, final String jsonBody) throws InterruptedException, ExecutionException {
        final RequestFuture<String> future = RequestFuture.newFuture();
        final StringRequest request = new StringRequest(method, url, future, future) {

            @Override
            public String getBodyContentType() {
                return jsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonBody != null ? jsonBody.getBytes(Charset.forName("UTF-8")) : super.getBody();
            }

            // the answer reaches the waiting caller on the queue's thread, not through the main
            // thread's delivery (a busy main thread, or one whose queue is dropped, would hold it forever)
            @Override
            protected Response<String> parseNetworkResponse(final NetworkResponse response) {
                final Response<String> result = super.parseNetworkResponse(response);
                future.onResponse(result.result);
                return result;
            }

            @Override
            protected VolleyError parseNetworkError(final VolleyError error) {
                future.onErrorResponse(error);
                return error;
            }
        };
        request.setShouldCache(false);
        future.setRequest(request);
        requestQueue.add(request);
        return future.get();
    }


//	XML responses

    /**
     * The envelope of the server's XML responses: a status, and an error when the status is not
     * "ok".
     */
    @Root(name = "response", strict = false)
    public static class XmlResponse {

        @Attribute(name = "status")
        private String mStatus;

        @Element(name = "error", required = false)
        private XmlError mError;

        public boolean isOk() {
            return "ok".equals(mStatus);
        }

        /**
         * @return The server's error code, or -1 when there is no error.
         */
        public int getErrorCode() {
            return mError != null ? mError.mCode : -1;
        }
    }

    @Root(name = "error", strict = false)
    private static class XmlError {

        @Attribute(name = "code")
        private int mCode;
    }
}
