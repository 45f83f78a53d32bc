package uk.co.braratra.commons.eo.server.playlist;

import java.net.HttpURLConnection;

import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Extension on {@link uk.co.braratra.commons.util.SCMServerUtil.GenericNetworkResultCode} that
 * also accepts the accepted and non-authoritative codes as success.
 */
public final class SCMDeletePlaylistJob$ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    /**
     * Query whether a result code is a success.
     *
     * @param code The result code to query on.
     * @return True if successful, otherwise false.
     */
    public static boolean isSuccessCode(int code) {
        // Adds 202 (accepted) and 203 (non-authoritative) to whatever the base isSuccess accepts,
        // so either code counts as success even if the base check rejects it.
        return isSuccess(code) || code == HttpURLConnection.HTTP_ACCEPTED || code == HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
    }
}
