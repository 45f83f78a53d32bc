package uk.co.braratra.commons.eo.server.playlist;

import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Result codes of {@link SCMAddPlaylistJob}, as given by
 * {@link uk.co.braratra.commons.util.SCMServerUtil.GenericNetworkResultCode}.
 */
public final class SCMAddPlaylistJob$ResultCode
        extends SCMServerUtil.GenericNetworkResultCode {
}
