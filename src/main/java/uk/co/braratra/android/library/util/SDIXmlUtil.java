package uk.co.braratra.android.library.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.w3c.dom.Node;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIPreviewTrackShopItem;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.eo.model.SDIPrice;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItemGetter;

/**
 * Reads the shop server's XML answers: releases, their downloads (packages with prices and
 * formats), preview tracks and error answers. The element types are read with the application's
 * Simple XML serializer, which Dagger puts in {@link #sPersister}; a DOM node handed in by a
 * caller is written out as text and read the same way.
 * <p>
 * An error answer is {@code <response status="error"><error code="..."><errorMessage/></error></response>}.
 */
public class SDIXmlUtil {

	/**
	 * The application's serializer, set by static injection.
	 */
	@Inject
	static Serializer sPersister;

	// region Errors

	public static final class ParseException extends Exception {

		private static final long serialVersionUID = -5791714840905559296L;

		/**
		 * Wraps the cause, which must not be null.
		 */
		public ParseException(@NonNull Exception innerException) {
			super(innerException);
		}

	}

	/**
	 * The error element of an error answer.
	 */
	@Root(name = "error", strict = false)
	public static class XmlError {

		@Attribute(name = "code", required = false)
		int mCode;

		@Element(name = "errorMessage", required = false)
		String mErrorMessage;
	}

	/**
	 * The envelope of any answer: its status and, for an error answer, the error.
	 */
	@Root(name = "response", strict = false)
	static class XmlResponse {

		@Attribute(name = "status", required = false)
		String mStatus;

		@Element(name = "error", required = false)
		XmlError mError;
	}

	/**
	 * @param xmlResponse the server's answer
	 * @return 0 when the answer's status is "ok"; otherwise the string resource of the message
	 * for its error (a general message when the answer can't be read)
	 */
	public static int getErrorMessageResId(@Nullable String xmlResponse) {
		final XmlResponse response;
		try {
			response = sPersister.read(XmlResponse.class, trimToXml(xmlResponse), false);
		} catch (Exception e) {
			return R.string.util_error_server;
		}
		if ("ok".equals(response.mStatus)) {
			return 0;
		}
		return getErrorMessageResId(response.mError != null ? response.mError.mCode : 0);
	}

	/**
	 * @param errorCode the code of an error answer
	 * @return the string resource of the message for the error
	 */
	static int getErrorMessageResId(int errorCode) {
		switch (errorCode) {
			case 1001:
			case 2001:
				return R.string.util_error_not_authorised;
			case 2002:
				return R.string.util_error_not_found;
			default:
				return R.string.util_error_server;
		}
	}

	// endregion

	// region Downloads

	/**
	 * A file format of a package.
	 */
	@Root(name = "format", strict = false)
	static class XmlFormat implements Serializable {

		private static final long serialVersionUID = 3398205767302917265L;

		@Attribute(name = "id")
		long mSdiId;

		@Element(name = "fileFormat", required = false)
		String mFileFormat;

		@Element(name = "bitRate", required = false)
		int mBitrate;

		@Element(name = "drmFree", required = false)
		boolean mDrmFree;

		SDIFormat toFormat() {
			final SDIFormat format = new SDIFormat();
			format.setSdiId(mSdiId);
			format.setBitrate(mBitrate);
			format.setDrmfree(mDrmFree);
			format.setFileFormat(mFileFormat);
			return format;
		}
	}

	/**
	 * A price: the raw and retail amounts in one currency.
	 */
	@Root(name = "price", strict = false)
	static class XmlPrice implements SDIPrice, Serializable {

		private static final long serialVersionUID = -2937442960420633925L;

		@Element(name = "currencyCode", required = false)
		String mCurrencyCode;

		@Element(name = "rawPrice", required = false)
		Float mRawPrice;

		@Element(name = "rawRetailPrice", required = false)
		Float mRawRetailPrice;

		@Element(name = "formattedPrice", required = false)
		String mFormattedPrice;

