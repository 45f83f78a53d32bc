package uk.co.braratra.android.library.download;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * Cover images: the sizes the image server serves, the urls of covers and artist images in a
 * size, and the files the covers of the music on this device are kept in.
 */
public final class SDICoverHelper
{
	// ===========================================================
	// Constants
	// ===========================================================

	/**
	 * The cover sizes, in pixels, the image server serves, smallest first.
	 */
	private static final int[] COVER_SIZES = new int[] { 50, 100, 150, 240, 350, 500, 800 };

	/**
	 * Stands for the size in the cover urls the server gives.
	 */
	private static final String SIZE_PLACEHOLDER = "$size$";

	private static final String ARTIST_DETAILS_URL = "https://api.store.example/1.2/artist/details";

	private static final String COVER_FOLDER = "covers";

	// ===========================================================
	// Constructors
	// ===========================================================

	private SDICoverHelper() {
	}

	// ===========================================================
	// Sizes
	// ===========================================================

	/**
	 * @return the smallest cover size that fills the dimension, or the largest when none does
	 */
	public static int getCoverSize(final int dimension) {
		for (final int coverSize : COVER_SIZES) {
			if (coverSize >= dimension) {
				return coverSize;
			}
		}
		return COVER_SIZES[COVER_SIZES.length - 1];
	}

	/**
	 * @return the cover size of this device's cover images
	 */
	public static int getCoverSize() {
		return getCoverSize(SDIApplication.getCoverImageSize());
	}

	/**
	 * @return the size of the large covers kept for the music on this device: the cover size for the
	 * screen's smaller dimension
	 */
	public static int getLargeCoverDimension(final Context context) {
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return getCoverSize(Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
	}

	/**
	 * @return DisplayMetrics.DENSITY_LOW, DENSITY_MEDIUM or DENSITY_HIGH: the bucket of the density,
	 * in dpi; every density above medium is high
	 */
	public static int getDensityBucket(final int densityDpi) {
		if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
			return DisplayMetrics.DENSITY_LOW;
		}
		if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return DisplayMetrics.DENSITY_MEDIUM;
		}
		return DisplayMetrics.DENSITY_HIGH;
	}

	// ===========================================================
	// Urls
	// ===========================================================

	/**
	 * @return the url of the cover in the size: the size stands in for the url's size placeholder; a
	 * url of the shop's servers is resolved to the server this app uses
	 */
	public static String getCoverUrl(final String url, final int size) {
		if (url == null) {
			return null;
		}
		return resolveUrl(url.replace(SIZE_PLACEHOLDER, Integer.toString(size)));
	}

	/**
	 * @return the url of the artist's details, their image in the size among them
	 */
	public static String getArtistDetailsUrl(final Context context, final int imageSize, final long artistSdiId) {
		final Uri.Builder builder = Uri.parse(ARTIST_DETAILS_URL).buildUpon();
		builder.appendQueryParameter("artistid", Long.toString(artistSdiId));
		builder.appendQueryParameter("imageSize", Integer.toString(imageSize));
		final JSATuple<String, String> consumer = SDIApplication.getOAuthConsumerCredentials();
		builder.appendQueryParameter("oauth_consumer_key", consumer != null ? consumer.getFirst() : "");
		final String countryCode = SDIApplication.getPreferencesModel().getCountryCode();
		if (countryCode != null) {
			builder.appendQueryParameter("country", countryCode);
		}
		return resolveUrl(builder.build().toString());
	}

	/**
	 * @return the url of the details of the artist whose image is wanted, in this device's cover size
	 */
	public static String getArtistInfoUrl(final long artistSdiId) {
		return getArtistDetailsUrl(SDIApplication.getAppContext(), getCoverSize(), artistSdiId);
	}

	/**
	 * Urls of the web go to the server this app uses; others (content and file urls) stay.
	 */
	private static String resolveUrl(final String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return SCMServerConfig.resolveUrl(url);
		}
		return url;
	}

	// ===========================================================
	// Files
	// ===========================================================

	/**
	 * @return the path of the large cover of a release on this device
	 */
	public static String getLargeCoverPath(final Context context, final long releaseId) {
		return new File(getCoverFolder(context), releaseId + "_large.jpg").getAbsolutePath();
	}

	/**
	 * @return the path of the cover of a release on this device in the size
	 */
	public static String getCoverPath(final long releaseId, final int size) {
		return new File(getCoverFolder(SDIApplication.getAppContext()), releaseId + "_" + size + ".jpg").getAbsolutePath();
	}

	private static File getCoverFolder(final Context context) {
		final File folder = new File(context.getFilesDir(), COVER_FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
}
