package uk.co.braratra.android.library.util;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

import uk.co.braratra.android.library.eo.SDIChartArtist;
import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;

/**
 * Declares no members of its own. The chart mapping types are named under it.
 * <p>
 * A chart page is read from the server's XML with the application's Simple XML serializer:
 * {@code <response status="ok"><chart><page/><pageSize/><totalItems/><chartItem>...</chartItem></chart></response>},
 * each chart item holding its {@code position} and a {@code release}, {@code track} or {@code artist}.
 * An error response ({@code <response status="error"><error code="..."/></response>}) gives an
 * error message resource id instead of items.
 */
public class SDIChartsUtil {

	// region Chart items

	/**
	 * One chart entry for a release, as the server sends it.
	 */
	@Root(name = "chartItem", strict = false)
	public static class ChartRelease {

		@Element(name = "position")
		int mPosition;

		@Attribute(name = "id")
		@Path("release")
		long mReleaseSdiId;

		@Element(name = "title", required = false)
		@Path("release")
		String mTitle;

		@Element(name = "version", required = false)
		@Path("release")
		String mVersion;

		@Attribute(name = "id", required = false)
		@Path("release/artist")
		long mArtistSdiId;

		@Element(name = "appearsAs", required = false)
		@Path("release/artist")
		String mArtistAppearsAs;

		@Element(name = "image", required = false)
		@Path("release")
		String mCoverUrl;

		@Element(name = "download", required = false)
		@Path("release")
		SDIXmlUtil.XmlDownload mDownload;
	}

	/**
	 * One chart entry for a track, as the server sends it.
	 */
	@Root(name = "chartItem", strict = false)
	public static class ChartTrack {

		@Element(name = "position")
		int mPosition;

		@Attribute(name = "id")
		@Path("track")
		long mTrackSdiId;

		@Element(name = "title", required = false)
		@Path("track")
		String mTrackTitle;

		@Element(name = "version", required = false)
		@Path("track")
		String mTrackVersion;

		@Element(name = "duration", required = false)
		@Path("track")
		int mDuration;

		@Attribute(name = "id", required = false)
		@Path("track/artist")
		long mArtistSdiId;

		@Element(name = "appearsAs", required = false)
		@Path("track/artist")
		String mArtistAppearsAs;

		@Attribute(name = "id", required = false)
		@Path("track/release")
		long mReleaseSdiId;

		@Element(name = "title", required = false)
		@Path("track/release")
		String mReleaseTitle;

		@Element(name = "version", required = false)
		@Path("track/release")
		String mReleaseVersion;

		@Element(name = "image", required = false)
		@Path("track/release")
		String mCoverUrl;

		@ElementList(name = "packages", entry = "package", required = false)
		@Path("track/download")
		ArrayList<SDIXmlUtil.XmlPackage> mPackages = new ArrayList<SDIXmlUtil.XmlPackage>();
	}

	/**
	 * One chart entry for an artist, as the server sends it.
	 */
	@Root(name = "chartItem", strict = false)
	public static class ChartArtist {

		@Element(name = "position")
		int mPosition;

		@Attribute(name = "id")
		@Path("artist")
		long mArtistSdiId;

		@Element(name = "name", required = false)
		@Path("artist")
		String mName;

		@Element(name = "image", required = false)
		@Path("artist")
		String mArtistImageUrl;
	}

	// endregion

	// region Chart responses

	/**
	 * A page of the release chart. After reading, mChartReleases holds the page's releases, or
	 * mErrorMessageResId the error the server answered.
	 */
	@Root(name = "response", strict = false)
	public static class ChartReleaseResponse extends ChartResponse {

		@ElementList(entry = "chartItem", inline = true, required = false)
		@Path("chart")
		List<ChartRelease> mItems;

		public List<SDIChartRelease> mChartReleases;

		@Commit
		void mapItems() {
			mErrorMessageResId = getErrorMessageResId();
			if (mItems != null) {
				mChartReleases = JSAArrayUtil.map(mItems, new JSAArrayUtil.MapFunction<ChartRelease, SDIChartRelease>() {
					@Override
					public SDIChartRelease map(ChartRelease release) {
						SDIChartRelease chartRelease = new SDIChartRelease();
						chartRelease.setArtistAppearsAs(release.mArtistAppearsAs);
						chartRelease.setArtistSdiId(release.mArtistSdiId);
						// The position is stored as text, so position 12 becomes "12".
						chartRelease.setChartNumber(Integer.toString(release.mPosition));
						// mDownload is optional: its formats, date and packages are read only when present.
						if (release.mDownload != null) {
							chartRelease.setFormats(SDIPackage.Util.getAllFormats(release.mDownload));
							chartRelease.setReleaseDate(release.mDownload.getReleaseDate());
							chartRelease.setPackages(release.mDownload.getPackages());
						}
						chartRelease.setCoverUrl(release.mCoverUrl);
						chartRelease.setReleaseId(release.mReleaseSdiId);
						// stored under its sdi id (the release's shop id)
						chartRelease.setSdiId(release.mReleaseSdiId);
						chartRelease.setTitle(release.mTitle);
						chartRelease.setVersion(release.mVersion);
						return chartRelease;
					}
				});
			} else if (mErrorMessageResId <= 0) {
				mChartReleases = new ArrayList<SDIChartRelease>();
			}
		}
	}

