package uk.co.braratra.android.library.ui.fragment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomRowWrapper;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.SDIUiApplicationModel;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.model.SDIPrice;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.SDIShopPurchasePaypalActivity;
import uk.co.braratra.android.library.ui.helper.SDIBasketAdapter;
import uk.co.braratra.android.library.util.SDIShopUtil;
import uk.co.braratra.android.library.util.SDIUiShopUtil;

/**
 * The basket's checkout, as a dialog over its host activity: the basket is set up on the server,
 * the saved cards are read, then the user picks how to pay (a card, a new card, PayPal, or a
 * voucher first) and buys. The purchase is the server's to accept: a refusal is shown and nothing
 * is bought.
 *
 * The states run IDLE -> SETTING_UP_BASKET -> RETRIEVING_CREDIT_CARDS -> ENTERING_USER_DETAILS (->
 * ADDING_CREDIT_CARD -> ENTERING_USER_DETAILS) -> COMPLETING_CREDIT_CARD_PURCHASE ->
 * PURCHASE_COMPLETE, or PURCHASE_ABORTED when the dialog goes away unbought.
 */
public class SDIShopPurchaseConfirmationDialogFragment extends DialogFragment implements
        SDIShopAddNewCardDialogFragment.FragmentListener, SDIShopApplyVoucherDialogFragment.FragmentListener {

    private static final int REQUEST_PAYPAL = 401;
    /**
     * The PayPal activity's results: 10 cancelled, 11 paid, 12 finished without payment.
     */
    private static final int RESULT_PAYPAL_CANCELLED = 10;
    private static final int RESULT_PAYPAL_PAID = 11;

    /**
     * The payment list's entries that are not saved cards, told apart by their sdi ids.
     */
    private static final long PROMPT_ENTRY_ID = -1L;
    private static final long ADD_CARD_ENTRY_ID = -2L;
    private static final long PAYPAL_ENTRY_ID = -3L;
    private static final long VOUCHER_ENTRY_ID = -4L;

    /**
     * Lets the host follow the checkout steps from basket setup to purchase end.
     */
    public interface FragmentListener
    {
        void onBasketReady();

        void onCardsLoaded();

        void onPurchaseFinished();

        void onPurchaseStarted();
    }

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

    static class RowWrapper extends JSACustomRowWrapper
    {
        private TextView mCheckedTextView;

        public RowWrapper(View row)
        {
            super(row);
        }

        public TextView getCheckedTextView()
        {
            if (mCheckedTextView == null) {
                mCheckedTextView = ((TextView) mRow.findViewById(android.R.id.text1));
            }
            return mCheckedTextView;
        }
    }

    /**
     * Spinner adapter for the card list. The closed view greys the prompt, and the drop-down hides
     * the first entry (the prompt).
     */
    static class SimpleSpinnerAdapter extends JSACustomArrayAdapter<SDICreditCard, RowWrapper> {
        private LayoutInflater inflater;
        private int itemHeight;
        final SDIShopPurchaseConfirmationDialogFragment fragment;

        public SimpleSpinnerAdapter(SDIShopPurchaseConfirmationDialogFragment fragment, Context context, List<SDICreditCard> objects)
        {
            super(RowWrapper.class, context, R.layout.creditcard_spinner_item, objects);
            this.fragment = fragment;
            this.itemHeight = 0;
            // This is the standard layout-inflater system service key.
            this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        @Override
        protected void bindRow(RowWrapper wrapper, SDICreditCard sdiCreditCard) {

            String cardText = fragment.getCardLabel(getContext(), sdiCreditCard);
            wrapper.getCheckedTextView().setText(cardText);
            boolean isPrompt = fragment.isPromptEntry(sdiCreditCard);
            TextView textView = wrapper.getCheckedTextView();
            Context context = getContext();
            int style;
            // The prompt shows in the caption style in grey, and a chosen entry shows in body style
            // in black.
            if(isPrompt) {
                style = uk.co.braratra.android.library.R.style.TextAppearance_AppCompat_Caption;
            } else {
                style = uk.co.braratra.android.library.R.style.TextAppearance_AppCompat_Body1;
            }
            textView.setTextAppearance(context, style);
            TextView typeFace = wrapper.getCheckedTextView();
            int color;
            if(isPrompt) {
                color = fragment.getResources().getColor(R.color.sdi_base_grey_dark_50);
            }else{
                color = fragment.getResources().getColor(R.color.sdi_text_black);
            }
            typeFace.setTextColor(color);
        }

        /**
         * Recycled rows carry their RowWrapper in the view tag, so new rows must set it and reused rows
         * read it back.
         */
        @Override
        public View getDropDownView(int position, View itemView, ViewGroup parent)
        {
            RowWrapper wrapper;
            if (itemView == null) {
                itemView = this.inflater.inflate(R.layout.creditcard_spinner_dropdown_item, parent, false);
                wrapper = new RowWrapper(itemView);
                itemView.setTag(wrapper);
                // The height is taken only from the first row inflated and then reused for every later row.
                if (this.itemHeight == 0)
                    this.itemHeight = itemView.getMeasuredHeight();
            }
            else {
                wrapper = (RowWrapper)itemView.getTag();
            }
            SDICreditCard creditCard = (SDICreditCard)getItem(position);
            wrapper.getCheckedTextView().setText(this.fragment.getCardLabel(getContext(), creditCard));
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // the first entry is collapsed and hidden in the drop-down list
            int height;
            if (position != 0) {
                height = this.itemHeight > 0 ? this.itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else {
                height = 1;
            }
            layoutParams.height = height;
            int visible;
            if (position != 0) {
                visible = View.VISIBLE;
            }
            else {
                visible = View.GONE;
            }
            itemView.setVisibility(visible);
            itemView.setLayoutParams(layoutParams);
            return itemView;
        }

    }

    /**
     * Fills the shared basket from the model's purchase item and context off the main thread.
     */
    static class SetupBasketAsyncTask extends AsyncTask<Void, Void, SDIBasket.BasketError> {
        final SDIShopPurchaseConfirmationDialogFragment fragment;

        private SetupBasketAsyncTask(SDIShopPurchaseConfirmationDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Nullable
        protected SDIBasket.BasketError setupBasket(Void... params) {
            Thread.currentThread().setName(getClass().getSimpleName());
            Context context = SDIApplication.getInstance().getApplicationContext();
            JSATuple<String, String> itemTuple = this.fragment.mModel.getOAuthConsumerCredentials();
            JSATuple<String, String> contextTuple = this.fragment.mModel.getUserAccessToken();
            // setupBasket reports failure by storing an error on the basket, so the result is read back
            // from the basket, not from the call.
            SDIUiShopHelper.setupBasket(context, this.fragment.mModel, itemTuple, contextTuple, this.fragment.mBasket);
            return this.fragment.mBasket.getError();
        }

        /**
         * A null error is passed on too, which clears any error shown before.
         */
        protected void handleSetupResult(@Nullable SDIBasket.BasketError basketError) {
            this.fragment.setError(basketError);
            // The spinner is refreshed after the basket setup finishes.
            this.fragment.mSpinnerAdapter.notifyDataSetChanged();
        }

        @Nullable
        @Override
        protected SDIBasket.BasketError doInBackground(Void... params) {
            return setupBasket(params);
        }

        @Override
        protected void onPostExecute(@Nullable SDIBasket.BasketError basketError) {
            handleSetupResult(basketError);
        }
    }

    /**
     * Syncs the saved credit cards, then reads them back from the local database.
     */
    static class GetCreditCardsAsyncTask extends AsyncTask<Void, Void, JSATuple<SDICreditCard, List<SDICreditCard>>> {
        final SDIShopPurchaseConfirmationDialogFragment fragment;

        private GetCreditCardsAsyncTask(SDIShopPurchaseConfirmationDialogFragment fragment) {
            this.fragment = fragment;
        }

        protected JSATuple<SDICreditCard, List<SDICreditCard>> loadCreditCards(Void... params) {
            // Names the worker thread after the task so it can be picked out in thread dumps.
            Thread.currentThread().setName(getClass().getSimpleName());
            // The sync runs before the reads so the query sees the updated cards.
            SDIUiShopHelper.syncCreditCards(SDIApplication.getInstance().getApplicationContext(), this.fragment.mModel);
            SQLiteDatabase database = this.fragment.mDbHelper.getReadableDatabase();
            List<SDICreditCard> cards = SDICreditCard.getAllCards(database);
            // First holds the default card and second holds all cards.
            return new JSATuple<SDICreditCard, List<SDICreditCard>>(SDICreditCard.getDefaultCard(database), cards);
        }

        protected void deliverCreditCards(JSATuple<SDICreditCard, List<SDICreditCard>> result) {
            super.onPostExecute(result);
            // The tuple is unpacked in reverse order to match setCreditCards(list, default).
            this.fragment.setCreditCards(result.getSecond(), result.getFirst());
        }

        @Override
        protected JSATuple<SDICreditCard, List<SDICreditCard>> doInBackground(Void... params) {
            return loadCreditCards(params);
        }

        @Override
        protected void onPostExecute(JSATuple<SDICreditCard, List<SDICreditCard>> result) {
            deliverCreditCards(result);
        }
    }

    /**
     * Charges the basket off the main thread. A null result means success; anything else is the error
     * to show.
     */
    static class PurchaseBasketAsyncTask extends AsyncTask<Object, Void, SDIBasket.BasketError> {
        private final SDICreditCard card;
        final SDIShopPurchaseConfirmationDialogFragment fragment;
        private final SDIShopUtil.PaymentAvenue paymentAvenue;

        private PurchaseBasketAsyncTask(SDIShopPurchaseConfirmationDialogFragment fragment, SDICreditCard creditCard, SDIShopUtil.PaymentAvenue paymentAvenue) {
            this.fragment = fragment;
            this.card = creditCard;
            this.paymentAvenue = paymentAvenue;
        }

        @Nullable
        protected SDIBasket.BasketError purchaseBasket(Object... params) {
            Thread.currentThread().setName(getClass().getName());
            // The chosen card goes on the basket, and any earlier error is cleared before the call. A
            // stale error then cannot leak into this attempt.
            this.fragment.mBasket.setCreditCard(card);
            this.fragment.mBasket.setError((SDIBasket.BasketError) null);
            try {
                return SDIUiShopHelper.purchaseBasket(this.fragment.mBasket, this.paymentAvenue);
            }
            catch (Exception e) {
                JSALogUtil.logError("error purchasing basket", e);
            }
            return SDIBasket.BasketError.UNKNOWN;
        }

        protected void handleResult(SDIBasket.BasketError basketError) {
            super.onPostExecute(basketError);
            // On success the busy state is left as it is and the finish notice takes over. Only the error
            // path clears busy.
            if (basketError == null) {
                this.fragment.notifyPurchaseFinished();
                return;
            }
            else {
                this.fragment.showError(basketError);
                this.fragment.setBusy(false);
            }
        }

        @Nullable
        @Override
        protected SDIBasket.BasketError doInBackground(Object... params) {
            return purchaseBasket(params);
        }

        @Override
        protected void onPostExecute(SDIBasket.BasketError basketError) {
            handleResult(basketError);
        }
    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIUiApplicationModel mUiModel;
    @Inject SDIDbHelper mDbHelper;

    @InjectView(R.id.progress_layout) ViewGroup mProgressLayout;
    @InjectView(R.id.progress_textview) TextView mProgressTextView;
    @InjectView(R.id.content) ViewGroup mContent;
    @InjectView(android.R.id.list) ListView mListView;
    @InjectView(R.id.total_price_textview) TextView mTotalPriceTextView;
    @InjectView(R.id.pay_with_textview) View mPaymentHeader;
    @InjectView(R.id.card_spinner) Spinner mPaymentMethodSpinner;

    FragmentState mState = FragmentState.IDLE;
    SDIBasket mBasket;
    final List<SDICreditCard> mPaymentMethods = new ArrayList<>();
    SimpleSpinnerAdapter mSpinnerAdapter;
    /**
     * The entry chosen to pay with (a saved card or PayPal); the prompt while none is.
     */
    SDICreditCard mSelectedCard;
    private FragmentListener mListener;

    private static SDICreditCard createEntry(final long id) {
        final SDICreditCard entry = new SDICreditCard();
        entry.setSdiId(id);
        return entry;
    }

    boolean isPromptEntry(final SDICreditCard card) {
        return card == null || card.getSdiId() == PROMPT_ENTRY_ID;
    }

    /**
     * What a payment entry reads as: a saved card by its type and last digits.
     */
    String getCardLabel(final Context context, final SDICreditCard card) {
        if (card == null || card.getSdiId() == PROMPT_ENTRY_ID) {
            return context.getString(R.string.choose_payment_method);
        } else if (card.getSdiId() == ADD_CARD_ENTRY_ID) {
            return context.getString(R.string.add_payment_card);
        } else if (card.getSdiId() == PAYPAL_ENTRY_ID) {
            return context.getString(R.string.paypal);
        } else if (card.getSdiId() == VOUCHER_ENTRY_ID) {
            return context.getString(R.string.apply_voucher);
        }
        return context.getString(R.string.credit_card_label, card.getType() != null ? card.getType() : "", card.getLast4digits() != null ? card.getLast4digits() : "");
    }

    //
    // state

    void setState(final FragmentState state) {
        mState = state;
    }

    /**
     * While busy the progress shows (with the step's text) in place of the content, and Buy is off.
     */
    void setBusy(final boolean busy) {
        // a purchase that ended unbought (its error shown) leaves the user choosing again
        if (!busy && mState == FragmentState.COMPLETING_CREDIT_CARD_PURCHASE) {
            setState(FragmentState.ENTERING_USER_DETAILS);
        }
        if (mProgressLayout == null) {
            return;
        }
        mProgressLayout.setVisibility(busy ? View.VISIBLE : View.GONE);
        mContent.setVisibility(busy ? View.INVISIBLE : View.VISIBLE);
        if (busy) {
            final int textResId;
            switch (mState) {
                case SETTING_UP_BASKET:
                    textResId = R.string.setting_up_basket;
                    break;
                case RETRIEVING_CREDIT_CARDS:
                    textResId = R.string.retrieving_payment_cards;
                    break;
                case ADDING_CREDIT_CARD:
                    textResId = R.string.adding_payment_card;
                    break;
                default:
                    textResId = R.string.purchasing;
                    break;
            }
            mProgressTextView.setText(textResId);
        }
        final MaterialDialog dialog = (MaterialDialog) getDialog();
        if (dialog != null) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(!busy && mState.canEditDetails());
        }
    }

    /**
     * The basket's set-up result: an error is shown; else the basket and its total show and the cards
     * are read.
     */
    void setError(@Nullable final SDIBasket.BasketError basketError) {
        if (basketError != null) {
            showError(basketError);
            setState(FragmentState.PURCHASE_ABORTED);
            setBusy(false);
            return;
        }
        populateBasket();
        if (mListener != null) {
            mListener.onBasketReady();
        }
        retrieveCreditCards();
    }

    void showError(final SDIBasket.BasketError basketError) {
        if (!isAdded()) {
            return;
        }
        new MaterialDialog.Builder(getActivity())
                .title(R.string.error)
                .content(basketError.getMessage(getActivity(), mBasket))
                .positiveText(R.string.ok)
                .show();
    }

    private void populateBasket() {
        if (mListView == null) {
            return;
        }
        mListView.setAdapter(new SDIBasketAdapter(getActivity(), mBasket.getBasketItems()));
        final String total = mBasket.getCurrencyCode() != null ? SDIPrice.Util.formatCurrency(mBasket.getCurrencyCode(), mBasket.getTotal()) : null;
        mTotalPriceTextView.setText(total != null ? total : "");
    }

    void setupBasket() {
        setState(FragmentState.SETTING_UP_BASKET);
        setBusy(true);
        new SetupBasketAsyncTask(this).execute();
    }

    void retrieveCreditCards() {
        setState(FragmentState.RETRIEVING_CREDIT_CARDS);
        setBusy(true);
        new GetCreditCardsAsyncTask(this).execute();
    }

    /**
     * The payment list: the prompt, the saved cards, then a new card, PayPal and a voucher; the
     * default card (else the first) is chosen.
     */
    void setCreditCards(final List<SDICreditCard> cards, final SDICreditCard defaultCard) {
        mPaymentMethods.clear();
        mPaymentMethods.add(createEntry(PROMPT_ENTRY_ID));
        if (cards != null) {
            mPaymentMethods.addAll(cards);
        }
        mPaymentMethods.add(createEntry(ADD_CARD_ENTRY_ID));
        mPaymentMethods.add(createEntry(PAYPAL_ENTRY_ID));
        mPaymentMethods.add(createEntry(VOUCHER_ENTRY_ID));
        mSpinnerAdapter.notifyDataSetChanged();

        SDICreditCard selected = defaultCard;
        if (selected == null && cards != null && !cards.isEmpty()) {
            selected = cards.get(0);
        }
        selectEntry(selected);

        if (mListener != null) {
            mListener.onCardsLoaded();
        }
        setState(FragmentState.ENTERING_USER_DETAILS);
        setBusy(false);
    }

    private void selectEntry(final SDICreditCard card) {
        int position = 0;
        if (card != null) {
            for (int i = 0; i < mPaymentMethods.size(); i++) {
                if (mPaymentMethods.get(i).getSdiId() == card.getSdiId()) {
                    position = i;
                    break;
                }
            }
        }
        mSelectedCard = mPaymentMethods.isEmpty() ? null : mPaymentMethods.get(position);
        if (mPaymentMethodSpinner != null && position < mSpinnerAdapter.getCount()) {
            mPaymentMethodSpinner.setSelection(position);
        }
    }

    /**
     * An entry chosen in the spinner: a card or PayPal is kept to pay with; a new card or a voucher
     * opens its dialog.
     */
    void onPaymentEntrySelected(final SDICreditCard entry) {
        if (entry == null || !mState.canEditDetails()) {
            return;
        }
        if (entry.getSdiId() == ADD_CARD_ENTRY_ID) {
            setState(FragmentState.ADDING_CREDIT_CARD);
            SDIShopAddNewCardDialogFragment.newInstance().show(getFragmentManager(), "add_new_card");
        } else if (entry.getSdiId() == VOUCHER_ENTRY_ID) {
            final SDIShopApplyVoucherDialogFragment dialog = SDIShopApplyVoucherDialogFragment.newInstance();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), SDIShopApplyVoucherDialogFragment.TAG);
        } else {
            mSelectedCard = entry;
        }
        setBusy(false);
    }

    /**
     * Buy: with a saved card the basket is bought here; PayPal is its own screen.
     */
    void startPurchase() {
        if (mState.isBusy() || !mState.canEditDetails()) {
            return;
        }
        if (isPromptEntry(mSelectedCard)) {
            Toast.makeText(getActivity(), R.string.choose_payment_method, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mListener != null) {
            mListener.onPurchaseStarted();
        }
        if (mSelectedCard.getSdiId() == PAYPAL_ENTRY_ID) {
            SDIShopPurchasePaypalActivity.start(this, REQUEST_PAYPAL);
            return;
        }
        setState(FragmentState.COMPLETING_CREDIT_CARD_PURCHASE);
        setBusy(true);
        new PurchaseBasketAsyncTask(this, mSelectedCard, SDIShopUtil.PaymentAvenue.CREDIT_CARD).execute();
    }

    /**
     * The basket was bought: its items are queued for download (SDIUiShopUtil.checkoutBasket, which
     * also reports the purchase) and the host hears the purchase is over.
     */
    void notifyPurchaseFinished() {
        setState(FragmentState.PURCHASE_COMPLETE);
        final SDIShopUtil.PaymentAvenue paymentAvenue = mSelectedCard != null && mSelectedCard.getSdiId() == PAYPAL_ENTRY_ID
                ? SDIShopUtil.PaymentAvenue.PAYPAL : SDIShopUtil.PaymentAvenue.CREDIT_CARD;
        SDIUiShopUtil.checkoutBasket(SDIApplication.getInstance().getApplicationContext(), mBasket, paymentAvenue);
        if (mListener != null) {
            mListener.onPurchaseFinished();
        }
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    //
    // SDIShopAddNewCardDialogFragment.FragmentListener (told through the host activity)

    @Override
    public void onCardAdded(final SDICreditCard card) {
        if (card != null) {
            // the new card goes after the saved ones
            mPaymentMethods.add(mPaymentMethods.size() - 3, card);
            mSpinnerAdapter.notifyDataSetChanged();
        }
        setState(FragmentState.ENTERING_USER_DETAILS);
        selectEntry(card);
        setBusy(false);
    }

    @Override
    public void onCancelled() {
        setState(FragmentState.ENTERING_USER_DETAILS);
        selectEntry(mSelectedCard);
        setBusy(false);
    }

    //
    // SDIShopApplyVoucherDialogFragment.FragmentListener

    /**
     * A voucher changes what the basket costs: it is set up again.
     */
    @Override
    public void onVoucherApplied() {
        setupBasket();
    }

    @Override
    public void onVoucherDismissed() {
        selectEntry(mSelectedCard);
    }

    //
    // Fragment

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAYPAL) {
            return;
        }
        if (resultCode == RESULT_PAYPAL_PAID) {
            notifyPurchaseFinished();
        } else if (resultCode == RESULT_PAYPAL_CANCELLED) {
            setState(FragmentState.ENTERING_USER_DETAILS);
            setBusy(false);
        } else {
            // finished without payment: the PayPal screen told why
            setState(FragmentState.ENTERING_USER_DETAILS);
            setBusy(false);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        JDHInjectUtil.inject(activity, this);
        mListener = activity instanceof FragmentListener ? (FragmentListener) activity : null;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        mBasket = SDIUiApplication.getBasketModel().getBasket();

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.confirm_purchase)
                .customView(R.layout.shop_purchase_confirmation_dialog, false)
                .positiveText(R.string.buy)
                .negativeText(uk.co.braratra.android.library.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    final SDIShopPurchaseConfirmationDialogFragment fragment = SDIShopPurchaseConfirmationDialogFragment.this;

                    @Override
                    public void onPositive(MaterialDialog paramMaterialDialog) {
                        // onPositive starts the purchase on the stored fragment.
                        fragment.startPurchase();
                    }

                    @Override
                    public void onNegative(MaterialDialog paramMaterialDialog) {
                        // the dialog stays up by itself (autoDismiss off): cancel closes it
                        fragment.getDialog().cancel();
                    }
                })
                .autoDismiss(false)
                .build();

        ButterKnife.inject(this, dialog.getCustomView());

        mSpinnerAdapter = new SimpleSpinnerAdapter(this, getActivity(), mPaymentMethods);
        mPaymentMethodSpinner.setAdapter(mSpinnerAdapter);
        mPaymentMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            final SDIShopPurchaseConfirmationDialogFragment fragment = SDIShopPurchaseConfirmationDialogFragment.this;

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                fragment.onPaymentEntrySelected(fragment.mSpinnerAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        if (mState == FragmentState.IDLE) {
            setupBasket();
        }
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // gone unbought: the host closes too
        if (mState != FragmentState.PURCHASE_COMPLETE && !mState.equals(FragmentState.COMPLETING_CREDIT_CARD_PURCHASE)) {
            setState(FragmentState.PURCHASE_ABORTED);
            if (mListener != null && getActivity() != null && !getActivity().isChangingConfigurations()) {
                mListener.onPurchaseFinished();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
