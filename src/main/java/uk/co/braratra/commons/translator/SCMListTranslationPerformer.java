/*
 * Applies list operations in a copy-on-write manner: each method copies the current list into a
 * new ArrayList, changes the copy and returns it, so the input list is never modified. Delete and
 * move first check that the element at the stated index equals the operation's item, and throw
 * IllegalStateException when it does not.
 */
package uk.co.braratra.commons.translator;

import java.util.ArrayList;
import java.util.List;

public class SCMListTranslationPerformer<T> extends SCMListTranslator.TranslationPerformer<T> {

    @Override
    protected List<T> addItems(final List<T> current, final SCMListTranslator.AddItemsOperation<T> operation) {
        final List<T> newList = new ArrayList<T>(current);
        newList.addAll(operation.getItems());
        return newList;
    }

    @Override
    protected List<T> deleteItem(final List<T> current, final SCMListTranslator.DeleteItemOperation<T> operation) {
        final List<T> newList = new ArrayList<T>(current);
        // get throws IndexOutOfBoundsException for an out-of-range index before the equality check
        // runs.
        final T itemToDelete = newList.get(operation.getIndex());
        if (!itemToDelete.equals(operation.getItem())) {
            throw new IllegalStateException("expected: " + operation.getItem() + " but was: " + itemToDelete);
        }
        // getIndex() returns an int, so remove(int) removes by position even when T is Integer.
        newList.remove(operation.getIndex());
        return newList;
    }

    @Override
    protected List<T> moveItem(final List<T> current, final SCMListTranslator.MoveItemOperation<T> operation) {
        final List<T> newList = new ArrayList<T>(current);
        final T itemToMove = newList.get(operation.getFrom());
        if (!itemToMove.equals(operation.getItem())) {
            throw new IllegalStateException("expected: " + operation.getItem() + " but was: " + itemToMove);
        }
        // Removing before adding makes `to` an index into the shortened list: moving from 0 to 2
        // turns [a,b,c] into [b,c] and then into [b,c,a].
        newList.remove(operation.getFrom());
        newList.add(operation.getTo(), itemToMove);
        return newList;
    }
}
