package uk.co.braratra.android.library.ui.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.braratra.android.library.eo.application.util.SDIUiApplicationJobUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SignoutAsync extends SDIUiApplicationJobUtil.SignoutUserAsyncTask {

        SignoutAsync(final Context context, @Nullable final Long userId, @NonNull final String userName,
                final SDIBaseNavigationDrawerFragment fragment)
        {
            super(context, userId, userName);

			this.fragment = fragment;
        }

	final SDIBaseNavigationDrawerFragment fragment;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Set before the background work starts and cleared in handlePostExecute, so the
            // fragment can tell that a sign-out is in progress.
            fragment.mSigningOut = true;
        }

        /**
         * The flag is cleared before the fragment handles the signed-out user and refreshes its
         * user state.
         */
        protected void handlePostExecute(Boolean result)
        {
            super.onPostExecute(result);
            SDIAnalyticsUtil.trackSignOut(result);
            fragment.mSigningOut = false;
			fragment.handleSignedOutUser();
			fragment.refreshUserState();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // All completion work lives in handlePostExecute; this override only forwards to it.
            handlePostExecute(result);
        }
    }
