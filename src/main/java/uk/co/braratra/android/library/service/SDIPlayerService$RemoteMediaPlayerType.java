package uk.co.braratra.android.library.service;

/**
 * Plain values with no data or behaviour of their own.
 */
enum RemoteMediaPlayerType
{
	DEFAULT,
	CHROMECAST,
	CASKEID;
}
