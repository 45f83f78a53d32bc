package uk.co.braratra.android.library.ui.fragment;

enum PurchaseType
{
	/**
	 * The purchase covers either the whole release or a single track.
	 */
	RELEASE,
	TRACK,
}
