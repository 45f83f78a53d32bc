// Stand-in for the support library's android.support.v7.app.MediaRouteActionProvider
// (mediarouter-v7, not served): the action provider of the cast menu item: its action view is a
// MediaRouteButton (made by onCreateMediaRouteButton) given the provider's route selector.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {

    private MediaRouteSelector mSelector;
    private MediaRouteButton mButton;

    public MediaRouteActionProvider(final Context context) {
        super(context);
    }

    public void setRouteSelector(final MediaRouteSelector selector) {
        mSelector = selector;
        if (mButton != null) {
            mButton.setRouteSelector(selector);
        }
    }

    /**
     * @return A new button for the action view; subclasses may make their own kind.
     */
    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public View onCreateActionView() {
        mButton = onCreateMediaRouteButton();
        if (mSelector != null) {
            mButton.setRouteSelector(mSelector);
        }
        return mButton;
    }
}