		@NonNull
		@Override
		public String getCurrencyCode() {
			return mCurrencyCode;
		}

		@Nullable
		@Override
		public Float getRawPrice() {
			return mRawPrice;
		}

		@Nullable
		@Override
		public Float getRawRetailPrice() {
			return mRawRetailPrice;
		}

		@Override
		public float getRawDisplayPrice() {
			return SDIPrice.Util.getSelectedRawPrice(this);
		}

		@Nullable
		@Override
		public String getFormattedDisplayPrice() {
			return SDIPrice.Util.formatSelectedPrice(this);
		}
	}

	/**
	 * A purchasable package of a download: its id, name, price and file formats.
	 */
	@Root(name = "package", strict = false)
	public static class XmlPackage implements SDIPackage, Serializable {

		private static final long serialVersionUID = -5178934658810349207L;

		@Attribute(name = "id")
		long mSdiId;

		@Element(name = "name", required = false)
		String mName;

		@Element(name = "price", required = false)
		XmlPrice mPrice;

		@ElementList(name = "formats", entry = "format", required = false)
		ArrayList<XmlFormat> mFormats = new ArrayList<XmlFormat>();

		@Override
		public long getSdiId() {
			return mSdiId;
		}

		@NonNull
		@Override
		public String getName() {
			return mName != null ? mName : "";
		}

		@NonNull
		@Override
		public Type getType() {
			return Type.fromSdiId(mSdiId);
		}

		@Override
		public boolean isHighQuality() {
			return getType().isHighQuality();
		}

		@NonNull
		@Override
		public SDIPrice getPrice() {
			return mPrice != null ? mPrice : new XmlPrice();
		}

		@NonNull
		@Override
		public List<SDIFormat> getFormats() {
			final List<SDIFormat> formats = new ArrayList<SDIFormat>(mFormats.size());
			for (XmlFormat format : mFormats) {
				formats.add(format.toFormat());
			}
			return formats;
		}
	}

	/**
	 * The download element of a release or track: its release date and its packages.
	 */
	@Root(name = "download", strict = false)
	public static class XmlDownload implements SDIPackaged {

		private static final long serialVersionUID = 6006325960640342806L;

		@Element(name = "releaseDate", required = false)
		String mReleaseDate;

		@ElementList(name = "packages", entry = "package", required = false)
		ArrayList<XmlPackage> mPackages = new ArrayList<XmlPackage>();

		/**
		 * @return the release date as the server writes it (ISO 8601), or null
		 */
		public String getReleaseDate() {
			return mReleaseDate;
		}

		@NonNull
		@Override
		public List<? extends SDIPackage> getPackages() {
			return mPackages;
		}
	}

	/**
	 * Reads a download element.
	 *
	 * @param downloadNode the download element
	 * @return the download
	 * @throws ParseException if the element can't be read
	 */
	public static XmlDownload parseXmlDownload(@NonNull Node downloadNode) throws ParseException {
		return readNode(XmlDownload.class, downloadNode);
	}

