// Stand-in for Samsung's accessory SDK com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer
// (not served): sends files to a watch. The stand-in's watch (a test's SAPeerAgent) takes each file
// at once: the listener is told of full progress, then of completion (on the main thread).
package com.samsung.android.sdk.accessoryfiletransfer;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class SAFileTransfer {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_FILE_IO = 2;
    public static final int ERROR_PEER_AGENT_UNREACHABLE = 4;

    /**
     * Told how transfers go.
     */
    public interface EventListener {

        void onProgressChanged(int transactionId, int progress);

        void onTransferCompleted(int transactionId, String fileName, int errorCode);

        /**
         * The watch asks to send a file: accept or reject the transaction.
         */
        void onTransferRequested(int transactionId, String fileName);
    }

    private static final AtomicInteger sNextTransactionId = new AtomicInteger(1);

    private final EventListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SAFileTransfer(final SAAgent agent, final EventListener listener) {
        mListener = listener;
    }

    /**
     * Sends the file to the watch.
     *
     * @return The transfer's transaction id.
     */
    public int send(final SAPeerAgent peerAgent, final String path) {
        final int transactionId = sNextTransactionId.getAndIncrement();
        final File file = new File(path);
        final int errorCode = !file.isFile() ? ERROR_FILE_IO : peerAgent == null ? ERROR_PEER_AGENT_UNREACHABLE : ERROR_NONE;
        if (errorCode == ERROR_NONE) {
            peerAgent.receiveFile(path);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == ERROR_NONE) {
                    mListener.onProgressChanged(transactionId, 100);
                }
                mListener.onTransferCompleted(transactionId, file.getName(), errorCode);
            }
        });
        return transactionId;
    }

    /**
     * Refuses a transfer the watch asked for.
     */
    public void reject(final int transactionId) {
    }
}
