/*
 * Static helpers that consume bytes from an InputStream, one by repeated skip calls and one by
 * reading into a discarded buffer, each returning how many bytes were actually consumed.
 */
package uk.co.braratra.playback.util;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class SDStreamUtil {

    public static long skipFully(@NonNull InputStream stream, long amount) throws IOException {
        return SDStreamUtil.skipFully(stream, amount, 64);
    }

    public static long skipFully(@NonNull InputStream stream, long amount, long amountPerRun) throws IOException {

        if (amount < 0) {
            throw new IOException("invalid skip count: " + amount);
        }

        long _amount;
        // Skips at most amountPerRun per call and stops once skip makes no progress; e.g. asking
        // for 100 from a stream holding 70 skips 64, then 6, then gets 0 and returns 70.
        for (_amount = amount; amount != 0; ) {
            long amountSkipped = stream.skip(Math.min(amountPerRun, amount));
            if (amountSkipped <= 0) {
                return _amount - amount;
            }

            amount -= amountSkipped;
        }

        return _amount;
    }

    public static long readUpTo(@NonNull InputStream stream, long amount) throws IOException {
        byte[] b = new byte[4096];
        long bytesRead = 0;
        while (bytesRead < amount) {
            // Reads in chunks of up to 4096 bytes, e.g. 10000 takes 4096, 4096, then 1808; end of
            // stream or a zero-byte read stops early.
            int bytesToRead = (int) Math.min(amount - bytesRead, b.length);
            int bytesReadInThisRun = stream.read(b, 0, bytesToRead);
            if (bytesReadInThisRun == -1) {
                break;
            }
            bytesRead += bytesReadInThisRun;
            if (bytesReadInThisRun == 0) {
                break;
            }
        }
        return bytesRead;
    }

}
