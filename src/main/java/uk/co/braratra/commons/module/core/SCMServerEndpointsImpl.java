/*
 * Builds each endpoint url by appending a fixed path to the config's API url, which is read, and
 * so resolved against the server-url system property, on every call. Playlist and track urls nest:
 * the track url extends the tracks url, which extends the playlist url, which extends the
 * playlists url, and each id passes through Uri.encode.
 */
package uk.co.braratra.commons.module.core;

import android.net.Uri;

import javax.inject.Inject;

/**
 * The endpoints under the API url of the injected {@link SCMServerConfig}.
 */
public class SCMServerEndpointsImpl implements SCMServerEndpoints {

//	Injected

    @Inject
    SCMServerConfig mServerConfig;


//	SCMServerEndpoints methods

    @Override
    public String getUserAccessTokenUrl() {
        return mServerConfig.getApiUrl() + "/user/accesstoken";
    }

    @Override
    public String getUserDetailsUrl() {
        return mServerConfig.getApiUrl() + "/user/details";
    }

    @Override
    public String getUserExistsUrl() {
        return mServerConfig.getApiUrl() + "/user/exists";
    }

    @Override
    public String getUserLockerUrl() {
        return mServerConfig.getApiUrl() + "/user/locker";
    }

    @Override
    public String getUserPlaylistsUrl() {
        return mServerConfig.getApiUrl() + "/playlists";
    }

    @Override
    public String getPlaylistUrl(final String playlistId) {
        return getUserPlaylistsUrl() + "/" + Uri.encode(playlistId);
    }

    @Override
    public String getPlaylistTracksUrl(final String playlistId) {
        return getPlaylistUrl(playlistId) + "/tracks";
    }

    @Override
    public String getPlaylistTrackUrl(final String playlistId, final String playlistTrackId) {
        return getPlaylistTracksUrl(playlistId) + "/" + Uri.encode(playlistTrackId);
    }
}
