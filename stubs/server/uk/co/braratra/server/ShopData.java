// Part of the shop's server stand-in (see ShopServer): its data, read from shop.json and kept,
// with what the server is sent, while the server runs.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class ShopData {

    /** An access token that sign-in handed out. */
    static final class Token {
        final String secret;
        final long userId;

        Token(final String secret, final long userId) {
            this.secret = secret;
            this.userId = userId;
        }
    }

    private final Map<String, String> consumers = new LinkedHashMap<>();
    private final Map<Long, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    /** The playlists by id; each keeps its owner under "userId" and its tracks under "tracks". */
    private final Map<String, ObjectNode> playlists = new LinkedHashMap<>();
    private int nextId = 1;

    private ShopData(final JsonNode root) {
        for (final JsonNode consumer : root.path("consumers")) {
            consumers.put(consumer.path("key").asText(), consumer.path("secret").asText());
        }
        for (final JsonNode user : root.path("users")) {
            users.put(user.path("id").asLong(), (ObjectNode) user);
        }
        for (final JsonNode playlist : root.path("playlists")) {
            final ObjectNode copy = ((ObjectNode) playlist).deepCopy();
            final ArrayNode tracks = copy.withArray("tracks");
            copy.set("tracks", ShopServer.JSON.createArrayNode());
            addTracks(copy, tracks);
            playlists.put(copy.path("id").asText(), copy);
        }
    }

    /**
     * Reads the data file: from the class path beside this class if it is there, otherwise from
     * the file system.
     */
    static ShopData load(final String dataFile) throws IOException {
        try (InputStream in = ShopData.class.getResourceAsStream("shop.json")) {
            return new ShopData(in != null && dataFile.equals(ShopServer.DEFAULT_DATA) ? ShopServer.JSON.readTree(in) : ShopServer.JSON.readTree(new File(dataFile)));
        }
    }

//	Consumers, users and tokens

    synchronized String consumerSecret(final String key) {
        return key != null ? consumers.get(key) : null;
    }

    synchronized ObjectNode userByEmail(final String email) {
        for (final ObjectNode user : users.values()) {
            if (user.path("email").asText().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    synchronized ObjectNode user(final long id) {
        return users.get(id);
    }

    /** @return A new access token, and its secret, for the user. */
    synchronized String[] signIn(final long userId) {
        final String token = UUID.randomUUID().toString();
        final String secret = UUID.randomUUID().toString();
        tokens.put(token, new Token(secret, userId));
        return new String[] {token, secret};
    }

    synchronized Token token(final String token) {
        return tokens.get(token);
    }

//	Playlists

    synchronized List<ObjectNode> playlists(final long userId) {
        final List<ObjectNode> out = new ArrayList<>();
        for (final ObjectNode playlist : playlists.values()) {
            if (playlist.path("userId").asLong() == userId) {
                out.add(playlist.deepCopy());
            }
        }
        return out;
    }

    /** @return The user's playlist, or null when the user has none of that id. */
    synchronized ObjectNode playlist(final long userId, final String id) {
        final ObjectNode playlist = playlists.get(id);
        return playlist != null && playlist.path("userId").asLong() == userId ? playlist.deepCopy() : null;
    }

    synchronized ObjectNode addPlaylist(final long userId, final String name, final String visibility, final JsonNode tracks) {
        final ObjectNode playlist = ShopServer.JSON.createObjectNode();
        playlist.put("id", "pl-" + nextId++);
        playlist.put("userId", userId);
        playlist.put("name", name);
        playlist.put("visibility", visibility);
        playlist.set("tracks", ShopServer.JSON.createArrayNode());
        addTracks(playlist, tracks);
        playlists.put(playlist.path("id").asText(), playlist);
        return playlist.deepCopy();
    }

    /** @return The playlist after the tracks were added to its end, or null for none. */
    synchronized ObjectNode addTracks(final long userId, final String id, final JsonNode tracks) {
        final ObjectNode playlist = playlists.get(id);
        if (playlist == null || playlist.path("userId").asLong() != userId) {
            return null;
        }
        addTracks(playlist, tracks);
        return playlist.deepCopy();
    }

    synchronized boolean deletePlaylist(final long userId, final String id) {
        final ObjectNode playlist = playlists.get(id);
        if (playlist == null || playlist.path("userId").asLong() != userId) {
            return false;
        }
        playlists.remove(id);
        return true;
    }

    synchronized boolean deleteTrack(final long userId, final String id, final String trackId) {
        final ObjectNode playlist = playlists.get(id);
        if (playlist == null || playlist.path("userId").asLong() != userId) {
            return false;
        }
        final ArrayNode tracks = (ArrayNode) playlist.path("tracks");
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).path("id").asText().equals(trackId)) {
                tracks.remove(i);
                touch(playlist);
                return true;
            }
        }
        return false;
    }

    /** Gives each track an id and its playlist's id, appends them and updates the counts. */
    private void addTracks(final ObjectNode playlist, final JsonNode tracks) {
        final ArrayNode list = (ArrayNode) playlist.path("tracks");
        for (final JsonNode track : tracks) {
            final ObjectNode copy = ((ObjectNode) track).deepCopy();
            if (!copy.hasNonNull("id")) {
                copy.put("id", playlist.path("id").asText() + "-t" + nextId++);
            }
            copy.put("playlistId", playlist.path("id").asText());
            list.add(copy);
        }
        touch(playlist);
    }

    private static void touch(final ObjectNode playlist) {
        playlist.put("trackCount", playlist.path("tracks").size());
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        playlist.put("lastUpdated", format.format(new Date()));
    }
}
