package uk.co.braratra.android.library.eo.database.job.playlist;

import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Adds nothing of its own; isSuccess is the static check inherited from GenericResultCode.
 */
public final class SDIAddTracksToPlaylistJob$ResultCode
extends SCMServerUtil.GenericResultCode {
}
