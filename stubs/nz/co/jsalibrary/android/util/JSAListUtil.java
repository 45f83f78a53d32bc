// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAListUtil (the library is not
// served): the choice state of list views.
package nz.co.jsalibrary.android.util;

import android.util.SparseBooleanArray;
import android.widget.AbsListView;

public final class JSAListUtil {

    private JSAListUtil() {
    }

    public static int getCheckedItemCount(final AbsListView listView) {
        return listView.getCheckedItemCount();
    }

    /**
     * @return The checked state by position (never null: empty when nothing can be checked).
     */
    public static SparseBooleanArray getCheckedItemPositions(final AbsListView listView) {
        final SparseBooleanArray positions = listView.getCheckedItemPositions();
        return positions != null ? positions : new SparseBooleanArray();
    }

    public static boolean isItemChecked(final AbsListView listView, final int position) {
        return listView.isItemChecked(position);
    }

    public static void setItemChecked(final AbsListView listView, final int position, final boolean checked) {
        listView.setItemChecked(position, checked);
    }

    public static void setChoiceMode(final AbsListView listView, final int choiceMode) {
        listView.setChoiceMode(choiceMode);
    }

    public static void clearChoices(final AbsListView listView) {
        listView.clearChoices();
    }
}
