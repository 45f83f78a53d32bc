package uk.co.braratra.commons.translator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * Given two lists, determines a sequence of transformations to the first list that
 * result in the second list.
 * Each transformation is termed an "operation".
 * Operations:
 *  - AddItemsOperation: adds 1 or more new items
 *  - DeleteItemOperation: deletes an existing item
 *  - MoveItemOperation: moves an existing item position
 */
public class SCMListTranslator<T> {

    /**
     * Replays operations produced by translate. They must be applied in the order returned,
     * because each index refers to the list as left by the previous operation.
     */
    public static abstract class TranslationPerformer<T> {

        /***
         * Performs a given translation operation on a list and returns the result.
         * The returned list should NOT be the same instance of the list passed in.
         * @param current the list to perform the operation on
         * @param operation the operation to perform
         * @return the resultant list
         */
        public final List<T> perform(final List<T> current, final Operation<T> operation) {
            // Dispatches on runtime type. Any other Operation implementation is rejected with
            // IllegalArgumentException.
            if (operation instanceof AddItemsOperation) {
                return addItems(current, (AddItemsOperation<T>) operation);
            } else if (operation instanceof DeleteItemOperation) {
                return deleteItem(current, (DeleteItemOperation<T>) operation);
            } else if (operation instanceof MoveItemOperation) {
                return moveItem(current, (MoveItemOperation<T>) operation);
            } else {
                throw new IllegalArgumentException("invalid operation: " + operation);
            }
        }

        protected abstract List<T> addItems(final List<T> current, final AddItemsOperation<T> op);
        protected abstract List<T> deleteItem(final List<T> current, final DeleteItemOperation<T> op);
        protected abstract List<T> moveItem(final List<T> current, final MoveItemOperation<T> op);
    }

    public interface Operation<T> {

    }

    /**
     * Returned on both success and failure. On failure, getOperations may hold only the operations
     * recorded before the budget ran out, not a complete translation.
     */
    public static final class TranslationResult<T> extends IntermediateResult<T> {

        private TranslationResult(final boolean success, final CurrentState<T> state) {
            super(success, state);
        }

