/*
 * Empty marker type that bounds every Provider type parameter here.
 */
package uk.co.braratra.playback;

public interface SDMusicItemDataProvider {

}
