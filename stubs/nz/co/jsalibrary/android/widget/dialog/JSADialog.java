// Stand-in for the helper library's nz.co.jsalibrary.android.widget.dialog.JSADialog (the library
// is not served): the base of the library's dialog fragments, which report what the user did (a
// DialogEvent, with the request code and data the dialog was given) to whoever implements
// DialogFragmentEventListener: the target fragment, else the parent fragment, else the activity.
package nz.co.jsalibrary.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

public final class JSADialog {

    private JSADialog() {
    }

    /**
     * What the user did with a dialog.
     */
    public static final class DialogEvent implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final String ACTION_POSITIVE = "positive";
        public static final String ACTION_NEGATIVE = "negative";
        public static final String ACTION_NEUTRAL = "neutral";
        public static final String ACTION_CANCEL = "cancel";
        public static final String ACTION_ITEM = "item";

        private final String mAction;
        private final int mWhich;

        public DialogEvent(final String action, final int which) {
            mAction = action;
            mWhich = which;
        }

        /**
         * @return One of the ACTION_ constants.
         */
        public String getAction() {
            return mAction;
        }

        /**
         * @return For an item, its index; for a button with a choice list, the checked index
         * (-1 for none); else -1.
         */
        public int getWhich() {
            return mWhich;
        }

        static DialogEvent forButton(final int which, final int checked) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    return new DialogEvent(ACTION_POSITIVE, checked);
                case DialogInterface.BUTTON_NEGATIVE:
                    return new DialogEvent(ACTION_NEGATIVE, checked);
                case DialogInterface.BUTTON_NEUTRAL:
                    return new DialogEvent(ACTION_NEUTRAL, checked);
                default:
                    return new DialogEvent(ACTION_ITEM, which);
            }
        }
    }

    /**
     * Told what the user did with a dialog it showed.
     */
    public interface DialogFragmentEventListener {

        void handleDialogEvent(int requestCode, Serializable data, DialogEvent event);
    }

    /**
     * The two buttons of a yes/no dialog.
     */
    public static class DecisionDialogConfigurator implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String mPositiveText;
        private final String mNegativeText;

        public DecisionDialogConfigurator(final Context context, final int positiveTextResId, final int negativeTextResId) {
            this(context.getString(positiveTextResId), context.getString(negativeTextResId));
        }

        public DecisionDialogConfigurator(final String positiveText, final String negativeText) {
            mPositiveText = positiveText;
            mNegativeText = negativeText;
        }

        public String getPositiveText() {
            return mPositiveText;
        }

        public String getNegativeText() {
            return mNegativeText;
        }
    }

    /**
     * A dialog fragment that carries a request code and data and reports the user's actions.
     */
    public static class DialogFragment extends android.support.v4.app.DialogFragment {

        private static final String ARG_REQUEST_CODE = "jsa_dialog_request_code";
        private static final String ARG_DATA = "jsa_dialog_data";

        private boolean mEventSent;

        /**
         * Dismisses the dialog fragment shown in the activity under the tag, if there is one.
         */
        public static void dismiss(final FragmentActivity activity, final String tag) {
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment instanceof android.support.v4.app.DialogFragment) {
                ((android.support.v4.app.DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }

        /**
         * Shows the dialog in the activity under the tag.
         */
        public void show(final FragmentActivity activity, final String tag) {
            show(activity.getSupportFragmentManager(), tag);
        }

        /**
         * Sets the request code reported with the dialog's events.
         *
         * @return This.
         */
        public DialogFragment a(final int requestCode) {
            arguments().putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        /**
         * Sets the data reported with the dialog's events.
         *
         * @return This.
         */
        public DialogFragment a(final Serializable data) {
            arguments().putSerializable(ARG_DATA, data);
            return this;
        }

        public int getRequestCode() {
            return arguments().getInt(ARG_REQUEST_CODE, 0);
        }

        public Serializable getData() {
            return arguments().getSerializable(ARG_DATA);
        }

        protected Bundle arguments() {
            Bundle arguments = getArguments();
            if (arguments == null) {
                arguments = new Bundle();
                setArguments(arguments);
            }
            return arguments;
        }

        /**
         * Reports the event to the listener (once for buttons and cancelling).
         */
        protected void sendEvent(final DialogEvent event) {
            if (!DialogEvent.ACTION_ITEM.equals(event.getAction())) {
                if (mEventSent) {
                    return;
                }
                mEventSent = true;
            }
            final DialogFragmentEventListener listener = findListener();
            if (listener != null) {
                listener.handleDialogEvent(getRequestCode(), getData(), event);
            }
        }

        private DialogFragmentEventListener findListener() {
            if (getTargetFragment() instanceof DialogFragmentEventListener) {
                return (DialogFragmentEventListener) getTargetFragment();
            }
            if (getParentFragment() instanceof DialogFragmentEventListener) {
                return (DialogFragmentEventListener) getParentFragment();
            }
            if (getActivity() instanceof DialogFragmentEventListener) {
                return (DialogFragmentEventListener) getActivity();
            }
            return null;
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            super.onCancel(dialog);
            sendEvent(new DialogEvent(DialogEvent.ACTION_CANCEL, -1));
        }

        /**
         * @return A button listener that reports the button pressed (with the checked item of the
         * dialog's choice list, if it has one).
         */
        protected DialogInterface.OnClickListener buttonListener() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    int checked = -1;
                    if (dialog instanceof android.app.AlertDialog && ((android.app.AlertDialog) dialog).getListView() != null) {
                        checked = ((android.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
                    }
                    sendEvent(DialogEvent.forButton(which, checked));
                }
            };
        }
    }
}