	/**
	 * A page of the track chart. After reading, mChartTracks holds the page's tracks, or
	 * mErrorMessageResId the error the server answered.
	 */
	@Root(name = "response", strict = false)
	public static class ChartTrackResponse extends ChartResponse {

		@ElementList(entry = "chartItem", inline = true, required = false)
		@Path("chart")
		List<ChartTrack> mItems;

		public List<SDIChartTrack> mChartTracks;

		@Commit
		void mapItems() {
			mErrorMessageResId = getErrorMessageResId();
			if (mItems != null) {
				mChartTracks = JSAArrayUtil.map(mItems, new JSAArrayUtil.MapFunction<ChartTrack, SDIChartTrack>() {
					@Override
					public SDIChartTrack map(ChartTrack track) {
						SDIChartTrack chartTrack = new SDIChartTrack();
						chartTrack.setArtistAppearsAs(track.mArtistAppearsAs);
						chartTrack.setArtistSdiId(track.mArtistSdiId);
						// The position is stored as text, for example 1 becomes "1".
						chartTrack.setChartNumber(Integer.toString(track.mPosition));
						chartTrack.setCoverUrl(track.mCoverUrl);
						// The duration is kept in its incoming units and stored as text, so 215 becomes "215".
						chartTrack.setDuration(Integer.toString(track.mDuration));
						chartTrack.setReleaseId(track.mReleaseSdiId);
						chartTrack.setReleaseTitle(track.mReleaseTitle);
						chartTrack.setReleaseVersion(track.mReleaseVersion);
						chartTrack.setTrackId(track.mTrackSdiId);
						chartTrack.setTrackTitle(track.mTrackTitle);
						chartTrack.setTrackVersion(track.mTrackVersion);
						chartTrack.setPackages(track.mPackages);
						return chartTrack;
					}
				});
			} else if (mErrorMessageResId <= 0) {
				mChartTracks = new ArrayList<SDIChartTrack>();
			}
		}
	}

	/**
	 * A page of the artist chart. After reading, mChartArtists holds the page's artists, or
	 * mErrorMessageResId the error the server answered.
	 */
	@Root(name = "response", strict = false)
	public static class ChartArtistResponse extends ChartResponse {

		@ElementList(entry = "chartItem", inline = true, required = false)
		@Path("chart")
		List<ChartArtist> mItems;

		public List<SDIChartArtist> mChartArtists;

		@Commit
		void mapItems() {
			mErrorMessageResId = getErrorMessageResId();
			if (mItems != null) {
				mChartArtists = JSAArrayUtil.map(mItems, new JSAArrayUtil.MapFunction<ChartArtist, SDIChartArtist>() {
					@Override
					public SDIChartArtist map(ChartArtist artist) {
						SDIChartArtist chartArtist = new SDIChartArtist();
						chartArtist.setName(artist.mName);
						chartArtist.setArtistSdiId(artist.mArtistSdiId);
						// The chart position is stored as text, so position 3 becomes "3".
						chartArtist.setChartNumber(Integer.toString(artist.mPosition));
						chartArtist.setArtistImageUrl(artist.mArtistImageUrl);
						return chartArtist;
					}
				});
			} else if (mErrorMessageResId <= 0) {
				mChartArtists = new ArrayList<SDIChartArtist>();
			}
		}
	}

	/**
	 * What the three chart responses share: the status, the chart's paging and the error.
	 */
	static abstract class ChartResponse {

		@Attribute(name = "status", required = false)
		String mStatus;

		@Element(name = "totalItems", required = false)
		@Path("chart")
		int mTotalItemCount;

		@Element(name = "error", required = false)
		SDIXmlUtil.XmlError mError;

		/**
		 * Positive when the server answered with an error; its message's string resource.
		 */
		public int mErrorMessageResId;

		/**
		 * @return the number of items in the whole chart, not just this page
		 */
		public int getTotalItemCount() {
			return mTotalItemCount;
		}

		int getErrorMessageResId() {
			if ("ok".equals(mStatus)) {
				return 0;
			}
			return SDIXmlUtil.getErrorMessageResId(mError != null ? mError.mCode : 0);
		}
	}

	// endregion
}
