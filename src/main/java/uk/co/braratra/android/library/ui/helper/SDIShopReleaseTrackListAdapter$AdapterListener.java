package uk.co.braratra.android.library.ui.helper;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface SDIShopReleaseTrackListAdapter$AdapterListener {
}
