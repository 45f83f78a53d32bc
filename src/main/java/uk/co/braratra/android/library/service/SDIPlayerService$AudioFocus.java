package uk.co.braratra.android.library.service;

/**
 * Only NO_FOCUS_NO_DUCK as the previous state allows playback to resume on gain.
 */
enum AudioFocus
	{
		NO_FOCUS_NO_DUCK,       // focus lost, playback must pause
		NO_FOCUS_CAN_DUCK,      // focus lost, playback may go on at a lower volume
		FOCUSED                 // full audio focus
	}
