package uk.co.braratra.android.library.service;

/**
 * Only PREPARED means that the track was prepared.
 */
enum PrepareTrackResult
	{
		PREPARED,
		NOT_PREPARED_REQUIRES_EXTERNAL_STORAGE,
		NOT_PREPARED_NOT_PLAYABLE,
		NOT_PREPARED_NO_TRACK
	}
