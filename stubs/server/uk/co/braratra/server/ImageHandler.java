// Part of the shop's server stand-in (see ShopServer): the cover and artist images. Any image
// path (e.g. /covers/501_50.jpg, /artists/1201_150.jpg) answers a small placeholder PNG: one
// solid colour, told apart by the image's name, its size the number after the last "_" (50 to
// 800 pixels; 50 without one).
package uk.co.braratra.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class ImageHandler implements ShopServer.Handler {

    private static final Pattern NAME = Pattern.compile("(.*?)(?:_(\\d+))?\\.(jpg|jpeg|png)");

    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    @Override
    public void handle(final ShopServer.Request request) throws IOException, ShopServer.HttpError {
        final String file = request.path.substring(request.path.lastIndexOf('/') + 1);
        final Matcher matcher = NAME.matcher(file);
        if (!matcher.matches()) {
            throw ShopServer.HttpError.notFound("image", true);
        }
        final int size = matcher.group(2) != null ? Math.max(50, Math.min(800, Integer.parseInt(matcher.group(2)))) : 50;
        final String name = request.context + request.path.substring(0, request.path.lastIndexOf('/') + 1) + matcher.group(1);
        request.send(200, "image/png", images.computeIfAbsent(name + "@" + size, key -> png(name, size)));
    }

    private static byte[] png(final String name, final int size) {
        final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        final int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.75f);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