	/**
	 * Reads a format element.
	 *
	 * @throws IllegalArgumentException if the element can't be read
	 */
	public static SDIFormat parseFormat(@NonNull Node formatNode) {
		try {
			return readNode(XmlFormat.class, formatNode).toFormat();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// endregion

	// region Releases

	/**
	 * A release as the server describes it.
	 */
	@Root(name = "release", strict = false)
	public static class XMLRelease implements SDIPurchasableItemGetter {

		private static final long serialVersionUID = -1744364337962823815L;

		@Attribute(name = "id")
		long mReleaseId = -1;

		@Element(name = "title", required = false)
		String mTitle;

		@Element(name = "version", required = false)
		String mVersion;

		@Element(name = "type", required = false)
		String mReleaseType;

		@Attribute(name = "id", required = false)
		@Path("artist")
		long mArtistId = -1;

		@Element(name = "name", required = false)
		@Path("artist")
		String mArtistName;

		@Element(name = "image", required = false)
		String mImageUrl;

		@Element(name = "url", required = false)
		String mUrl;

		@Element(name = "releaseDate", required = false)
		String mReleaseDate;

		@Element(name = "label", required = false)
		String mLabel;

		@Element(name = "trackCount", required = false)
		int mTrackCount;

		@Element(name = "available", required = false)
		boolean mAvailable = true;

		@Element(name = "price", required = false)
		XmlPrice mPrice;

		@Element(name = "download", required = false)
		XmlDownload mDownload;

		public long getReleaseId() {
			return mReleaseId;
		}

		public String getTitle() {
			return mTitle;
		}

		/**
		 * @return the release's version, shown under its title
		 */
		public String getSubtitle() {
			return mVersion;
		}

		public String getReleaseType() {
			return mReleaseType;
		}

		public long getArtistId() {
			return mArtistId;
		}

		public String getArtistName() {
			return mArtistName;
		}

		public String getImageUrl() {
			return mImageUrl;
		}

		/**
		 * @return the year of the release date, e.g. "2014", or null without a date
		 */
		public String getYear() {
			final String releaseDate = getReleaseDate();
			return releaseDate != null && releaseDate.length() >= 4 ? releaseDate.substring(0, 4) : null;
		}

		/**
		 * @return the release date (ISO 8601): the release's own, else its download's
		 */
		public String getReleaseDate() {
			if (mReleaseDate == null && mDownload != null) {
				return mDownload.getReleaseDate();
			}
			return mReleaseDate;
		}

		public int getTrackCount() {
			return mTrackCount;
		}

		public boolean getAvailability() {
			return mAvailable;
		}

		/**
		 * @return the text shared for the release: its title and artist, then its link
		 */
		public String getShareText() {
			final StringBuilder shareText = new StringBuilder();
			shareText.append(mTitle);
			if (!TextUtils.isEmpty(mArtistName)) {
				shareText.append(" - ").append(mArtistName);
			}
			if (!TextUtils.isEmpty(mUrl)) {
				shareText.append(' ').append(mUrl);
			}
			return shareText.toString();
		}

		/**
		 * @return the formats of all of the release's packages
		 */
		public List<SDIFormat> getFormats() {
			return SDIPackage.Util.getAllFormats(this);
		}

		@NonNull
		@Override
		public List<? extends SDIPackage> getPackages() {
			return mDownload != null ? mDownload.getPackages() : new ArrayList<SDIPackage>();
		}

		/**
		 * @return the price: the release's own, else its cheapest package's
		 */
		@Nullable
		SDIPrice getReleasePrice() {
			if (mPrice != null) {
				return mPrice;
			}
			final List<? extends SDIPackage> packages = getPackages();
			return JSAArrayUtil.isNullOrEmpty(packages) ? null : SDIPackage.Util.getCheapest(packages).getPrice();
		}

		@Override
		public Float getPrice() {
			final SDIPrice price = getReleasePrice();
			return price != null ? price.getRawPrice() : null;
		}

		@Override
		public Float getSalePrice() {
			final SDIPrice price = getReleasePrice();
			return price != null ? price.getRawRetailPrice() : null;
		}

		@Override
		public String getCurrencyCode() {
			final SDIPrice price = getReleasePrice();
			return price != null ? price.getCurrencyCode() : null;
		}

		@Override
		public String getFormattedPrice() {
			final SDIPrice price = getReleasePrice();
			return price != null ? price.getFormattedDisplayPrice() : null;
		}

		@Override
		public String getLabel() {
			return mLabel;
		}

		/**
		 * @return true when the release can't be bought: it is unavailable or has no price
		 */
		@Override
		public boolean isSoldOut() {
			return !mAvailable || getReleasePrice() == null;
		}
	}

	/**
	 * Reads a release element.
	 *
	 * @param releaseNode the release element
	 * @return the release
	 * @throws ParseException if the element can't be read
	 */
	public static XMLRelease parseRelease(@NonNull Node releaseNode) throws ParseException {
		return readNode(XMLRelease.class, releaseNode);
	}

	// endregion

	// region Preview tracks

	/**
	 * A track of a release as the server describes it.
	 */
	@Root(name = "track", strict = false)
	static class XmlTrack {

		@Attribute(name = "id")
		long mTrackId;

		@Element(name = "title", required = false)
		String mTitle;

		@Element(name = "version", required = false)
		String mVersion;

		@Element(name = "trackNumber", required = false)
		String mTrackNumber;

		@Element(name = "discNumber", required = false)
		String mDiscNumber;

		@Element(name = "type", required = false)
		String mMediaType;

		@Attribute(name = "id", required = false)
		@Path("artist")
		long mArtistId;

		@Element(name = "appearsAs", required = false)
		@Path("artist")
		String mArtistName;

		@Attribute(name = "id", required = false)
		@Path("release")
		long mReleaseId;

		@Element(name = "title", required = false)
		@Path("release")
		String mReleaseTitle;

		@Element(name = "image", required = false)
		@Path("release")
		String mImageUrl;

		@Element(name = "download", required = false)
		XmlDownload mDownload;
	}

	/**
	 * An answer listing the tracks of a release.
	 */
	@Root(name = "response", strict = false)
	static class XmlTracksResponse extends XmlResponse {

		@ElementList(name = "tracks", entry = "track", required = false)
		List<XmlTrack> mTracks;
	}

	/**
	 * Reads the tracks of a release from the server's answer.
	 *
	 * @param xmlResponse the answer
	 * @return the tracks as preview shop items, in the answer's order
	 * @throws ParseException if the answer can't be read
	 */
	public static List<SDIPreviewTrackShopItem> parsePreviewTracks(String xmlResponse) throws ParseException {
		final XmlTracksResponse response;
		try {
			response = sPersister.read(XmlTracksResponse.class, trimToXml(xmlResponse), false);
		} catch (Exception e) {
			throw new ParseException(e);
		}

		final List<SDIPreviewTrackShopItem> tracks = new ArrayList<SDIPreviewTrackShopItem>();
		if (response.mTracks == null) {
			return tracks;
		}
		for (XmlTrack xmlTrack : response.mTracks) {
			final SDIPreviewTrackShopItem track = new SDIPreviewTrackShopItem();
			track.setSdiId(xmlTrack.mTrackId);
			track.setName(xmlTrack.mTitle);
			track.setVersion(xmlTrack.mVersion);
			// the slug the disc headings look for: "01." for a disc's first track
			track.setTrackNumber(xmlTrack.mTrackNumber != null && xmlTrack.mTrackNumber.trim().matches("\\d+") ? String.format(java.util.Locale.US, "%02d.", Integer.parseInt(xmlTrack.mTrackNumber.trim())) : xmlTrack.mTrackNumber);
			track.setDiscNumber(xmlTrack.mDiscNumber);
			track.setTrackMediaType(xmlTrack.mMediaType);
			track.setArtistSdiId(xmlTrack.mArtistId);
			track.setArtistName(xmlTrack.mArtistName);
			track.setReleaseSdiId(xmlTrack.mReleaseId);
			track.setReleaseTitle(xmlTrack.mReleaseTitle);
			track.setImageUrl(xmlTrack.mImageUrl);
			if (xmlTrack.mDownload != null) {
				track.setReleaseDate(SDIDateUtil.parseDate(xmlTrack.mDownload.getReleaseDate(), null));
				track.setPackages(xmlTrack.mDownload.getPackages());
			}
			tracks.add(track);
		}
		return tracks;
	}

	// endregion

	// region Reading

	/**
	 * Reads a DOM element as the given type with the application's serializer.
	 */
	private static <T> T readNode(Class<T> type, Node node) throws ParseException {
		try {
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			final StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return sPersister.read(type, writer.toString(), false);
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	/**
	 * Drops anything the server sent before the XML declaration.
	 */
	private static String trimToXml(String xmlResponse) {
		final int start = xmlResponse.indexOf("<?xml");
		return start > 0 ? xmlResponse.substring(start) : xmlResponse;
	}

	// endregion
}
