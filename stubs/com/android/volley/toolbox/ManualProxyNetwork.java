// Stand-in for the app's extension of Volley (not in served Volley 1.2.1):
// com.android.volley.toolbox.ManualProxyNetwork is a Network that hands requests to another Network,
// except a ManualRequest, which fetches its own response through that Network (e.g. one that first
// looks up where its image is).
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public class ManualProxyNetwork implements Network {

    /**
     * A request that fetches its own response.
     */
    public interface ManualRequest {

        /**
         * @return The request's response, fetched through the network.
         */
        NetworkResponse a(Network network) throws VolleyError;
    }

    private final Network mNetwork;

    public ManualProxyNetwork(final Network network) {
        mNetwork = network;
    }

    @Override
    public NetworkResponse performRequest(final Request<?> request) throws VolleyError {
        if (request instanceof ManualRequest) {
            return ((ManualRequest) request).a(mNetwork);
        }
        return mNetwork.performRequest(request);
    }
}
