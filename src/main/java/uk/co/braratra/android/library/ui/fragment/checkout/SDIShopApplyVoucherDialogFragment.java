package uk.co.braratra.android.library.ui.fragment.checkout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.application.job.SDIApplyVoucherJob;

/**
 * Asks for a voucher code and redeems it. The host (the target fragment, else the activity) hears
 * whether a voucher was applied or the dialog was dismissed.
 */
public class SDIShopApplyVoucherDialogFragment extends DialogFragment {

    public static final String TAG = "APPLY_VOUCHER_DIALOG";

    /**
     * Implemented by the host to learn whether a voucher was applied or the dialog was dismissed.
     */
    public interface FragmentListener
    {
        void onVoucherApplied();

        void onVoucherDismissed();
    }

    @Inject SDIApplicationModel mModel;

    @InjectView(R.id.voucher_edittext) EditText mVoucherCodeEditText;
    @InjectView(R.id.progress_layout) ViewGroup mProgressLayout;

    private Subscription mTextSubscription;
    private Subscription mVoucherSubscription;

    public static SDIShopApplyVoucherDialogFragment newInstance() {
        return new SDIShopApplyVoucherDialogFragment();
    }

    FragmentListener getListener() {
        if (getTargetFragment() instanceof FragmentListener) {
            return (FragmentListener) getTargetFragment();
        }
        return (FragmentListener) getActivity();
    }

    /**
     * The code field and buttons give way to the progress view while the voucher is redeemed.
     */
    void showProgress(final boolean show) {
        mProgressLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mVoucherCodeEditText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        ((MaterialDialog) getDialog()).getActionButton(DialogAction.POSITIVE).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        ((MaterialDialog) getDialog()).getActionButton(DialogAction.NEGATIVE).setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    void applyVoucher() {
        showProgress(true);
        final Bundle bundle = SDIApplyVoucherJob.createBundle(mVoucherCodeEditText.getText().toString().trim());
        mVoucherSubscription = JRXBackgroundJobObservable.create(getActivity(), new SDIApplyVoucherJob(getActivity()), new JRXBackgroundJobObservable.BundleOnExecute(bundle))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SDIApplyVoucherJob.Result>() {
                    final SDIShopApplyVoucherDialogFragment fragment = SDIShopApplyVoucherDialogFragment.this;

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e)
                    {
                        // Brings the form back with a message on the voucher field.
                        fragment.mVoucherCodeEditText.setError(fragment.getString(R.string.could_not_apply_voucher));
                        fragment.showProgress(false);
                    }

                    @Override
                    public void onNext(SDIApplyVoucherJob.Result result)
                    {
                        // On ERROR the dialog stays open with a message on the voucher field. Every other code counts
                        // as applied.
                        if (result.getCode() == SDIApplyVoucherJob.Result.ResultCode.ERROR)
                        {
                            if (result.getMessage() == null) {
                                fragment.mVoucherCodeEditText.setError(fragment.getString(R.string.could_not_apply_voucher));
                            } else if (result.getMessage().equals("Voucher not found")) {
                                fragment.mVoucherCodeEditText.setError(fragment.getString(R.string.voucher_not_found));
                            } else {
                                fragment.mVoucherCodeEditText.setError(result.getMessage());
                            }
                            fragment.showProgress(false);
                            return;
                        }
                        fragment.getListener().onVoucherApplied();
                        fragment.dismiss();
                    }
                });
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        JDHInjectUtil.inject(context, this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.apply_voucher)
                .customView(R.layout.apply_voucher_dialog, true)
                .positiveText(R.string.apply)
                .negativeText(uk.co.braratra.android.library.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback()
                {
                    final SDIShopApplyVoucherDialogFragment fragment = SDIShopApplyVoucherDialogFragment.this;

                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        fragment.applyVoucher();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                        // Uses cancel rather than dismiss so the dialog's cancel handling runs.
                        fragment.getDialog().cancel();
                    }
                })
                .autoDismiss(false)
                .build();

        ButterKnife.inject(this, dialog.getCustomView());
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);

        mTextSubscription = RxTextView.textChangeEvents(mVoucherCodeEditText).subscribe(new Action1<TextViewTextChangeEvent>()
        {
            final SDIShopApplyVoucherDialogFragment fragment = SDIShopApplyVoucherDialogFragment.this;

            // the positive button is only enabled once more than three characters have been entered
            @Override
            public void call(TextViewTextChangeEvent event)
            {
                // the dialog being built: the first event comes at once, before the fragment holds it
                MDButton button = dialog.getActionButton(DialogAction.POSITIVE);
                boolean enabled;
                // The test is strictly greater than three. A three-character code leaves the button off, and a
                // fourth character turns it on.
                if (event.text().length() > 3) {
                    enabled = true;
                } else {
                    enabled = false;
                }
                button.setEnabled(enabled);
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        getListener().onVoucherDismissed();
    }

    @Override
    public void onDestroyView() {
        if (mTextSubscription != null) {
            mTextSubscription.unsubscribe();
        }
        if (mVoucherSubscription != null) {
            mVoucherSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
