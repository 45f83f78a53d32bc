// Part of the shop's server stand-in (see ShopServer): its data, read from shop.json, and what
// the server is sent, kept while it runs (accounts, tokens, playlists, wishlists, cards,
// baskets, Last.fm sessions, and the logs, scrobbles, sign-ups and push tags it records).
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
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

    final JsonNode root;
    private final Map<String, String> consumers = new LinkedHashMap<>();
    private final Map<Long, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    /** The playlists by id; each keeps its owner under "userId" and its tracks under "tracks". */
    private final Map<String, ObjectNode> playlists = new LinkedHashMap<>();
    private final Map<Long, JsonNode> artists = new LinkedHashMap<>();
    private final Map<Long, JsonNode> releases = new LinkedHashMap<>();
    /** The tracks by id; each knows its release's id under "releaseId". */
    private final Map<Long, ObjectNode> tracks = new LinkedHashMap<>();
    /** The wishlists by the token they are kept under ({"lastUpdated", "products"}). */
    private final Map<String, ObjectNode> wishlists = new LinkedHashMap<>();
    private final Map<String, ObjectNode> baskets = new LinkedHashMap<>();
    /** The Last.fm session keys handed out, and their users' names. */
    private final Map<String, String> lastFmSessions = new LinkedHashMap<>();
    private final Map<String, List<JsonNode>> records = new LinkedHashMap<>();
    private int nextId = 1;

    private ShopData(final JsonNode root) {
        this.root = root;
        for (final JsonNode consumer : root.path("consumers")) {
            consumers.put(consumer.path("key").asText(), consumer.path("secret").asText());
        }
        for (final JsonNode user : root.path("users")) {
            users.put(user.path("id").asLong(), ((ObjectNode) user).deepCopy());
        }
        for (final JsonNode artist : root.path("artists")) {
            artists.put(artist.path("id").asLong(), artist);
        }
        for (final JsonNode release : root.path("releases")) {
            final String date = release.path("releaseDate").asText();
            if (date.startsWith("today-")) {
                // a release that stays new: so many days before the server started
                ((ObjectNode) release).put("releaseDate", LocalDate.now(ZoneOffset.UTC).minusDays(Long.parseLong(date.substring(6))).toString());
            }
            releases.put(release.path("id").asLong(), release);
            for (final JsonNode track : release.path("tracks")) {
                ((ObjectNode) track).put("releaseId", release.path("id").asLong());
                tracks.put(track.path("id").asLong(), (ObjectNode) track);
            }
        }
        root.path("wishlists").fields().forEachRemaining(entry -> wishlists.put(entry.getKey(), ((ObjectNode) entry.getValue()).deepCopy()));
        for (final JsonNode playlist : root.path("playlists")) {
            final ObjectNode copy = ((ObjectNode) playlist).deepCopy();
            final ArrayNode playlistTracks = copy.withArray("tracks");
            copy.set("tracks", ShopServer.JSON.createArrayNode());
            addTracks(copy, playlistTracks);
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

    synchronized String nextId() {
        return Integer.toString(nextId++);
    }

//	Catalogue (read only)

    JsonNode artist(final long id) {
        return artists.get(id);
    }

    JsonNode release(final long id) {
        return releases.get(id);
    }

    JsonNode track(final long id) {
        return tracks.get(id);
    }

    List<JsonNode> artists() {
        return new ArrayList<>(artists.values());
    }

    List<JsonNode> releases() {
        return new ArrayList<>(releases.values());
    }

    List<JsonNode> tracks() {
        return new ArrayList<>(tracks.values());
    }

    JsonNode format(final long id) {
        return root.path("formats").get(Long.toString(id));
    }

    /** @return The shop of the id, else that of the country, else the first; its id under "id". */
    ObjectNode shop(final String shopId, final String country) {
        String id = shopId != null && root.path("shops").has(shopId) ? shopId : null;
        for (final Map.Entry<String, JsonNode> shop : (Iterable<Map.Entry<String, JsonNode>>) () -> root.path("shops").fields()) {
            if (id == null && (country == null || shop.getValue().path("country").asText().equalsIgnoreCase(country))) {
                id = shop.getKey();
            }
        }
        if (id == null) {
            id = root.path("shops").fieldNames().next();
        }
        return ((ObjectNode) root.path("shops").get(id)).deepCopy().put("id", id);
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

    synchronized ObjectNode addUser(final String email, final String password) {
        long id = 1001;
        while (users.containsKey(id)) {
            id++;
        }
        final ObjectNode user = ShopServer.JSON.createObjectNode().put("id", id).put("email", email).put("password", password).put("subscriber", false);
        user.putArray("cards");
        user.putArray("locker");
        users.put(id, user);
        return user;
    }

    /** @return A new access token, and its secret, for the user. */
    synchronized String[] signIn(final long userId) {
        final String token = UUID.randomUUID().toString();
        final String secret = UUID.randomUUID().toString();
        tokens.put(token, new Token(secret, userId));
        return new String[] {token, secret};
    }

    synchronized boolean signOut(final String token) {
        return tokens.remove(token) != null;
    }

    synchronized Token token(final String token) {
        return tokens.get(token);
    }

    /** @return The user's locker entry of the track ({"release", "purchaseDate", "tracks"}'s track), or null. */
    synchronized JsonNode lockerTrack(final long userId, final long trackId) {
        final ObjectNode user = users.get(userId);
        for (final JsonNode entry : user != null ? user.path("locker") : ShopServer.JSON.createArrayNode()) {
            for (final JsonNode track : entry.path("tracks")) {
                if (track.path("id").asLong() == trackId) {
                    return track;
                }
            }
        }
        return null;
    }

//	Records

    synchronized void record(final String kind, final JsonNode value) {
        records.computeIfAbsent(kind, key -> new ArrayList<>()).add(value);
    }

    synchronized List<JsonNode> records(final String kind) {
        return Collections.unmodifiableList(new ArrayList<>(records.getOrDefault(kind, Collections.emptyList())));
    }

//	Wishlists, baskets, Last.fm sessions

    synchronized ObjectNode wishlist(final String key) {
        final ObjectNode wishlist = wishlists.get(key);
        return wishlist != null ? wishlist.deepCopy() : null;
    }

    synchronized void putWishlist(final String key, final ObjectNode wishlist) {
        wishlists.put(key, wishlist.deepCopy());
    }

    synchronized ObjectNode basket(final String id) {
        return id != null ? baskets.get(id) : null;
    }

    synchronized ObjectNode addBasket(final String shopId) {
        final ObjectNode basket = ShopServer.JSON.createObjectNode().put("id", "basket-" + nextId++).put("shopId", shopId);
        basket.putArray("items");
        baskets.put(basket.path("id").asText(), basket);
        return basket;
    }

    synchronized String addLastFmSession(final String name) {
        final String key = UUID.randomUUID().toString().replace("-", "");
        lastFmSessions.put(key, name);
        return key;
    }

    synchronized String lastFmUser(final String sessionKey) {
        return sessionKey != null ? lastFmSessions.get(sessionKey) : null;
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

    synchronized ObjectNode addPlaylist(final long userId, final String name, final String visibility, final JsonNode playlistTracks) {
        final ObjectNode playlist = ShopServer.JSON.createObjectNode();
        playlist.put("id", "pl-" + nextId++);
        playlist.put("userId", userId);
        playlist.put("name", name);
        playlist.put("visibility", visibility);
        playlist.set("tracks", ShopServer.JSON.createArrayNode());
        addTracks(playlist, playlistTracks);
        playlists.put(playlist.path("id").asText(), playlist);
        return playlist.deepCopy();
    }

    /** @return The playlist after the tracks were added to its end, or null for none. */
    synchronized ObjectNode addTracks(final long userId, final String id, final JsonNode playlistTracks) {
        final ObjectNode playlist = playlists.get(id);
        if (playlist == null || playlist.path("userId").asLong() != userId) {
            return null;
        }
        addTracks(playlist, playlistTracks);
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
        final ArrayNode playlistTracks = (ArrayNode) playlist.path("tracks");
        for (int i = 0; i < playlistTracks.size(); i++) {
            if (playlistTracks.get(i).path("id").asText().equals(trackId)) {
                playlistTracks.remove(i);
                touch(playlist);
                return true;
            }
        }
        return false;
    }

    /** Gives each track an id and its playlist's id, appends them and updates the counts. */
    private void addTracks(final ObjectNode playlist, final JsonNode playlistTracks) {
        final ArrayNode list = (ArrayNode) playlist.path("tracks");
        for (final JsonNode track : playlistTracks) {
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
