// Part of the shop's server stand-in (see ShopServer): the stream service's audio, as the app's
// download jobs sign their urls (OAuth 1.0 in the query) and its streamers read them.
//   GET /stream/locker?formatId=&trackId=&oauth_token=..   a track of the user's locker
//   GET /stream/catalogue?formatId=&trackId=&oauth_token=.. a catalogue track (a subscriber's, or the user's own)
//   GET /stream/preview/<trackId>?shopid=..                 a preview (signed by the consumer alone)
// The body is the track's bytes (deterministic, see audio(); a track's "size" in the data, a
// preview a quarter of it): 200 with Content-Length, or, for "Range: bytes=s-[e]", 206 with
// Content-Range "bytes s-e/total". A track the user holds no licence for is 403. An unknown track,
// or a format the track is not offered in, redirects to /stream/error?errorCode=2001|2002&errorMsg=..,
// which is 404 (the download jobs read the code from the url, the streamers fail over to another
// format); a bad signature is 401.
package uk.co.braratra.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamHandler implements ShopServer.Handler {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final ShopServer server;

    StreamHandler(final ShopServer server) {
        this.server = server;
    }

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final ShopData data = server.data();
        if (request.path.equals("error")) {
            request.send(404, "text/plain; charset=utf-8", ("error " + request.param("errorCode") + ": " + request.param("errorMsg")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        final boolean preview = request.path.startsWith("preview/");
        final long trackId;
        final long formatId;
        if (preview) {
            request.authenticate(false, true);
            trackId = parse(request.path.substring(8));
            formatId = 0;
        } else if (request.path.equals("locker") || request.path.equals("catalogue")) {
            final long userId = request.authenticate(true, true);
            trackId = parse(request.param("trackId"));
            formatId = parse(request.param("formatId"));
            final JsonNode owned = data.lockerTrack(userId, trackId);
            final boolean licensed = owned != null || (request.path.equals("catalogue") && data.user(userId).path("subscriber").asBoolean());
            if (data.track(trackId) != null && !licensed) {
                request.send(403, "text/plain; charset=utf-8", "no licence for the track".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean offered = false;
            for (final JsonNode id : data.root.path("streamFormats")) {
                offered |= id.asLong() == formatId;
            }
            for (final JsonNode id : owned != null ? owned.path("formats") : data.root.path("streamFormats")) {
                offered |= id.asLong() == formatId;
            }
            if (data.track(trackId) != null && !offered) {
                redirect(request, 2002, "the track is not available in that format");
                return;
            }
        } else {
            throw ShopServer.HttpError.notFound("stream", true);
        }
        final JsonNode track = data.track(trackId);
        if (track == null) {
            redirect(request, 2001, "no such track");
            return;
        }
        send(request, trackId, formatId, length(track, formatId), preview ? "audio/mpeg" : type(data.format(formatId)));
    }

    private static long parse(final String value) {
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (final NumberFormatException e) {
            return -1;
        }
    }

    private static void redirect(final ShopServer.Request request, final int code, final String message) throws IOException {
        request.exchange.getResponseHeaders().set("Location", "/stream/error?errorCode=" + code + "&errorMsg=" + ShopServer.encode(message));
        request.send(302, null, new byte[0]);
    }

    private static String type(final JsonNode format) {
        final String fileFormat = format != null ? format.path("fileFormat").asText() : "MP3";
        return fileFormat.equals("MP3") ? "audio/mpeg" : fileFormat.equals("FLAC") ? "audio/flac" : "audio/mp4";
    }

    /** @return The length of the track's audio in a format (0: its preview, a quarter of it). */
    static int length(final JsonNode track, final long formatId) {
        final int size = track.path("size").asInt(32000);
        return formatId == 0 ? size / 4 : size;
    }

    /** @return The bytes of a track's audio in a format (0: its preview): the same on every call. */
    static byte[] audio(final long trackId, final long formatId, final int length) {
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (trackId * 31 + formatId * 17 + i * 7 + (i >> 8));
        }
        return bytes;
    }

    private static void send(final ShopServer.Request request, final long trackId, final long formatId, final int total, final String type) throws IOException {
        final byte[] audio = audio(trackId, formatId, total);
        int start = 0;
        int end = total - 1;
        final String range = request.exchange.getRequestHeaders().getFirst("Range");
        final Matcher matcher = range != null ? RANGE.matcher(range.trim()) : null;
        final boolean partial = matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty());
        if (partial) {
            if (matcher.group(1).isEmpty()) {
                start = Math.max(0, total - Integer.parseInt(matcher.group(2)));
            } else {
                start = Integer.parseInt(matcher.group(1));
                end = matcher.group(2).isEmpty() ? total - 1 : Math.min(total - 1, Integer.parseInt(matcher.group(2)));
            }
            if (start >= total || start > end) {
                request.exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                request.send(416, null, new byte[0]);
                return;
            }
            request.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        request.exchange.getResponseHeaders().set("Content-Type", type);
        request.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        request.exchange.getResponseHeaders().set("ETag", "\"" + trackId + "-" + formatId + "\"");
        request.exchange.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
        try (OutputStream out = request.exchange.getResponseBody()) {
            out.write(audio, start, end - start + 1);
        }
    }
}
