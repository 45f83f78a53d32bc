/*
 * Collects helpers for HTTP calls to the server. Key/value tuples become URL-encoded query strings
 * or NameValuePair lists, skipping pairs whose value is null. Requests are built either as Volley
 * CacheEntryRequestParams or as Apache HttpGet/HttpPost messages. The User-Agent for both comes
 * from getUserAgent, which falls back to a default when there is no Context. Every
 * createHttpClient overload routes through the proxy when SDIApplication reports proxying enabled,
 * and the no-argument one also applies the 30-second timeouts.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyUtil.CacheEntryRequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.commons.module.core.SCMServerConfig;

public class SDIServerUtil
{
	public static class GenericNetworkResultCode
	extends GenericResultCode
	{
		public static boolean isNetworkError(final int rc)
		{
			return isCode102(rc) || rc == 103;
		}
	}
	public static class GenericResultCode
	{
		public static boolean isCode101(final int rc)
		{
			return rc == 101;
		}
		public static boolean isCode102(final int rc)
		{
			return rc == 102;
		}

	}

	/**
	 * Orders tuples by first element with String.compareTo, which is case-sensitive and goes by
	 * character code ("B" before "a"). A null first element throws NullPointerException.
	 */
	public static final Comparator<JSATuple<String, String>> FIRST_KEY_COMPARATOR = new Comparator<JSATuple<String, String>>()
	{
		@Override
		public int compare(final JSATuple<String, String> a1,
		                   final JSATuple<String, String> a2)
		{
			return a1.getFirst().compareTo(a2.getFirst());
		}
	};

	public static String buildQueryString(final List<JSATuple<String, String>> arguments)
	throws UnsupportedEncodingException
	{
		return buildQueryString(arguments, "&", false);
	}
	/**
	 * Joins "key=value" pairs with itemSeperator, URL-encoding key and value as UTF-8 and skipping
	 * pairs with a null value. The separator goes only between written pairs. encodeValues only
	 * adds double quotes around each value, and encoding happens either way. For example,
	 * [("a","1"), ("b",null), ("c d","x&y")] gives a=1&c+d=x%26y here, or a="1",c+d="x%26y"
	 * through buildCommaQueryString.
	 */
	public static String buildQueryString(final List<JSATuple<String, String>> arguments,
	                                      final String itemSeperator,
	                                      final boolean encodeValues)
	throws UnsupportedEncodingException
	{
		// Null or empty input yields "" rather than null.
		if(arguments == null
				|| arguments.isEmpty())
		{
			return "";
		}

		final StringBuilder requestBuilder = new StringBuilder();

		for(int i = 0; i < arguments.size(); i++)
		{
			String key = arguments.get(i).getFirst();
			String value = arguments.get(i).getSecond();

			if(value == null)
			{
				continue;
			}
			key = URLEncoder.encode(key, "UTF-8");
			value = URLEncoder.encode(value, "UTF-8");

			if(requestBuilder.length() > 0)
			{
				requestBuilder.append(itemSeperator);
			}
			requestBuilder.append(key + "=");
			if(encodeValues)
			{
				requestBuilder.append("\"");
			}

			requestBuilder.append(value);

			if(encodeValues)
			{
				requestBuilder.append("\"");
			}
		}

		return requestBuilder.toString();
	}
	public static CacheEntryRequestParams createRequestParams(final Context context,
	                                                          final RequestQueue requestQueue,
	                                                          final int httpVerb,
	                                                          final String apiUrl)
	{
		return SDIServerUtil.createRequestParams(context, requestQueue, httpVerb, apiUrl, true);
	}
	/**
	 * The User-Agent pair is passed to the params only when isBraraTraEndpoint is true, and the
	 * four-argument overload passes true.
	 */
	public static CacheEntryRequestParams createRequestParams(final Context context,
	                                                          final RequestQueue requestQueue,
	                                                          final int httpVerb,
	                                                          final String apiUrl,
	                                                          final boolean isBraraTraEndpoint)
	{
		final CacheEntryRequestParams requestParams = new CacheEntryRequestParams(requestQueue, httpVerb, apiUrl);

		if(isBraraTraEndpoint)
		{
			requestParams.a("User-Agent", getUserAgent(context));
		}

		return requestParams;
	}
	/**
	 * A null Context yields SDIHelper's default user agent instead of the context-based one.
	 */
	public static String getUserAgent(final Context ctx)
	{
		if(ctx != null)
		{
			return SDIHelper.getUserAgent(ctx);
		}
		else
		{
			return SDIHelper.getDefaultUserAgent();
		}
	}
	/**
	 * Takes its settings from createHttpParams, so connecting and reading each time out after 30
	 * seconds. The other overloads use the caller's settings instead.
	 */
	public static HttpClient createHttpClient()
	{
		final HttpClient httpClient = new DefaultHttpClient(SDIServerUtil.createHttpParams());
		if(SDIApplication.isProxyEnabled())
		{
			SDIServerUtil.setProxy(httpClient);
		}
		return httpClient;
	}
	public static HttpClient createHttpClient(final ClientConnectionManager clientConnectionManager,
	                                          final HttpParams httpParams)
	{
		final HttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);
		if(SDIApplication.isProxyEnabled())
		{
			SDIServerUtil.setProxy(httpClient);
		}
		return httpClient;
	}
	public static HttpClient createHttpClient(final HttpParams httpParams)
	{
		final HttpClient httpClient = new DefaultHttpClient(httpParams);
		if(SDIApplication.isProxyEnabled())
		{
			SDIServerUtil.setProxy(httpClient);
		}
		return httpClient;
	}
	/**
	 * Defaults to no gzip header and an added User-Agent.
	 */
	public static HttpGet createGetRequest(final String getString)
	{
		return SDIServerUtil.createGetRequest(getString, false, true);
	}
	public static HttpGet createGetRequest(final String getString,
	                                       final boolean acceptGzip,
	                                       final boolean addUserAgent)
	{
		final HttpGet httpGet = new HttpGet(getString);
		if(acceptGzip)
		{
			SDIServerUtil.addGzipHeader(httpGet);
		}
		if(addUserAgent)
		{
			SDIServerUtil.addUserAgentHeader(httpGet);
		}
		return httpGet;
	}
	/**
	 * URI.create throws IllegalArgumentException for a malformed resolved URL, and getPort() is -1
	 * when the URL names no port. "http.route.default-proxy" is the parameter Apache HttpClient
	 * reads for its default proxy route.
	 */
	private static void setProxy(final HttpClient httpClient)
	{
		// Route requests through a local proxy; its address, like every host's, comes through the
		// server setting.
		final URI proxyUrl = URI.create(SCMServerConfig.resolveUrl("http://192.168.0.4:8888"));
		final HttpHost proxy = new HttpHost(proxyUrl.getHost(), proxyUrl.getPort(), proxyUrl.getScheme());
		final HttpParams params = httpClient.getParams();
		params.setParameter("http.route.default-proxy", proxy);
	}
	/**
	 * setHeader replaces any earlier Accept-Encoding header. Nothing in this class decompresses a
	 * response.
	 */
	private static void addGzipHeader(final AbstractHttpMessage message)
	{
		message.setHeader("Accept-Encoding", "gzip");
	}
	/**
	 * Returns the same version name as getPackageVersion.
	 */
	public static String getPackageInfo(final Context context)
	{
		return SDIPackageUtil.getVersionName(context);
	}
	public static String buildCommaQueryString(final List<JSATuple<String, String>> paramList)
	throws UnsupportedEncodingException
	{
		return SDIServerUtil.buildQueryString(paramList, ",", true);
	}
	public static HttpPost createPostRequest(final String postString, final boolean acceptGzip, final boolean addUserAgent)
	{
		final HttpPost httpPost = new HttpPost(postString);
		if(acceptGzip)
		{
			SDIServerUtil.addGzipHeader(httpPost);
		}
		if(addUserAgent)
		{
			SDIServerUtil.addUserAgentHeader(httpPost);
		}
		return httpPost;
	}
	public static HttpParams createHttpParams()
	{
		final HttpParams httpParams = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
		return httpParams;
	}
	/**
	 * Uses the application context, so callers need no Context. setHeader replaces any existing
	 * User-Agent.
	 */
	private static void addUserAgentHeader(final AbstractHttpMessage message)
	{
		message.setHeader("User-Agent", SDIServerUtil.getUserAgent(SDIApplication.getAppContext()));
	}
	/**
	 * @return how far the server's clock is ahead of the device's, in milliseconds (read once,
	 * with a client of this class)
	 */
	public static long getServerTimeOffset()
	{
		// Each call builds a new client, with the proxy applied when enabled.
		return SDIOauthHelper.getServerTimeOffset(SDIServerUtil.createHttpClient());
	}
	public static String getPackageVersion(final Context context)
	{
		return SDIPackageUtil.getVersionName(context);
	}
	/**
	 * Unlike buildQueryString, null or empty input gives an empty list rather than "". Pairs with
	 * a null value are skipped, and keys and values are URL-encoded here, so the pairs hold
	 * escaped text such as "c+d".
	 */
	public static List<NameValuePair> toNameValuePairs(final List<JSATuple<String, String>> in)
	throws Exception
	{
		final List<NameValuePair> ret = new ArrayList<>();

		if(in == null
				|| in.isEmpty())
		{
			return ret;
		}

		for(int i = 0; i < in.size(); i++)
		{
			if(in.get(i).getSecond() == null)
			{
				continue;
			}

			final String key = URLEncoder.encode(in.get(i).getFirst(), "UTF-8");
			final String value = URLEncoder.encode(in.get(i).getSecond(), "UTF-8");

			ret.add(new BasicNameValuePair(key, value));
		}

		return ret;
	}
}
