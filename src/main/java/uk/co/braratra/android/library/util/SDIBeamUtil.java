/*
 * Serialises an object to JSON with the application's object mapper and wraps it in an NFC NDEF
 * message. The message has two records: a MIME record holding the JSON and an Android application
 * record naming the package. The inner AsyncTask builds the message off the main thread and
 * registers it as the activity's push message once it is ready.
 */
package uk.co.braratra.android.library.util;

import android.annotation.SuppressLint;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.nio.charset.Charset;

import uk.co.braratra.android.library.SDIApplication;

public class SDIBeamUtil {
    @SuppressLint("NewApi")
    private static class CreateBeamMessageAsyncTask extends AsyncTask<Void, Void, NdefMessage> {

        /**
         * fragment, data and nfcAdapter must be set before execute(). The background step reads
         * data, and onPostExecute reads the other two.
         */
        private Fragment fragment;
        private Object data;
        private NfcAdapter nfcAdapter;

        @Override
        protected NdefMessage doInBackground(Void... voids) {
            return createBeamMessage(data);
        }

        @Override
        protected void onPostExecute(NdefMessage ndefMessage) {
            super.onPostExecute(ndefMessage);

            // The message is registered only if the fragment is still attached, its activity is
            // not finishing, and serialisation succeeded; a null message means createBeamMessage
            // failed.
            if (fragment.isAdded() && !fragment.getActivity().isFinishing() && ndefMessage != null) {
                nfcAdapter.setNdefPushMessage(ndefMessage, fragment.getActivity(), fragment.getActivity());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @SuppressLint("NewApi")
    public static NdefMessage createBeamMessage(Object o) {

        // Any exception from serialisation or message building is swallowed and turned into a null
        // return.
        try {
            String jsonData = SDIApplication.getObjectMapper().writeValueAsString(o);
            NdefMessage ndefMessage = createNdefMessage(jsonData);

            return ndefMessage;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("NewApi")
    public static NdefMessage createNdefMessage(String payload) {
        // The JSON bytes use the platform default charset, while the MIME type is encoded as
        // US-ASCII. The application record tells a receiving Android device which package should
        // handle the message.
        NdefMessage msg = new NdefMessage(new NdefRecord[]{
                createNdefRecord("application/uk.co.braratra.android.playlistbeam",
                        payload.getBytes()),
                NdefRecord.createApplicationRecord("uk.co.braratra.android")
        });
        return msg;
    }

    @SuppressLint("NewApi")
    public static NdefRecord createNdefRecord(String mimeType, byte[] payload) {
        // The record has an empty id and uses the MIME-media TNF, so the mime type string is what
        // identifies the payload.
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeType.getBytes(Charset.forName("US-ASCII")), new byte[0], payload);
    }
}
