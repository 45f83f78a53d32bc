package uk.co.braratra.android.library.ui.shop.fragment;

/**
 * The owner implements this to decide, position by position, which items get a divider.
 */
interface DecoratorCallback {

        /**
         * Should we decorate the child at the current position.
         * @param position the adapter position to check.
         * @return true if the item should have a divider decoration.
         */
        boolean shouldDecorate(int position);
    }
