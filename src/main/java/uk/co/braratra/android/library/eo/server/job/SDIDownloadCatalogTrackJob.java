/*
 * Downloads one catalogue track to a file using a signed stream URL, and maps the outcome to a
 * ResultCode. runJob takes a CatalogTrackConfig from the bundle under "catalog_track_config" and
 * runs downloadTrack with a new HTTP client and a FileDownloader that writes to a temp file first.
 * buildStreamUrl builds the OAuth query from the config's tokens, track id and format, signs it,
 * and appends the signature. onJobError turns exceptions into result codes. The format helpers
 * only delegate to SDIDownloadStreamTrackJob.
 */
package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.commons.module.core.SCMServerConfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.SignatureException;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.download.JSAFileDownloader;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.client.HttpClient;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIDownloadUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 *
 * downloads a catalog track
 *
 */
public class SDIDownloadCatalogTrackJob extends JSABackgroundJob.SimpleBackgroundJob<SDIDownloadCatalogTrackJob.Result> {
	
	/**
	 * Builds the signed URL in three steps: the query from access token, timestamp, nonce, format
	 * id, track id and consumer tuple; the HMAC signature over URL and query; then the URL-encoded
	 * signature appended as the last parameter. Checked encoding and signature errors are rethrown
	 * unchecked.
	 */
	public static String buildStreamUrl(
			final HttpClient pHttpClient
			, final CatalogTrackConfig pConfig
	) {
		try {
			final JSATuple<String, String> oAuthTuple = pConfig.getOAuthTuple();
			final String timestamp = SDIOauthHelper.generateTimestamp(pHttpClient, oAuthTuple);
			final SDIFormat format = pConfig.getFormat();
			final String nonce = SDIOauthHelper.generateNonce();

			/*
			 * build url
			 */
			final String query = SDIDownloadUtil.buildDownloadQuery(
					pConfig.getAccessToken()
					, timestamp
					, nonce
					, format.getSdiId()
					, pConfig.getTrackId()
					, oAuthTuple
			);
			
			final String url = SCMServerConfig.resolveUrl("https://stream.svc.example/stream/catalogue");
			// Only the consumer secret is Uri-encoded here. The access token secret is passed as
			// is, and a missing one becomes an empty string.
			final String consumerSecret = Uri.encode(oAuthTuple != null ? oAuthTuple.getSecond() : "");
			final String accessTokenSecret = pConfig.getAccessTokenSecret() != null ?
						pConfig.getAccessTokenSecret() :
						"";
			final String signature = SDIOauthHelper.generateSignature(
					url
					, query
					, consumerSecret
					, accessTokenSecret
			);
			return url + "?" + query + "&oauth_signature=" + URLEncoder.encode(signature, "UTF-8");
		} catch (final UnsupportedEncodingException pE) {
			throw new RuntimeException(pE);
		} catch (final SignatureException pE) {
			throw new RuntimeException(pE);
		}
	}
	
	/**
	 * Describes one download: which track and format to fetch, where to write it, and which
	 * credentials sign the request. The implementations below base equality on track id and format
	 * alone.
	 */
	public interface CatalogTrackConfig
			extends Serializable {
		
		long getTrackId();
		SDIFormat getFormat();
		int getContentLength();
		File getOutputFile();
		
		String getAccessToken();
		String getAccessTokenSecret();
		JSATuple<String, String> getOAuthTuple();
		
		boolean equals(final Object pObject);
		int hashCode();
		
	}
	
	/**
	 * Reads the access token and secret from the private shared preferences on every call, so a
	 * changed login applies to later downloads. Subclasses supply the track, format, length and
	 * output file.
	 */
	public static abstract class ApplicationCatalogTrackConfig
			implements CatalogTrackConfig {
		
		private static final long serialVersionUID = -1863583627181659918L;

		@Override
		public String getAccessToken() {
			return SDIApplication.getPrivateSharedPreferences().getString("ACCESS_TOKEN", null);
		}

		@Override
		public String getAccessTokenSecret() {
			return SDIApplication.getPrivateSharedPreferences().getString("ACCESS_TOKEN_SECRET", null);
		}

		@Override
		public JSATuple<String, String> getOAuthTuple() {
			return SDIApplication.getOAuthConsumerCredentials();
		}

		@Override
		public boolean equals(final Object o) {
			// Two configs for the same track and format are equal even when their output files
			// differ.
			if (o instanceof CatalogTrackConfig) {
				final CatalogTrackConfig rhs = (CatalogTrackConfig) o;
				if (getTrackId() == rhs.getTrackId()) {
					return getFormat().equals(rhs.getFormat());
				}
			}
			return false;
		}
		
		@Override
		public int hashCode() {
			// The long id is truncated to int before adding the format hash. This matches the
			// proxy, so equal configs hash alike.
			return (int) getTrackId() + getFormat().hashCode();
		}
		
	}
	
