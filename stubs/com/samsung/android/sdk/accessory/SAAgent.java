// Stand-in for Samsung's accessory SDK com.samsung.android.sdk.accessory.SAAgent (not served): the
// service that finds watches (peer agents) and connects to them. The stand-in finds only the watches
// a test attaches (attachPeerAgent); connecting makes the agent's socket class (a top-level or inner
// class with a (String) constructor, or no-argument one) and joins it to the watch. Results come
// back on the main thread.
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class SAAgent extends Service {

    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1;
    public static final int FINDPEER_SERVICE_NOT_FOUND = 2;

    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1;
    public static final int CONNECTION_FAILURE_DEVICE_UNREACHABLE = 2;
    public static final int CONNECTION_FAILURE_PEERAGENT_REJECTED = 3;

    private static final List<SAPeerAgent> sPeerAgents = new ArrayList<SAPeerAgent>();

    private final String mName;
    private final Class<? extends SASocket> mSocketClass;
    private Handler mHandler;

    protected SAAgent(final String name, final Class<? extends SASocket> socketClass) {
        mName = name;
        mSocketClass = socketClass;
    }

    /**
     * A watch comes within reach (for tests: the stand-in finds no real watch).
     */
    public static void attachPeerAgent(final SAPeerAgent peerAgent) {
        synchronized (sPeerAgents) {
            if (!sPeerAgents.contains(peerAgent)) {
                sPeerAgents.add(peerAgent);
            }
        }
    }

    /**
     * The watch goes away; its connection, if any, is lost.
     */
    public static void detachPeerAgent(final SAPeerAgent peerAgent) {
        synchronized (sPeerAgents) {
            sPeerAgents.remove(peerAgent);
        }
        final SASocket socket = peerAgent.getSocket();
        if (socket != null) {
            socket.lose(SASocket.CONNECTION_LOST_DEVICE_DETACHED);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public String getName() {
        return mName;
    }

    /**
     * Looks for watches; the answer comes to onFindPeerAgentsResponse.
     */
    protected void findPeerAgents() {
        final SAPeerAgent[] peerAgents;
        synchronized (sPeerAgents) {
            peerAgents = sPeerAgents.toArray(new SAPeerAgent[sPeerAgents.size()]);
        }
        handler().post(new Runnable() {
            @Override
            public void run() {
                onFindPeerAgentsResponse(peerAgents.length > 0 ? peerAgents : null, peerAgents.length > 0 ? PEER_AGENT_FOUND : FINDPEER_DEVICE_NOT_CONNECTED);
            }
        });
    }

    /**
     * Asks the watch for a connection; the answer comes to onServiceConnectionResponse.
     */
    protected void requestServiceConnection(final SAPeerAgent peerAgent) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                connect(peerAgent);
            }
        });
    }

    /**
     * Accepts a connection the watch asked for; the result comes to onServiceConnectionResponse.
     */
    protected void acceptServiceConnectionRequest(final SAPeerAgent peerAgent) {
        requestServiceConnection(peerAgent);
    }

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result);

    protected void onServiceConnectionRequested(final SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
    }

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    private void connect(final SAPeerAgent peerAgent) {
        final boolean reachable;
        synchronized (sPeerAgents) {
            reachable = sPeerAgents.contains(peerAgent);
        }
        if (!reachable) {
            onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_DEVICE_UNREACHABLE);
            return;
        }
        final SASocket existing = peerAgent.getSocket();
        if (existing != null && existing.isConnected()) {
            onServiceConnectionResponse(peerAgent, existing, CONNECTION_ALREADY_EXIST);
            return;
        }
        final SASocket socket;
        try {
            socket = newSocket();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make socket " + mSocketClass.getName(), e);
        }
        socket.connect(peerAgent);
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
    }

    private SASocket newSocket() throws ReflectiveOperationException {
        final boolean inner = mSocketClass.getEnclosingClass() != null && !Modifier.isStatic(mSocketClass.getModifiers());
        for (final Constructor<?> constructor : mSocketClass.getDeclaredConstructors()) {
            final Class<?>[] types = constructor.getParameterTypes();
            constructor.setAccessible(true);
            if (inner && types.length == 1 && types[0].isInstance(this)) {
                return (SASocket) constructor.newInstance(this);
            }
            if (inner && types.length == 2 && types[0].isInstance(this) && types[1] == String.class) {
                return (SASocket) constructor.newInstance(this, mSocketClass.getName());
            }
            if (!inner && types.length == 0) {
                return (SASocket) constructor.newInstance();
            }
            if (!inner && types.length == 1 && types[0] == String.class) {
                return (SASocket) constructor.newInstance(mSocketClass.getName());
            }
        }
        throw new NoSuchMethodException("no usable constructor of " + mSocketClass.getName());
    }

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
