package uk.co.braratra.android.library.ui.helper;

/**
 * An item the share helper can share: its link and the text of the share message.
 */
public interface SDISharableItem {

    String getShareUrl();

    String getShareText();
}
