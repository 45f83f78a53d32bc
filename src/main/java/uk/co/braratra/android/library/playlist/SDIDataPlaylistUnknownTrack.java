/*
 * Holds a playlist entry whose source is not one of the known kinds. It keeps the raw source
 * string and string track and release ids on top of the common track data from
 * SDIDataPlaylistTrack. Instances are built from a Composition or rebuilt from a Parcel, and
 * writeToParcel appends the three strings after the superclass data in the same order the Parcel
 * constructor reads them back.
 */
package uk.co.braratra.android.library.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;

public class SDIDataPlaylistUnknownTrack extends SDIDataPlaylistTrack implements Parcelable, SCMPlaylistUnknownTrack
{
	public static Parcelable.Creator<SDIDataPlaylistUnknownTrack> CREATOR = new Parcelable.Creator<SDIDataPlaylistUnknownTrack>()
	{
		@Override
		public SDIDataPlaylistUnknownTrack createFromParcel(final Parcel pIn)
		{
			return new SDIDataPlaylistUnknownTrack(pIn);
		}

		@Override
		public SDIDataPlaylistUnknownTrack[] newArray(final int pSize)
		{
			return new SDIDataPlaylistUnknownTrack[pSize];
		}
	};
  private static final long serialVersionUID = 2779221415596466230L;

  private final String mSource;
	private final String mTrackId;
	private final String mReleaseId;

	/**
	 * Superclass data must be read first because writeToParcel writes it first; the three strings
	 * then follow in source, track id, release id order.
	 */
	protected SDIDataPlaylistUnknownTrack(final Parcel pIn)
	{
		super(pIn);
		mSource = pIn.readString();
		mTrackId = pIn.readString();
		mReleaseId = pIn.readString();
	}

	public SDIDataPlaylistUnknownTrack(final Composition pComposition)
	{
		super(pComposition);

		mSource = pComposition.getSource();
		mTrackId = pComposition.getTrackId();
		mReleaseId = pComposition.getReleaseId();
	}

	@Override
	public String getTrackId()
	{
		return mTrackId;
	}

	@Override
	public String getReleaseId()
	{
		return mReleaseId;
	}

	@Override
	public String getSource()
	{
		return mSource;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel pDest, final int pFlags)
	{
		super.writeToParcel(pDest, pFlags);
		pDest.writeString(mSource);
		pDest.writeString(mTrackId);
		pDest.writeString(mReleaseId);
	}

  public interface Composition extends SDIDataPlaylistTrack.Composition {
    String getTrackId();
    String getReleaseId();
    String getSource();
  }
}
