// Stand-in for the helper library's nz.co.jsalibrary.android.widget.dialog.JSATextDialog (the
// library is not served): a dialog of a title and a message, with an OK button or the two buttons
// of a DecisionDialogConfigurator; it reports the button pressed as a JSADialog.DialogEvent.
package nz.co.jsalibrary.android.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class JSATextDialog {

    private JSATextDialog() {
    }

    public static class DialogFragment extends JSADialog.DialogFragment {

        private static final String ARG_TITLE = "jsa_text_dialog_title";
        private static final String ARG_MESSAGE = "jsa_text_dialog_message";
        private static final String ARG_CONFIGURATOR = "jsa_text_dialog_configurator";

        /**
         * @return A dialog with the title, the message and an OK button.
         */
        public static DialogFragment newInstance(final String title, final String message) {
            return newInstance(title, message, null);
        }

        public static DialogFragment newInstance(final Context context, final int titleResId, final int messageResId) {
            return newInstance(context.getString(titleResId), context.getString(messageResId), null);
        }

        /**
         * @return A dialog with the title, the message and the configurator's buttons (an OK
         * button for null).
         */
        public static DialogFragment newInstance(final String title, final String message, final JSADialog.DecisionDialogConfigurator configurator) {
            final DialogFragment fragment = new DialogFragment();
            final Bundle arguments = fragment.arguments();
            arguments.putString(ARG_TITLE, title);
            arguments.putString(ARG_MESSAGE, message);
            arguments.putSerializable(ARG_CONFIGURATOR, configurator);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final Bundle arguments = arguments();
            final JSADialog.DecisionDialogConfigurator configurator = (JSADialog.DecisionDialogConfigurator) arguments.getSerializable(ARG_CONFIGURATOR);
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(arguments.getString(ARG_TITLE))
                    .setMessage(arguments.getString(ARG_MESSAGE));
            if (configurator != null) {
                builder.setPositiveButton(configurator.getPositiveText(), buttonListener());
                builder.setNegativeButton(configurator.getNegativeText(), buttonListener());
            } else {
                builder.setPositiveButton(android.R.string.ok, buttonListener());
            }
            return builder.create();
        }
    }
}
