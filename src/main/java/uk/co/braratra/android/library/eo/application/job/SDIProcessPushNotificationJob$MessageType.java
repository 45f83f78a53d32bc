package uk.co.braratra.android.library.eo.application.job;

/**
 * Enumeration for push notification types.
 */
enum MessageType {

  ARTIST_MESSAGE("artist_message"),
  TRACK_MESSAGE("track_message"),
  RELEASE_MESSAGE("release_message"),
  RELEASE_LIST_MESSAGE("release_list_message"),
  SEARCH_MESSAGE("search_message"),
  LOCKER_SYNC("locker_sync"),
  PLAYLIST_SYNC("playlist_sync");

  /**
   * Analytics receives this lower-case name, not the constant's identifier.
   */
  private final String mName;

  private MessageType(final String name) {
    mName = name;
  }

  public String getName() {
    return mName;
  }

}