	/**
	 *
	 * wraps another config and delegates all calls to it
	 *
	 */
	public static class ProxiedCatalogTrackConfig
			implements CatalogTrackConfig {
		
		private static final long serialVersionUID = 2483772307011182269L;
		
		private final CatalogTrackConfig mConfig;
		
		/**
		 * A null target is rejected at once, so every delegated call has a config to forward to.
		 */
		public ProxiedCatalogTrackConfig(final CatalogTrackConfig pConfig) {
			if (pConfig == null) throw new IllegalArgumentException();
			mConfig = pConfig;
		}

		@Override
		public String getAccessToken() {
			return mConfig.getAccessToken();
		}

		@Override
		public String getAccessTokenSecret() {
			return mConfig.getAccessTokenSecret();
		}

		@Override
		public JSATuple<String, String> getOAuthTuple() {
			return mConfig.getOAuthTuple();
		}

		@Override
		public long getTrackId() {
			return mConfig.getTrackId();
		}

		@Override
		public SDIFormat getFormat() {
			return mConfig.getFormat();
		}

		@Override
		public int getContentLength() {
			return mConfig.getContentLength();
		}

		@Override
		public File getOutputFile() {
			return mConfig.getOutputFile();
		}

		@Override
		public boolean equals(final Object o) {
			// Uses the same track-and-format rule as ApplicationCatalogTrackConfig, so a proxy and
			// the config it wraps compare equal both ways.
			return o instanceof CatalogTrackConfig && getTrackId() == ((CatalogTrackConfig) o).getTrackId() && getFormat().equals(((CatalogTrackConfig) o).getFormat());
		}

		@Override
		public int hashCode() {
			return (int) getTrackId() + getFormat().hashCode();
		}
		
	}
	
	/**
	 *
	 * result code
	 *
	 */
	public static enum ResultCode {
			
			SUCCESS,
			FAILURE_NETWORK,
			FAILURE_DISK,
			FAILURE_UNKNOWN_TRACK_FORMAT,
			FAILURE_UNKNOWN,
		;
		
	}
	
	/**
	 *
	 * result
	 *
	 */
	public static final class Result {
		
		private final ResultCode resultCode;
		
		private Result(final ResultCode pResultCode) {
			resultCode = pResultCode;
		}
		
		public ResultCode getCode() {
			return resultCode;
		}
		
	}
	
	private static final class FileDownloader
			extends JSAFileDownloader {
		
		@Override
		public File getTempFile(final File pOutputFile) {
			// Places the temp file beside the output with a ".temp." prefix. For example,
			// dir/track.ogg becomes dir/.temp.track.ogg.
			return new File(pOutputFile.getParentFile(), ".temp." + pOutputFile.getName());
		}
		
	}

	public static SDIFormat resolveFormat(
			final SDIFormat pFormat
			, final SQLiteDatabase pDb
	) {
		return SDIDownloadStreamTrackJob.getFallbackFormat(pFormat, pDb);
	}

	public static SDIFormat getStreamFormat(
			final boolean pNetworkAvailable
			, final SQLiteDatabase pDb
	) {
		return SDIDownloadStreamTrackJob.selectFormat(pNetworkAvailable, pDb);
	}
	
	public static SDIFormat[] listFormats(final SQLiteDatabase pDb) {
		return SDIDownloadStreamTrackJob.getStreamFormats(pDb);
	}
	
	/**
	 *
	 * downloads a track
	 *
	 * @param pHttpClient	http client
	 * @param pConfig		download track configuration
	 * @param pFileDownload	file downloader
	 *
	 */
	private Result downloadTrack(
			final HttpClient pHttpClient
			, final CatalogTrackConfig pConfig
			, final JSAFileDownloader pFileDownload
	) throws Exception {
		
		/*
		 * build url and download
		 */
		final String url = buildStreamUrl(pHttpClient, pConfig);
		final File outputFile = pConfig.getOutputFile();

		// A false return from the downloader becomes FAILURE_UNKNOWN. Exceptions pass up to the
		// job's error handling.
		if (pFileDownload.download(url, outputFile)) {
			return new Result(ResultCode.SUCCESS);
		}
		return new Result(ResultCode.FAILURE_UNKNOWN);
	}
	
	@Override
	public Result runJob(
			final Context pContext
			, final Bundle pBundle
			, final Handler pHandler
	) throws Exception {
		

		/*
		 * get stream download parameters
		 */
		final CatalogTrackConfig config = (CatalogTrackConfig) pBundle.getSerializable("catalog_track_config");

		// A missing config is reported as an exception instead of a result.
		if (config == null) {
			throw new IllegalArgumentException("catalog track config cannot be null");
		}

		/*
		 * do download
		 */
		final FileDownloader downloader = new FileDownloader();
		downloader.setUseTempFile(true);
		return downloadTrack(SDIServerUtil.createHttpClient(), config, downloader);
	}
	
	@Override
	public Result onJobError(
			final Context pContext
			, final Bundle pBundle
			, final Exception pE
			, final Handler pHandler
	) {
		final boolean debugMode = SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(pContext, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
		if (debugMode) JSALogUtil.logError("error in " + getClass().getSimpleName(), pE);
		
		// The order matters: FileNotFoundException is an IOException, so it must be tested before
		// the IOException branch to map to FAILURE_UNKNOWN rather than FAILURE_NETWORK.
		// SocketException and other IOExceptions both map to FAILURE_NETWORK.
		if (pE instanceof SDIDownloadTrackJob.IllegalMediaTypeException) {
			return new Result(ResultCode.FAILURE_UNKNOWN_TRACK_FORMAT);
		} else if (pE instanceof FileNotFoundException) {
			return new Result(ResultCode.FAILURE_UNKNOWN);
		} else if (pE instanceof SocketException) {
			return new Result(ResultCode.FAILURE_NETWORK);
		} else if (pE instanceof IOException) {
			return new Result(ResultCode.FAILURE_NETWORK);
		}
		return new Result(ResultCode.FAILURE_UNKNOWN);
	}
	
}
