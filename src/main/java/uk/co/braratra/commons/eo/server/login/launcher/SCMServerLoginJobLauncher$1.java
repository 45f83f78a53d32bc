package uk.co.braratra.commons.eo.server.login.launcher;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;

/**
 * Login config that returns the shop id from its own field and the credentials from the launcher.
 */
class SCMServerLoginJobLauncher$1 implements SCMLoginUserJob.LoginConfig {

    SCMServerLoginJobLauncher launcher;

    String shopId;

    @Override
    public String getShopId() {
        return this.shopId;
    }

    @Override
    public JSATuple<String, String> getOauthCredentials() {
        // This goes through the provider on every call, so the credentials are never held here.
        return this.launcher.mOauthConsumer.get().getCredentials();
    }

}
