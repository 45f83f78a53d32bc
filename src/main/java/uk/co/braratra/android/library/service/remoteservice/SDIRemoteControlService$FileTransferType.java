package uk.co.braratra.android.library.service.remoteservice;

/**
 * Kinds of file a transfer can carry: album artwork or a playlist track.
 */
enum FileTransferType
{
	ALBUM_IMAGE,
	PLAYLIST_TRACK
}
