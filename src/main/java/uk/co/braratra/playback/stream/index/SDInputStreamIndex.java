/*
 * Declares an interface with no methods, holding only an empty nested Lookup class.
 */
package uk.co.braratra.playback.stream.index;

public interface SDInputStreamIndex {
    final class Lookup {

    }
}
