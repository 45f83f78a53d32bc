package uk.co.braratra.commons.eo.server.login.launcher;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;

import nz.co.jsalibrary.android.background.JSABackgroundJobLauncher;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.eo.server.login.SCMGetUserExistsJob;
import uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Runs the sign-in jobs. Each method runs its job in the calling thread, so call them off the main
 * thread.
 */
public class SCMServerLoginJobLauncher extends JSABackgroundJobLauncher {

//	Injected

    @Inject
    Provider<SCMServerEndpoints> mServerEndpoints;

    @Inject
    Serializer mSerializer;

    @Inject
    Provider<SCMServerUtil.OauthConsumer> mOauthConsumer;


//	Lifecycle

    public SCMServerLoginJobLauncher(final Context context) {
        super(context);
    }


//	Jobs

    /**
     * Signs a user in with the app's own OAuth consumer.
     */
    public SCMLoginUserJob.Result loginUser(final String emailAddress, final String password, final String shopId) {
        return executeJob(new SCMLoginUserJob(getContext()), SCMLoginUserJob.createArguments(emailAddress, password, new SCMLoginUserJob.LoginConfig() {

            @Override
            public String getShopId() {
                return shopId;
            }

            @Override
            public JSATuple<String, String> getOauthCredentials() {
                // This goes through the provider on every call, so the credentials are never held here.
                return mOauthConsumer.get().getCredentials();
            }

        }));
    }

    public SCMGetUserIdJob.Result getUserId(final SCMServerUtil.ServerAccessToken accessToken) {
        return executeJob(new SCMGetUserIdJob(getContext()), SCMGetUserIdJob.createArguments(accessToken));
    }

    public SCMGetUserExistsJob.Result getUserExists(final String emailAddress) {
        return executeJob(new SCMGetUserExistsJob(getContext()), SCMGetUserExistsJob.createArguments(emailAddress));
    }
}
