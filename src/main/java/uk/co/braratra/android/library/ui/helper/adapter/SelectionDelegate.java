/*
 * Reports whether the item at an adapter position is selected.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

public interface SelectionDelegate {

    boolean isSelected(int position);
}
