package uk.co.braratra.android.library.service.auto;

/**
 * Whether a voice search can be answered from the user's music.
 */
public enum SDIVoiceSearchState
{
	USER_NOT_LOGGED_IN,
	NO_LOCAL_CONTENT_AVAILABLE,
	SEARCHABLE
}
