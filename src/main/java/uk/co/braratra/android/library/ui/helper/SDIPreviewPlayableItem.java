/*
 * Marks a playable item as a preview, without adding any members.
 */
package uk.co.braratra.android.library.ui.helper;

public interface SDIPreviewPlayableItem extends SDIPlayableItem { }
