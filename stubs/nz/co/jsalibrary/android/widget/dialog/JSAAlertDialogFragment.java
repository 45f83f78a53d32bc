// Stand-in for the helper library's nz.co.jsalibrary.android.widget.dialog.JSAAlertDialogFragment
// (the library is not served): an alert dialog (title, message or a list of items, single-choice
// or not, and buttons) described by a Builder and kept in the fragment's arguments, so that it is
// rebuilt when the fragment is; it reports the user's actions as JSADialog.DialogEvents.
package nz.co.jsalibrary.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

public class JSAAlertDialogFragment extends JSADialog.DialogFragment {

    private static final String ARG_TITLE = "jsa_alert_dialog_title";
    private static final String ARG_MESSAGE = "jsa_alert_dialog_message";
    private static final String ARG_ITEMS = "jsa_alert_dialog_items";
    private static final String ARG_CHECKED_ITEM = "jsa_alert_dialog_checked_item";
    private static final String ARG_SINGLE_CHOICE = "jsa_alert_dialog_single_choice";
    private static final String ARG_POSITIVE = "jsa_alert_dialog_positive";
    private static final String ARG_NEGATIVE = "jsa_alert_dialog_negative";
    private static final String ARG_NEUTRAL = "jsa_alert_dialog_neutral";

    /**
     * What the dialog shows.
     */
    public static class Builder {

        private final Context mContext;
        private final Bundle mArguments = new Bundle();
        private int mRequestCode;
        private Serializable mData;

        public Builder(final Context context) {
            mContext = context;
        }

        public Builder setTitle(final CharSequence title) {
            mArguments.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public Builder setTitle(final int titleResId) {
            return setTitle(mContext.getText(titleResId));
        }

        public Builder setMessage(final CharSequence message) {
            mArguments.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        /**
         * A list of items; picking one reports it (DialogEvent.ACTION_ITEM) and closes the dialog.
         */
        public Builder setItems(final CharSequence[] items) {
            mArguments.putCharSequenceArray(ARG_ITEMS, items);
            mArguments.putBoolean(ARG_SINGLE_CHOICE, false);
            return this;
        }

        /**
         * A list of items of which one is checked (-1 for none); picking one reports it
         * (DialogEvent.ACTION_ITEM), and a button reports the one checked then.
         */
        public Builder setSingleChoiceItems(final CharSequence[] items, final int checkedItem) {
            mArguments.putCharSequenceArray(ARG_ITEMS, items);
            mArguments.putInt(ARG_CHECKED_ITEM, checkedItem);
            mArguments.putBoolean(ARG_SINGLE_CHOICE, true);
            return this;
        }

        public Builder setPositiveButton(final CharSequence text) {
            mArguments.putCharSequence(ARG_POSITIVE, text);
            return this;
        }

        public Builder setPositiveButton(final int textResId) {
            return setPositiveButton(mContext.getText(textResId));
        }

        public Builder setNegativeButton(final CharSequence text) {
            mArguments.putCharSequence(ARG_NEGATIVE, text);
            return this;
        }

        public Builder setNegativeButton(final int textResId) {
            return setNegativeButton(mContext.getText(textResId));
        }

        public Builder setNeutralButton(final CharSequence text) {
            mArguments.putCharSequence(ARG_NEUTRAL, text);
            return this;
        }

        /**
         * The request code reported with the dialog's events.
         */
        public Builder setRequestCode(final int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        /**
         * The data reported with the dialog's events.
         */
        public Builder setData(final Serializable data) {
            mData = data;
            return this;
        }
    }

    public static JSAAlertDialogFragment newInstance(final Builder builder) {
        final JSAAlertDialogFragment fragment = new JSAAlertDialogFragment();
        fragment.arguments().putAll(builder.mArguments);
        fragment.a(builder.mRequestCode);
        fragment.a(builder.mData);
        return fragment;
    }

    /**
     * @return The dialog, once it has been made (null before).
     */
    public AlertDialog getAlertDialog() {
        return (AlertDialog) getDialog();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = arguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(arguments.getCharSequence(ARG_TITLE));
        if (arguments.containsKey(ARG_MESSAGE)) {
            builder.setMessage(arguments.getCharSequence(ARG_MESSAGE));
        }
        final CharSequence[] items = arguments.getCharSequenceArray(ARG_ITEMS);
        if (items != null) {
            if (arguments.getBoolean(ARG_SINGLE_CHOICE)) {
                builder.setSingleChoiceItems(items, arguments.getInt(ARG_CHECKED_ITEM, -1), buttonListener());
            } else {
                builder.setItems(items, buttonListener());
            }
        }
        if (arguments.containsKey(ARG_POSITIVE)) {
            builder.setPositiveButton(arguments.getCharSequence(ARG_POSITIVE), buttonListener());
        }
        if (arguments.containsKey(ARG_NEGATIVE)) {
            builder.setNegativeButton(arguments.getCharSequence(ARG_NEGATIVE), buttonListener());
        }
        if (arguments.containsKey(ARG_NEUTRAL)) {
            builder.setNeutralButton(arguments.getCharSequence(ARG_NEUTRAL), buttonListener());
        }
        return builder.create();
    }
}
