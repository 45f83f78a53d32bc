package uk.co.braratra.android.library.service.auto;

import android.os.Bundle;

/**
 * Media session extras that Android Auto reads.
 */
public class SDICarHelper
{
	private static final String SLOT_RESERVATION_QUEUE = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE";
	private static final String SLOT_RESERVATION_SKIP_TO_NEXT = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT";
	private static final String SLOT_RESERVATION_SKIP_TO_PREV = "com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS";

	/**
	 * Keeps the places of the queue, next and previous buttons free in the car's controls, so
	 * custom actions (such as shuffle) do not take them when the actions are off for a moment.
	 */
	public static void setupSessionExtras(final Bundle extras, final boolean reserveQueueSlot, final boolean reserveSkipToNextSlot, final boolean reserveSkipToPrevSlot)
	{
		extras.putBoolean(SLOT_RESERVATION_QUEUE, reserveQueueSlot);
		extras.putBoolean(SLOT_RESERVATION_SKIP_TO_NEXT, reserveSkipToNextSlot);
		extras.putBoolean(SLOT_RESERVATION_SKIP_TO_PREV, reserveSkipToPrevSlot);
	}
}
