package uk.co.braratra.android.library.service;

/**
 * Only two states: the notification is shown or it is not.
 */
enum NotificationState
	{
		NOT_DISPLAYED,
		DISPLAYED
	}
