package uk.co.braratra.commons;

import android.content.Context;

import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Provides the application Context, the server config (the app's API url, which the
 * braratra.server.url setting points at the server stand-in) and the OAuth consumer of the
 * stand-in's data file. Its adapter is SCMTestModule$$ModuleAdapter.
 */
public class SCMTestModule {

    private final Context mContext;

    public SCMTestModule(final Context context) {
        mContext = context;
    }

    Context provideApplicationContext() {
        return mContext;
    }

    SCMServerConfig provideServerConfig() {
        return new SCMServerConfig(SCMServerConfig.DEFAULT_API_URL);
    }

    SCMServerUtil.OauthConsumer provideOauthConsumer() {
        return new SCMServerUtil.OauthConsumer("braratra-app", "app-secret-1");
    }
}
