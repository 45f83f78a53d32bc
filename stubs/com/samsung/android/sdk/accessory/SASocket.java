// Stand-in for Samsung's accessory SDK com.samsung.android.sdk.accessory.SASocket (not served): the
// connection between the phone's agent and a watch (SAPeerAgent), over which messages go on channels.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {

    public static final int CONNECTION_LOST_UNKNOWN_REASON = 512;
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;
    public static final int CONNECTION_LOST_DEVICE_DETACHED = 521;

    private final String mName;
    private volatile SAPeerAgent mPeerAgent;

    protected SASocket(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * A message arrived from the watch on the channel.
     */
    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);

    public SAPeerAgent getConnectedPeerAgent() {
        return mPeerAgent;
    }

    public boolean isConnected() {
        return mPeerAgent != null;
    }

    /**
     * Sends the watch a message on the channel.
     *
     * @throws IOException When not connected.
     */
    public void send(final int channelId, final byte[] data) throws IOException {
        final SAPeerAgent peerAgent = mPeerAgent;
        if (peerAgent == null) {
            throw new IOException("socket not connected");
        }
        peerAgent.receive(data);
    }

    /**
     * Closes the connection (the socket is not told it was lost).
     */
    public void close() {
        final SAPeerAgent peerAgent = mPeerAgent;
        mPeerAgent = null;
        if (peerAgent != null && peerAgent.getSocket() == this) {
            peerAgent.setSocket(null);
        }
    }

    void connect(final SAPeerAgent peerAgent) {
        mPeerAgent = peerAgent;
        peerAgent.setSocket(this);
    }

    /**
     * The watch went away: the connection is closed and the socket told.
     */
    void lose(final int reason) {
        close();
        onServiceConnectionLost(reason);
    }
}
