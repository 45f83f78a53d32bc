package uk.co.braratra.android.library.ui.fragment.checkout;

enum FragmentState
{
    IDLE, SETTING_UP_BASKET, RETRIEVING_CREDIT_CARDS, ENTERING_USER_DETAILS, ADDING_CREDIT_CARD, COMPLETING_CREDIT_CARD_PURCHASE, PURCHASE_COMPLETE, PURCHASE_ABORTED;

    /**
     * To edit is to also be actively busy
     */
    public boolean canEditDetails() {
        // Only active states qualify, and loading the cards blocks edits.
        return isActive() && ! equals(RETRIEVING_CREDIT_CARDS);
    }

    public boolean isActive() {
        // IDLE and SETTING_UP_BASKET are the only inactive states.
        return !equals(IDLE) && !equals(SETTING_UP_BASKET);
    }

    /**
     * This state initiates an asyncTask, during which we know data is being saved or retrieved
     */
    public boolean isBusy() {
        // These four states each have a background task running.
        return equals(SETTING_UP_BASKET) || equals(RETRIEVING_CREDIT_CARDS) || equals(ADDING_CREDIT_CARD) || equals(COMPLETING_CREDIT_CARD_PURCHASE);
    }
}
