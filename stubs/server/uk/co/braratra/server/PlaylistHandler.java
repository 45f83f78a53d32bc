// Part of the shop's server stand-in (see ShopServer): the signed-in user's playlists, under
// /1.2/playlists; every request is user-signed. Playlists are JSON: {"id","userId","name",
// "visibility","trackCount","lastUpdated","tracks":[{"id","playlistId","type" (cloud, device or
// unknown),"trackTitle",..., and the ids of the type}]}.
//   GET                               -> {"playlists":[the playlists without their tracks]}
//   POST {"name","visibility","tracks"} -> 201, the new playlist (the server gives it its id)
//   GET {id}                          -> the playlist
//   POST {id}/tracks {"tracks"}       -> the playlist, the tracks added to its end
//   DELETE {id}, DELETE {id}/tracks/{trackId} -> XML <response status="ok"/>
// Another user's playlist, or an unknown id, is 404.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class PlaylistHandler implements ShopServer.Handler {

    private final ShopServer server;

    PlaylistHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final boolean delete = request.method.equals("DELETE");
        final long userId = request.authenticate(true, delete);
        final String[] path = request.path.isEmpty() ? new String[0] : request.path.substring(1).split("/");
        final ShopData data = server.data();

        if (path.length == 0 && request.method.equals("GET")) {
            final ArrayNode playlists = ShopServer.JSON.createArrayNode();
            for (final ObjectNode playlist : data.playlists(userId)) {
                playlist.remove("tracks");
                playlists.add(playlist);
            }
            final ObjectNode body = ShopServer.JSON.createObjectNode();
            body.set("playlists", playlists);
            request.sendJson(200, body);
        } else if (path.length == 0 && request.method.equals("POST")) {
            final JsonNode body = request.jsonBody();
            if (!body.path("name").isTextual()) {
                throw new ShopServer.HttpError(400, ShopServer.HttpError.BAD_REQUEST, "a playlist needs a name", false);
            }
            request.sendJson(201, data.addPlaylist(userId, body.path("name").asText(), body.path("visibility").asText("PRIVATE"), body.path("tracks")));
        } else if (path.length == 1 && request.method.equals("GET")) {
            request.sendJson(200, found(data.playlist(userId, ShopServer.decode(path[0])), false));
        } else if (path.length == 2 && path[1].equals("tracks") && request.method.equals("POST")) {
            request.sendJson(200, found(data.addTracks(userId, ShopServer.decode(path[0]), request.jsonBody().path("tracks")), false));
        } else if (path.length == 1 && delete) {
            found(data.deletePlaylist(userId, ShopServer.decode(path[0])) ? Boolean.TRUE : null, true);
            request.sendXml(200, "<response status=\"ok\" version=\"1.2\"/>");
        } else if (path.length == 3 && path[1].equals("tracks") && delete) {
            found(data.deleteTrack(userId, ShopServer.decode(path[0]), ShopServer.decode(path[2])) ? Boolean.TRUE : null, true);
            request.sendXml(200, "<response status=\"ok\" version=\"1.2\"/>");
        } else {
            throw new ShopServer.HttpError(404, ShopServer.HttpError.NOT_FOUND, "no such resource", delete);
        }
    }

    private static <T> T found(final T value, final boolean xml) throws ShopServer.HttpError {
        if (value == null) {
            throw new ShopServer.HttpError(404, ShopServer.HttpError.NOT_FOUND, "no such playlist or track", xml);
        }
        return value;
    }
}