        public List<Operation<T>> getOperations() {
            return state.operations;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof TranslationResult<?>)) {
                return false;
            }
            final TranslationResult<T> that = (TranslationResult<T>) o;
            return that.state.equals(state);
        }

        @Override
        public int hashCode() {
            return state.hashCode();
        }

    }
    /***
     * The current state of the translation algorithm.
     * List of operations that have been performed so far plus the current
     * list of items
     */
    private static final class CurrentState<T> {

        /**
         * Neither list is modified after construction. Each phase copies both into new lists
         * before changing anything.
         */
        private final List<Operation<T>> operations;
        private final List<? extends T> items;

        private CurrentState(final List<? extends T> items, final List<Operation<T>> operations) {
            this.operations = operations;
            this.items = items;
        }

        @Override
        public boolean equals(final Object o) {
            if (o instanceof CurrentState<?>) {
                final CurrentState<T> that = (CurrentState<T>) o;
                if (!that.items.equals(this.items)) { return false; }
                if (!that.operations.equals(this.operations)) { return false; }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Combines both hashes, matching equals, which compares both lists.
            return items.hashCode() + operations.hashCode();
        }

    }

    /***
     * Stores the state of the goal
     */
    private static final class GoalState<T> {

        private final List<? extends T> items;

        private GoalState(final List<? extends T> items) {
            this.items = items;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof GoalState<?>)) {
                return false;
            }
            final GoalState<T> that = (GoalState<T>) o;
            return that.items.equals(this.items);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }

    }

    /**
     * Outcome of one phase: whether it finished within its budget, plus the state it reached
     * either way.
     */
    public static class IntermediateResult<T> {

        protected final CurrentState<T> state;
        private final boolean success;

        private IntermediateResult(final boolean success, final CurrentState<T> state) {
            this.success = success;
            this.state = state;
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof TranslationResult<?>)) {
                return false;
            }
            final TranslationResult<T> that = (TranslationResult<T>) o;
            return that.state.equals(state);
        }

        @Override
        public int hashCode() {
            return state.hashCode();
        }

    }

    /***
     * Map of items to their index in a list. Provides quick indexOf() lookup.
     */
    public static final class ItemIndexMap<T> extends HashMap<T, Integer> {

        /**
         * Maps each item to its position. A duplicate throws IllegalStateException, since a second
         * index for the same item would overwrite the first.
         */
        public ItemIndexMap(final List<? extends T> items) {

            if (items == null) {
                throw new NullPointerException("items cannot be null");
            }

            int i = 0;
            for (final T item : items) {
                if (containsKey(item)) {
                    throw new IllegalStateException("duplicate item detected: " + item + ". items must be unique.");
                }
                put(item, i);
                i++;
            }
        }
    }

    /**
     * Items are located by equality in sets and in ItemIndexMap, so two equal items could not be
     * told apart.
     */
    private static void assertUnique(final List<?> x) {
        final Set<Object> xSet = new HashSet<Object>(x.size());
        for (final Object thisItem : x) {
            if (xSet.contains(thisItem)) {
                throw new IllegalStateException("duplicate item detected: " + thisItem + ". items must be unique.");
            } else {
                xSet.add(thisItem);
            }
        }
    }

    /***
     * Translates from one list (first) to another list (last).
     * Does NOT support duplicate items.
     * The number of operations returned will never be more than maxOperations.
     * @param first the current list
     * @param last the end list
     * @param maxOperations the maximum number of operations to return
     * @return the result holding the list of operations to change first to last
     */
    public TranslationResult<T> translate(final List<? extends T> first, final List<? extends T> last, final int maxOperations) {

        if (first == null) {
            throw new NullPointerException("start cannot be null");
        }

        if (last == null) {
            throw new NullPointerException("goal cannot be null");
        }

        if (maxOperations < 0) {
            throw new IllegalArgumentException("max operations must be non-negative: " + maxOperations);
        }

        // Duplicates in either list throw IllegalStateException before any operation is built.
        assertUnique(first);
        assertUnique(last);

        // Initial state
        final CurrentState<T> initialState = new CurrentState<T>(first, new ArrayList<Operation<T>>());
        // Phases run in a fixed order: add, delete, move. Missing goal items are appended at the
        // end, where the delete phase never reaches them, so delete indices stay valid. Moves run
        // only once the list holds exactly the goal items, so every item has a goal index.
        // Example: first [a, b], last [c, b, d], budget 3. Add [c, d] gives [a, b, c, d]. Deleting
        // a at 0 gives [b, c, d]. Moving b from 0 to 1 gives [c, b, d], three operations in all.
        CurrentState<T> state = initialState;
        final GoalState<T> goal = new GoalState<T>(last);
        IntermediateResult<T> interim;

        // ADD phase
        interim = addPhase(state, goal, maxOperations);
        if (!interim.success) {
            // Clearly, the add phase failed to complete, so we bail early
            return new TranslationResult<T>(false, interim.state);
        }
        state = interim.state;
        // Any phase may already reach the goal, in which case the later phases are skipped.
        if (state.items.equals(last)) {
            return new TranslationResult<T>(true, state);
        }

        // DELETE phase
        int operationsRemaining = maxOperations - state.operations.size();
        if (operationsRemaining <= 0) {
            return new TranslationResult<T>(false, state);
        }
        interim = deletePhase(state, goal, operationsRemaining);
        if (!interim.success) {
            return new TranslationResult<T>(false, interim.state);
        }
        state = interim.state;
        if (state.items.equals(last)) {
            return new TranslationResult<T>(true, state);
        }

        // MOVE phase
        operationsRemaining = maxOperations - state.operations.size();
        if (operationsRemaining <= 0) {
            return new TranslationResult<T>(false, state);
        }
        interim = movePhase(state, goal, operationsRemaining);
        if (!interim.success) {
            return new TranslationResult<T>(false, interim.state);
        }
        state = interim.state;
        if (state.items.equals(last)) {
            return new TranslationResult<T>(true, state);
        }

        return new TranslationResult<T>(false, initialState);
    }

    /***
     * Add items to start that are in goal, but not contained in start
     * @param current the current state
     * @param goal the desired goal state
     * @param maxOperations the budget remaining of operations
     * @return a successful result if the current list contains all items from the goal list
     */
    private IntermediateResult<T> addPhase(final CurrentState<T> current, final GoalState<T> goal, final int maxOperations) {

        // First, add everything required. If that isn't possible before we reach maxOperations
        // we're done for.

        final Set<T> currentItemSet = new HashSet<T>(current.items);

        // Collected in goal order, so the appended items keep their relative order from the goal.
        final List<T> toAddItems = new ArrayList<T>();
        for (final T item : goal.items) {
            if (!currentItemSet.contains(item)) {
                toAddItems.add(item);
            }
        }

        // Check if already done
        if (toAddItems.size() == 0) {
            return new IntermediateResult<T>(true, current);
        }

        // Check if we cannot do it
        if (maxOperations <= 0) {
            // With no budget left, the phase fails and leaves the state unchanged.
            return new IntermediateResult<T>(false, current);
        }

        // Perform op
        final List<Operation<T>> newOperations = new ArrayList<Operation<T>>(current.operations);
        // All missing items go into one AddItemsOperation, which costs a single operation however
        // many items it holds.
        newOperations.add(new AddItemsOperation<T>(toAddItems));

        final List<T> newCurrentList = new ArrayList<T>(current.items);
        newCurrentList.addAll(toAddItems);

        return new IntermediateResult<T>(true, new CurrentState<T>(newCurrentList, newOperations));
    }

    /***
     * Deletes items from the current list which aren't contained in the goal list,
     * appending a delete operation for each.
     * @param current the current state
     * @param goal the desired goal state
     * @param maxOperations the budget remaining of operations
     * @return the new state
     */
    private IntermediateResult<T> deletePhase(final CurrentState<T> current, final GoalState<T> goal, final int maxOperations) {

        // An item is kept if it appears anywhere in goal. Its position is left to the move phase.
        final Set<T> xSet = new HashSet<T>(goal.items);

        final List<Operation<T>> newOperations = new ArrayList<Operation<T>>(current.operations);
        final List<T> newCurrentList = new ArrayList<T>(current.items);
        int operationsRemaining = maxOperations;
        // deleteIndex is the current item's position in newCurrentList, which shrinks as items are
        // removed. It advances past kept items and stays put after a deletion. Example: [a, b, c]
        // with goal [b] deletes a at 0, keeps b, then deletes c at 1.
        int deleteIndex = 0;
        for (final T item : current.items) {
            final boolean shouldDelete = !xSet.contains(item);
            deleteIndex = shouldDelete ? deleteIndex : deleteIndex + 1;
            if (shouldDelete) {
                // When the budget runs out partway, the failed result still keeps the deletions
                // already made.
                if (operationsRemaining <= 0) {
                    return new IntermediateResult<T>(false, new CurrentState<T>(newCurrentList, newOperations));
                }
                newOperations.add(new DeleteItemOperation<T>(item, deleteIndex));
                newCurrentList.remove(deleteIndex);
                operationsRemaining--;
            }
        }

        return new IntermediateResult<T>(true, new CurrentState<T>(newCurrentList, newOperations));
    }

    /***
     * Moves items in the current list which are not in the same position as in the goal list,
     * appending a move operation for each.
     * @param current the current state
     * @param goal the desired goal state
     * @param maxOperations the budget remaining of operations
     * @return the new state
     */
    private IntermediateResult<T> movePhase(final CurrentState<T> current, final GoalState<T> goal, final int maxOperations) {

        final ItemIndexMap<T> goalIndexMap = new ItemIndexMap<T>(goal.items);

        final List<Operation<T>> newOperations = new ArrayList<Operation<T>>(current.operations);
        final List<T> newCurrentList = new ArrayList<T>(current.items);

        int operationsRemaining = maxOperations;
        // Greedy: each pass moves the item farthest from its goal index, and the strict comparison
        // makes the earliest position win ties. Each pass either returns or spends one operation,
        // so the loop ends within maxOperations + 1 passes.
        while (true) {
            int bestDiff = 0;
            T bestItem = null;
            int bestFromIndex = -1;
            int bestToIndex = -1;
            for (int i = 0; i < newCurrentList.size(); i++) {
                final T thisItem = newCurrentList.get(i);
                // Runs only after the add and delete phases, so every item is in goal. The lookup
                // never yields null, and unboxing cannot fail.
                final int toIndex = goalIndexMap.get(thisItem);
                final int thisDiff = Math.abs(toIndex - i);
                if (thisDiff > bestDiff) {
                    bestDiff = thisDiff;
                    bestItem = thisItem;
                    bestFromIndex = i;
                    bestToIndex = toIndex;
                }
            }
            // A best distance of 0 means every item already sits at its goal index.
            if (bestDiff == 0) {
                return new IntermediateResult<T>(true, new CurrentState<T>(newCurrentList, newOperations));
            } else if (operationsRemaining <= 0) {
                return new IntermediateResult<T>(false, new CurrentState<T>(newCurrentList, newOperations));
            } else {
                newOperations.add(new MoveItemOperation<T>(bestItem, bestFromIndex, bestToIndex));
                // Remove, then insert at the goal index, the same way SCMListTranslationPerformer
                // replays a move. The recorded from and to therefore match what a performer sees.
                newCurrentList.remove(bestFromIndex);
                newCurrentList.add(bestToIndex, bestItem);
                operationsRemaining--;
            }
        }
    }

    /***
     * Represents adding multiple new items to end of a list
     */
    public static class AddItemsOperation<T> implements Operation<T> {

        private final List<T> items;

        public AddItemsOperation(final List<T> items) {
            if (items == null) {
                throw new NullPointerException("items cannot be null");
            }
            this.items = items;
        }

        public List<T> getItems() {
            return this.items;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof AddItemsOperation)) {
                return false;
            }
            final AddItemsOperation that = (AddItemsOperation) o;
            return that.items.equals(items);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("AddItemsOperation {");
            builder.append("items: ").append(items);
            builder.append("}");
            return builder.toString();
        }

    }

    /***
     * Represents removal of a single item at a specific index
     */
    public static class DeleteItemOperation<T> implements Operation<T> {

        private final T item;
        private final int index;

        /**
         * index refers to the list as left by all earlier operations, not to the original list. A
         * null item throws here, so a null in the lists passed to translate fails once it has to
         * be deleted.
         */
        public DeleteItemOperation(final T item, final int index) {
            if (item == null) {
                throw new NullPointerException("item cannot be null");
            }
            this.item = item;
            this.index = index;
        }

        public T getItem() {
            return this.item;
        }

        public int getIndex() {
            return this.index;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof DeleteItemOperation)) {
                return false;
            }
            final DeleteItemOperation that = (DeleteItemOperation) o;
            if (!this.item.equals(that.item)) {
                return false;
            }
            if (this.index != that.index) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result;
            result = item.hashCode();
            result = result + index;
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("DeleteItemOperation {");
            builder.append("item: ").append(item).append(", ");
            builder.append("index: ").append(index);
            builder.append("}");
            return builder.toString();
        }

    }

    /***
     * Represents moving a single item in list from one position to another
     */
    public static class MoveItemOperation<T> implements Operation<T> {

        private final T item;
        private final int from;
        private final int to;

        /**
         * from is the position before the move. to is an index into the list after removal at
         * from, which is the item's final position. A null item throws NullPointerException.
         */
        public MoveItemOperation(final T item, final int from, final int to) {
            if (item == null) {
                throw new NullPointerException("item cannot be null");
            }
            this.item = item;
            this.from = from;
            this.to = to;
        }

        public T getItem() {
            return this.item;
        }

        public int getFrom() {
            return this.from;
        }

        public int getTo() {
            return this.to;
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof MoveItemOperation)) {
                return false;
            }
            final MoveItemOperation that = (MoveItemOperation) o;
            if (!this.item.equals(that.item)) {
                return false;
            }
            if (this.from != that.from) {
                return false;
            }
            if (this.to != that.to) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result;
            result = item.hashCode();
            result = result + from;
            result = result + to;
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("MoveItemOperation {");
            builder.append("item: ").append(item).append(", ");
            builder.append("from: ").append(from).append(", ");
            builder.append("to: ").append(to);
            builder.append("}");
            return builder.toString();
        }

    }

}
