/*
 * Fetches the preview tracks of one release and wraps them with any server error in a Result.
 * runJob builds the URL by hand and URL-encodes the id and consumer key. It adds the country only
 * when one is set, then the shop id, a fixed page size of 200 and the download usage type. After a
 * GET, and gzip decoding when the header asks for it, the body is checked for a server error
 * message id, and the tracks are parsed only when there is none. On the failure path, onJobError
 * returns a Result carrying the connectivity string, so callers read errorResId rather than
 * checking for null.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIPreviewTrackShopItem;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

public class SDIGetReleaseTracksJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetReleaseTracksJob.Result> {
	public static Bundle createArguments(long releaseSdiId) {
		Bundle args = new Bundle();
		args.putLong("releaseSdiId", releaseSdiId);
		return args;
	}

	@Override
	public Result runJob(Context context, Bundle args, Handler handler) throws Exception {
		// A missing key reads as 0, not -1, so only an explicit -1 is rejected.
		long releaseSdiId = args.getLong("releaseSdiId");
		JSATuple<String, String> consumer = SDIApplication.getOAuthConsumerCredentials();
		if (releaseSdiId == -1) {
			throw new IllegalArgumentException();
		}

		String countryCode = SDIApplication.getApplicationModel().getPreferencesModel().getCountryCode();

		StringBuffer apiURI = new StringBuffer();
		apiURI.append(SDIConstants.RELEASE_TRACKS_URL);
		apiURI.append("?releaseid=");
		apiURI.append(URLEncoder.encode(String.valueOf(releaseSdiId), "UTF-8"));
		apiURI.append("&oauth_consumer_key=");
		// An absent consumer still yields the parameter, with an empty value.
		apiURI.append(URLEncoder.encode(consumer != null ? consumer.getFirst() : "", "UTF-8"));
		// With no country preference the parameter is left out entirely; when present it is
		// appended without encoding.
		if (countryCode != null) {
			apiURI.append("&country=");
			apiURI.append(countryCode);
		}
		apiURI.append("&shopid=");
		apiURI.append(SDIApplication.getApplicationModel().getPreferencesModel().getShopId());
		apiURI.append("&pageSize=");
		// Encoding the decimal string of 200 leaves it as "200"; the page size is fixed, so a
		// release with more tracks than that gets only the first page.
		apiURI.append(URLEncoder.encode(String.valueOf(200), "UTF-8"));
		apiURI.append("&usageTypes=download");

		// create http client
		HttpClient httpclient = SDIServerUtil.createHttpClient();
		HttpResponse httprespone = httpclient.execute(SDIServerUtil.createGetRequest(apiURI.toString(), true, true));

		InputStream instream = httprespone.getEntity().getContent();
		Header contentEncoding = httprespone.getFirstHeader("Content-Encoding");
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}

		String result = SDIHelper.readStreamAsString(instream);

		// The error id comes from the reply body itself, so a server-side error arrives as a
		// normal Result, not as an exception.
		Result wrappedResult = new Result(SDIXmlUtil.getErrorMessageResId(result));

		// When an error id is found, tracks stays null; callers must check errorResId before using
		// tracks.
		if (wrappedResult.errorResId <= 0) {
			wrappedResult.tracks = SDIXmlUtil.parsePreviewTracks(result);
		}

		return wrappedResult;
	}

	@Override
	public Result onJobError(Context context, Bundle args, Exception e, Handler handler) {
		SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(context, "problem retrieving release tracks", Toast.LENGTH_LONG);
		// Always a non-null Result with a positive error id, so callers branch on errorResId
		// alone.
		return new Result(R.string.connectivity_lost_try_again);
	}

	/**
	 * errorResId > 0 means failure and tracks is unset; otherwise tracks holds the parsed list.
	 */
	public static class Result {
		public int errorResId;
		public List<SDIPreviewTrackShopItem> tracks;

		/**
		 * Leaves errorResId at 0 and tracks null.
		 */
		public Result() {
		}

		public Result(int errorResId) {
			this.errorResId = errorResId;
		}
	}
}
