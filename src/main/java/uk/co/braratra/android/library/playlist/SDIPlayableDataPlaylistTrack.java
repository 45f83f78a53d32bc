/*
 * Abstract base for playlist tracks that can be played, adding release date, cache state, database
 * ids, share URL, formatted titles, media type and duration to the common track data. Most
 * availability checks key off mTrackDatabaseId: hasTrackId, getCacheState and isCacheAvailable all
 * treat a null id as a track the library does not know. Instances come from a Composition, which
 * rejects a null media type and precomputes the formatted titles, or from a Parcel. Subclasses
 * call super.writeToParcel before appending their own fields so the read order matches.
 */
package uk.co.braratra.android.library.playlist;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

import nz.co.jsalibrary.android.util.JSAParcelUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDISharableTrack;

public abstract class SDIPlayableDataPlaylistTrack extends SDIDataPlaylistTrack implements
    SDIPlayableItem, SDISharableTrack {

  private static final long serialVersionUID = 3448244689373639885L;

  private final Date mReleaseDate;
  private final Long mTrackDatabaseId;
  private final Long mReleaseDatabaseId;
  private final Long mTrackArtistDatabaseId;
  private final String mShareUrl;
  private final String mFormattedTrackTitle;
  private final String mFormattedReleaseTitle;
  private final String mFormattedArtistTitle;
  private final String mTrackMediaType;
  private final long mDuration;

  /**
   * The only mutable field; setCacheState lets subclasses change it after construction.
   */
  private SDITrack.CacheState mCacheState;

  /**
   * The read order must mirror writeToParcel exactly: release date, cache state, the three ids,
   * share URL, the three formatted titles, media type, duration.
   */
  protected SDIPlayableDataPlaylistTrack(final Parcel pIn) {
    super(pIn);
    mReleaseDate = JSAParcelUtil.readDate(pIn);

    final int ordinal = pIn.readInt();
    // -1 is the marker writeToParcel uses for a null cache state, and any other value is an enum
    // ordinal. For example, 0 maps back to the first CacheState constant, so reordering the enum
    // changes what existing parcels decode to.
    mCacheState = ordinal == -1 ? null : SDITrack.CacheState.values()[ordinal];

    // The ids go through readValue/writeValue so that a null Long survives the round trip, which
    // hasTrackId relies on.
    mTrackDatabaseId = (Long) pIn.readValue(Long.class.getClassLoader());
    mReleaseDatabaseId = (Long) pIn.readValue(Long.class.getClassLoader());
    mTrackArtistDatabaseId = (Long) pIn.readValue(Long.class.getClassLoader());
    mShareUrl = pIn.readString();
    mFormattedTrackTitle = pIn.readString();
    mFormattedReleaseTitle = pIn.readString();
    mFormattedArtistTitle = pIn.readString();
    mTrackMediaType = pIn.readString();
    mDuration = pIn.readLong();
  }

  public SDIPlayableDataPlaylistTrack(final Composition pComposition) {
    super(pComposition);

    mReleaseDate = pComposition.getReleaseDate();
    mCacheState = pComposition.getCacheState();

    mTrackDatabaseId = pComposition.getTrackDatabaseId();
    mReleaseDatabaseId = pComposition.getReleaseDatabaseId();
    mTrackArtistDatabaseId = pComposition.getTrackArtistDatabaseId();
    mTrackMediaType = pComposition.getTrackMediaType();
    // A Composition may not yield a null media type, whereas the Parcel constructor keeps whatever
    // string was written.
    if (mTrackMediaType == null) {
      throw new NullPointerException("track media type cannot be null");
    }
    mShareUrl = pComposition.getShareUrl();
    mDuration = pComposition.getDuration();

    // Runs after super(pComposition) because it reads the title, version, release title and artist
    // set there. The results are parcelled as finished strings and are not recomputed on read.
    mFormattedTrackTitle = SDIServerPlayQueueItem.formatTrackTitle(getTitle(), getVersion());
    mFormattedReleaseTitle = SDIServerPlayQueueItem.formatReleaseTitle(getReleaseTitle());
    mFormattedArtistTitle = SDIServerPlayQueueItem.formatArtistTitle(getArtist());
  }

  @Override
  public String getMediaType() {
    // Only a parcel can leave the media type null, in which case "unknown" is returned.
    return mTrackMediaType != null ? mTrackMediaType : "unknown";
  }

  @Override
  public Date getReleaseDate() {
    return mReleaseDate;
  }

  public boolean isAudio() {
    // Exact, case-sensitive match on "audio"; isSupportedMediaType depends on it.
    return mTrackMediaType != null && mTrackMediaType.equals("audio");
  }

  public boolean hasTrackId() {
    return mTrackDatabaseId != null;
  }

  @Override
  public long getTrackDatabaseId() {
    // A null id is reported as -1; hasTrackId is what tells that case apart.
    return mTrackDatabaseId != null ? mTrackDatabaseId : -1;
  }

  @Override
  public String getTrackTitle() {
    return getTitle();
  }

  @Override
  public String getReleaseSubtitle() {
    return getReleaseVersion();
  }

  @Override
  public String getArtistReleaseListSubtitle() {
    return getReleaseArtist();
  }

  @Override
  public boolean isSupportedMediaType() {
    return isAudio();
  }

  @Override
  public boolean isAvailableOffline() {
    return isCached();
  }

  @Override
  public boolean isReleased() {
    return true;
  }

  @Override
  public boolean isCached() {
    // With a known id and no cache state this tests NO_TRACK_CACHED; without an id getCacheState
    // gives null and the result is false.
    final SDITrack.CacheState cacheState = getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
    return cacheState != null && cacheState.isCached();
  }

  public boolean isCacheAvailable() {
    // True only when all three hold: a database id, a set cache state, and a state other than
    // NO_TRACK_CACHED.
    return hasTrackId() && mCacheState != null && mCacheState != SDITrack.CacheState.NO_TRACK_CACHED;
  }

  @Override
  public String getArtistTitle() {
    return getArtist();
  }

  @Override
  public CharSequence getFormattedTrackTitle() {
    return mFormattedTrackTitle;
  }

  @Override
  public CharSequence getFormattedReleaseTitle() {
    return mFormattedReleaseTitle;
  }

  @Override
  public SDITrack.CacheState getCacheState(final SDITrack.CacheState pDefault) {
    // Without a database id the answer is null whatever the default; with one, a stored state wins
    // and otherwise pDefault is returned. For example, id 5 with no state and default
    // NO_TRACK_CACHED gives NO_TRACK_CACHED.
    return hasTrackId() ? mCacheState != null ? mCacheState : pDefault : null;
  }

  @Override
  public CharSequence getFormattedArtistTitle() {
    return mFormattedArtistTitle;
  }

  /**
   * @return The track's duration as the library stores it, -1 when it is not known.
   */
  public long getDuration() {
    return mDuration;
  }

  protected void setCacheState(final SDITrack.CacheState pCacheState) {
    mCacheState = pCacheState;
  }

  public String getDisplayName() {
    return getTitle();
  }

  @Override
  public String getShareUrl() {
    return mShareUrl;
  }

  @Override
  public String getShareText() {
    return SDIApplication.getShareMessage(getTitle());
  }

  @Override
  public String getTrackVersion() {
    return getVersion();
  }

  @Override
  public void writeToParcel(final Parcel pDest, final int pFlags) {
    super.writeToParcel(pDest, pFlags);
    JSAParcelUtil.writeDate(pDest, mReleaseDate);
    pDest.writeInt(mCacheState == null ? -1 : mCacheState.ordinal());
    pDest.writeValue(mTrackDatabaseId);
    pDest.writeValue(mReleaseDatabaseId);
    pDest.writeValue(mTrackArtistDatabaseId);
    pDest.writeString(mShareUrl);
    pDest.writeString(mFormattedTrackTitle);
    pDest.writeString(mFormattedReleaseTitle);
    pDest.writeString(mFormattedArtistTitle);
    pDest.writeString(mTrackMediaType);
    pDest.writeLong(mDuration);
  }

  public interface Composition extends SDIDataPlaylistCloudTrack.Composition {

    @Nullable
    Date getReleaseDate();

    @Nullable
    SDITrack.CacheState getCacheState();

    @Nullable
    Long getTrackDatabaseId();

    @Nullable
    Long getReleaseDatabaseId();

    @Nullable
    Long getTrackArtistDatabaseId();

    @Nullable
    String getShareUrl();

    boolean isStreamable();

    @NonNull
    String getTrackMediaType();

    /**
     * @return The track's duration as the library stores it, -1 when it is not known.
     */
    long getDuration();
  }
}
