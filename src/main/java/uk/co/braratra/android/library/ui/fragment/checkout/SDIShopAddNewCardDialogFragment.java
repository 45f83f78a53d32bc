/*
 * Shows a material dialog where the user enters a payment card, submits it through a background
 * job and reports the result to the hosting activity. onAttach takes the activity as the listener,
 * and onCreateDialog builds the dialog and injects its views. The positive button then drives
 * submitNewCard. That method runs the add-card job off the main thread and handles its result on
 * the main thread: it hands the card to the listener and dismisses, or restores the form with an
 * error. onDestroyView unsubscribes the pending job subscription.
 */
package uk.co.braratra.android.library.ui.fragment.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.dialog.JSATextDialog;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.eo.application.job.SDIAddUserCreditCardJob;
import uk.co.braratra.android.library.ui.custom.SDIAddCreditCardView;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public class SDIShopAddNewCardDialogFragment extends DialogFragment {

    @InjectView(R.id.progress_layout) protected ViewGroup mProgressLayout;
    @InjectView(R.id.add_credit_card_view) protected SDIAddCreditCardView mAddCreditCardView;

    // the listener to call back to when a card has been added or the dialog has been cancelled.
    private FragmentListener listener;
    /**
     * Holds the latest add-card job so onDestroyView can stop its callbacks once the views are
     * gone.
     */
    private Subscription subscription;

    /**
     * onCardAdded gets the card from a successful job just before the dialog closes. onCancelled
     * follows any cancel of the dialog, including the negative button.
     */
    public interface FragmentListener {
        void onCardAdded(SDICreditCard card);
        void onCancelled();
    }

    public static SDIShopAddNewCardDialogFragment newInstance() {
        return new SDIShopAddNewCardDialogFragment();
    }

    /**
     * Swaps the form for the progress layout while a job runs, and hides both buttons so the card
     * cannot be submitted again meanwhile. Passing false restores the form. INVISIBLE rather than
     * GONE keeps the space each view takes.
     */
    private void showProgress(boolean show) {
        mProgressLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mAddCreditCardView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

        ((MaterialDialog)getDialog()).getActionButton(DialogAction.POSITIVE).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        ((MaterialDialog)getDialog()).getActionButton(DialogAction.NEGATIVE).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        // material-dialogs 0.8 builds a dialog with a custom view without the content text
        if (((MaterialDialog)getDialog()).getContentView() != null) {
            ((MaterialDialog)getDialog()).getContentView().setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void submitNewCard() {
        // A form that fails validation starts no job and leaves the dialog unchanged.
        if (mAddCreditCardView.validate() == false) { return; }

        showProgress(true);

        Bundle bundle = SDIAddUserCreditCardJob.createBundle(mAddCreditCardView.getAddCreditCardParams());
        // subscribeOn moves the job to the IO scheduler, and observeOn brings results back to the
        // main thread because the callbacks change views.
        this.subscription = JRXBackgroundJobObservable.create(getActivity(), new SDIAddUserCreditCardJob(getActivity()), new JRXBackgroundJobObservable.BundleOnExecute(bundle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SDIAddUserCreditCardJob.Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the form comes back with no message, so the user can try again.
                        showProgress(false);
                    }

                    @Override
                    public void onNext(SDIAddUserCreditCardJob.Result result) {
                        boolean success = result.isSuccess();
                        SDIAnalyticsUtil.trackAddCardResult(success);

                        if (success == true) {
                            // dismiss is needed because autoDismiss(false) keeps the dialog open
                            // after the positive button.
                            listener.onCardAdded(result.getCard());
                            dismiss();

                        } else {
                            showProgress(false);

                            // The result code picks the feedback. Code 201 marks the card number
                            // field and 202 marks the expiry field. Any other code opens a
                            // separate error dialog while this form stays open for another try.
                            switch (result.getCode()) {
                                case 201:
                                    mAddCreditCardView.setCardNumberError(getString(R.string.invalid_card_number));
                                    break;

                                case 202:
                                    mAddCreditCardView.setExpiryError(getString(R.string.invalid_expiry_date));
                                    break;

                                default:
                                    JSATextDialog.DialogFragment.newInstance(getActivity(), R.string.sorry, R.string.unexpected_problem_adding_card).show(getFragmentManager(), "error");
                            }
                        }
                    }
                });

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (SDIApplication.isDebugMode()) { JSALogUtil.logMethodCall(); }
    }

    //region Super Methods

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentListener. Any other activity makes this cast
        // throw ClassCastException.
        listener = (FragmentListener)activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener hears of every cancel, including the one that onNegative triggers.
        listener.onCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With autoDismiss(false), neither button closes the dialog by itself. The positive button
        // can therefore wait for the job, and the negative one cancels explicitly.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.add_payment_card)
                .customView(R.layout.add_new_card_dialog, true)
                .positiveText(R.string.ok)
                .negativeText(uk.co.braratra.android.library.R.string.cancel)
                .positiveColor(getResources().getColor(JSAResourceUtil.resolveAttribute(getActivity(), uk.co.braratra.android.library.R.attr.colorPrimary).resourceId))
                .negativeColor(getResources().getColor(JSAResourceUtil.resolveAttribute(getActivity(), uk.co.braratra.android.library.R.attr.colorPrimary).resourceId))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        submitNewCard();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // The negative button uses cancel rather than dismiss so that onCancel
                        // runs and the listener is told.
                        getDialog().cancel();
                    }
                })
                .autoDismiss(false)
                .build();

        // This must follow build because the fields are found inside the custom view, and
        // showProgress uses them.
        ButterKnife.inject(this, dialog.getCustomView());

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops a job that is still running so its callbacks do not touch released views or call
        // dismiss after the view is destroyed.
        if (subscription != null && subscription.isUnsubscribed() == false) { subscription.unsubscribe(); }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //endregion
}
