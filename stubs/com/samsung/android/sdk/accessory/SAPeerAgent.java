// Stand-in for Samsung's accessory SDK com.samsung.android.sdk.accessory.SAPeerAgent (not served): the
// app on a watch. The stand-in's watches are made by tests: attach one with SAAgent.attachPeerAgent,
// then read what the phone sent it (getReceivedData, getReceivedFiles) and send the phone data
// (sendToPhone).
package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAgent {

    private final String mPeerId;
    private final String mAppName;
    private final int mMaxAllowedDataSize;
    private final List<byte[]> mReceivedData = new ArrayList<byte[]>();
    private final List<String> mReceivedFiles = new ArrayList<String>();
    private volatile SASocket mSocket;

    public SAPeerAgent(final String peerId, final String appName, final int maxAllowedDataSize) {
        mPeerId = peerId;
        mAppName = appName;
        mMaxAllowedDataSize = maxAllowedDataSize;
    }

    public String getPeerId() {
        return mPeerId;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * @return The most bytes one message to the watch may hold.
     */
    public int getMaxAllowedDataSize() {
        return mMaxAllowedDataSize;
    }

    /**
     * @return The messages the phone sent the watch, oldest first.
     */
    public synchronized List<byte[]> getReceivedData() {
        return new ArrayList<byte[]>(mReceivedData);
    }

    /**
     * @return The paths of the files the phone sent the watch, oldest first.
     */
    public synchronized List<String> getReceivedFiles() {
        return new ArrayList<String>(mReceivedFiles);
    }

    /**
     * Sends the phone a message from the watch on the channel (while connected).
     *
     * @return True when it was delivered.
     */
    public boolean sendToPhone(final int channelId, final byte[] data) {
        final SASocket socket = mSocket;
        if (socket == null || !socket.isConnected()) {
            return false;
        }
        socket.onReceive(channelId, data);
        return true;
    }

    synchronized void receive(final byte[] data) {
        mReceivedData.add(data.clone());
    }

    /**
     * The watch takes a file (SAFileTransfer calls this).
     */
    public synchronized void receiveFile(final String path) {
        mReceivedFiles.add(path);
    }

    void setSocket(final SASocket socket) {
        mSocket = socket;
    }

    SASocket getSocket() {
        return mSocket;
    }
}
