/*
 * Empty marker type for album image replies, outside the RemoteMessage hierarchy.
 */
package uk.co.braratra.android.library.service.remoteservice.command;

public interface AlbumImageResponse {
}
