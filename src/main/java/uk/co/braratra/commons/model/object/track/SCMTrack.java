package uk.co.braratra.commons.model.object.track;

import android.os.Parcelable;

/**
 * A track and the release it belongs to, as the shop and the device both know tracks.
 */
public interface SCMTrack extends Parcelable {

//	SCMTrack methods

    String getTitle();

    String getArtist();

    String getVersion();


//	SCM Release methods

    String getReleaseTitle();

    String getReleaseArtist();

    String getReleaseVersion();
}
