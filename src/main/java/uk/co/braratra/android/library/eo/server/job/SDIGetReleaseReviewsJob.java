/*
 * Fetches the shop's editorial review for one release and parses the XML reply into a Response.
 * runJob reads the release id from a Bundle made by createArguments and builds a query string from
 * the id, consumer key, country, language and usage type, sorted before it is joined. It then
 * sends a GET, wraps the body in a gzip reader when the server says it is compressed, and
 * deserializes it with the application's Simple XML serializer. On the failure path, onJobError
 * shows a debug toast and returns null, so callers must treat a null Response as failure.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import uk.co.braratra.android.library.util.SDIServerUtil;

public class SDIGetReleaseReviewsJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetReleaseReviewsJob.Response> {
	/**
	 * The id is stored under "releaseSdiId", the key runJob reads back; passing -1 makes runJob
	 * throw.
	 */
	public static Bundle createArguments(long releaseSdiId) {
		Bundle args = new Bundle();
		args.putLong("releaseSdiId", releaseSdiId);
		return args;
	}

	@Override
	public Response runJob(Context context, Bundle args, Handler handler) throws Exception {
		// Bundle.getLong returns 0 for a missing key, so a Bundle not built by createArguments
		// gives id 0, which passes the -1 check below.
		long releaseSdiId = args.getLong("releaseSdiId");
		JSATuple<String,String> consumer = SDIApplication.getOAuthConsumerCredentials();
		if (releaseSdiId == -1) {
			throw new IllegalArgumentException();
		}

		String countryCode = SDIApplication.getApplicationModel().getPreferencesModel().getCountryCode();

		StringBuilder uri = new StringBuilder(SDIConstants.RELEASE_REVIEWS_URL);

		// build the base querystring params
		List<JSATuple<String,String>> parts = new ArrayList<>();
		parts.add(new JSATuple<String,String>("releaseid", Long.toString(releaseSdiId)));
		// Without consumer credentials the key is still sent, with an empty value.
		parts.add(new JSATuple<String,String>("oauth_consumer_key", consumer != null ? consumer.getFirst() : ""));
		// Locale.US keeps the lowering independent of the device locale, so "GB" always becomes
		// "gb"; the preference must be non-null here, since toLowerCase is called on it.
		parts.add(new JSATuple<String,String>("country", countryCode.toLowerCase(Locale.US)));
		parts.add(new JSATuple<String,String>("lang", Locale.getDefault().getLanguage()));
		parts.add(new JSATuple<String,String>("usageTypes", "download"));

		// The parts are ordered with FIRST_KEY_COMPARATOR before buildQueryString joins them.
		Collections.sort(parts, SDIServerUtil.FIRST_KEY_COMPARATOR);

		uri.append("?").append(SDIServerUtil.buildQueryString(parts));

		// create http client
		HttpClient httpclient = SDIServerUtil.createHttpClient();
		HttpResponse httprespone = httpclient.execute(SDIServerUtil.createGetRequest(uri.toString(), true, true));

		InputStream instream = httprespone.getEntity().getContent();

		Header contentEncoding = httprespone.getFirstHeader("Content-Encoding");
		// The header is compared without regard to case, so "GZIP" and "gzip" both get
		// decompressed.
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}

		String result = SDIHelper.readStreamAsString(instream);

		// strict = false on Response lets unknown elements and attributes in the reply pass
		// without failing the read.
		Response response = SDIApplication.getSerializer().read(Response.class, result);

		// A null parse result is turned into an exception, so it ends in onJobError instead of
		// reaching the caller.
		if (response == null) {
			throw new Exception("invalid response");
		} else {
			return response;
		}
	}

	@Override
	public Response onJobError(Context context, Bundle args, Exception e, Handler handler) {
		JSAShowDebugToastRunnable.showToast(context, "problem retrieving release information", Toast.LENGTH_LONG);
		return null;
	}

	/**
	 * The reviews of a release: {@code <response status="ok"><editorial><review>..</review></editorial></response>}
	 * (the shop's own review, its text; no editorial element when there is none).
	 */
	@Root(name = "response", strict = false)
	public static class Response {

		/**
		 * Optional, so a reply without a status attribute leaves this null instead of failing the
		 * parse.
		 */
		@Attribute(name = "status", required = false)
		public String status;

		@Element(name = "editorial", required = false)
		public Editorial editorial;
	}

	@Root(name = "editorial", strict = false)
	public static class Editorial {

		/**
		 * data = true marks the review text as CDATA content.
		 */
		@Element(name = "review", required = false, data = true)
		public String review;
	}
}
