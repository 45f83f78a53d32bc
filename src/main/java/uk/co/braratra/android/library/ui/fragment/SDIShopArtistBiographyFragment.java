/*
 * Shows one artist's biography on a page of the artist details screen, loads it in the background,
 * and keeps the page's scroll position in step with sibling pages. onActivityCreated reads the
 * artist id, subscribes to the activity's shared scroll-offset subject, and starts a load if none
 * has run. The inner task moves state through LOADING to LOADED or ERROR, and each step calls
 * refreshViews to redraw the loading, error, biography and licence views. While scrollLocked is
 * true, the fragment publishes its own scroll to the subject instead of following it. The instance
 * is retained, so a loaded biography survives recreation.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.widget.JSAObservableScrollView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIUiHelper;
import uk.co.braratra.android.library.eo.SDIArtistBiography;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseFragment;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

public class SDIShopArtistBiographyFragment extends SDIBaseFragment
        implements ViewPager.OnPageChangeListener, SDIUiHelper.ArtistDetailsFragment, SDISimpleFragmentPagerAdapter.FragmentTitle
{
    /**
     * Set once onActivityCreated can use the injected views. refreshViews and updateBiography do
     * nothing until then, so task callbacks that arrive earlier only change state.
     */
    private boolean viewReady;
    private SDIArtistBiography biography;
    /**
     * Holds the running load task and is cleared when that task finishes or is cancelled.
     */
    private GetArtistBiographiesAsyncTask biographiesTask;
    /**
     * Because the instance is retained, a later onActivityCreated sees LOADING, LOADED or ERROR
     * here and skips starting a second load.
     */
    private FragmentState state = FragmentState.UNINITIALISED;
    /**
     * Stays -1 until it is read from the arguments in onActivityCreated.
     */
    private long artistId = -1;
    private BehaviorSubject scrollSubject;
    private Subscription scrollSubscription;
    /**
     * When true, this fragment drives the shared scroll offset and ignores offsets pushed to it.
     * When false, it follows them.
     */
    private boolean scrollLocked = false;

    @InjectView(R.id.scrollview)
    JSAObservableScrollView mScrollView;

    @InjectView(R.id.bio_textview)
    TextView mBioTextView;

    @InjectView(R.id.license_textview)
    TextView mLicenseTextView;

    @InjectView(R.id.loading_layout)
    View mLoadingRelativeLayout;

    @InjectView(R.id.error_layout)
    LinearLayout mErrorLayout;

    @Override
    public String getTitle(Context context)
    {
        return context.getString(R.string.biography_caps);
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading)
    {
        scrollLocked = isLoading;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (SDIApplication.isDebugMode())
        {
            JSALogUtil.logMethodCall();
        }

        setRetainInstance(true);

        // Arguments are required, and a missing or empty bundle fails at once because there is no
        // artist to load.
        if (getArguments() == null || getArguments().isEmpty())
        {
            throw new IllegalArgumentException();
        }

        artistId = getArguments().getLong("extra_artist_sdi_id");

        // The active page starts locked, so it leads the shared scroll rather than following it.
        scrollLocked = ((SDIShopArtistDetailsActivity) getActivity()).isFragmentActive(this);

        mScrollView.setOnScrollChangedListener(scrollListener);

        // Each value pushed on this subject scrolls the view, and onDestroyView undoes the
        // subscription.
        scrollSubject = ((SDIShopArtistDetailsActivity) getActivity()).getScrollOffsetSubject();
        scrollSubscription = scrollSubject.subscribe(new Action1<Integer>()
        {
            @Override
            public void call(Integer integer)
            {
                scrollToOffset(integer);
            }
        });

        // Set before refreshViews so that the call draws the current state straight away.
        viewReady = true;
        refreshViews();

        // Only an uninitialised fragment starts a load. A retained instance in any other state has
        // already loaded, failed or is still loading.
        if (state == FragmentState.UNINITIALISED)
        {
            biographiesTask = new GetArtistBiographiesAsyncTask(getActivity(), artistId);
            biographiesTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.shop_artist_biography_fragment, container, false);
        // Binds the @InjectView fields to the inflated root, which onActivityCreated relies on
        // when it uses mScrollView.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops scroll offsets from reaching views that are being torn down, and the check skips
        // an already ended subscription.
        if( scrollSubscription != null && !scrollSubscription.isUnsubscribed())
        {
            scrollSubscription.unsubscribe();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        JSALogUtil.logMethodCall(SDIShopArtistBiographyFragment.class);
    }

    @Override
    public void onResume()
    {
       super.onResume();
       JSALogUtil.logMethodCall(SDIShopArtistBiographyFragment.class);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Selecting a page records an analytics event.
        trackViewAllClick();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    private void refreshViews()
    {
        if (isAdded() && viewReady)
        {
            mLoadingRelativeLayout.setVisibility(state == FragmentState.LOADING ? View.VISIBLE : View.GONE);
            updateErrorState();
            updateBiography();
            // Resets the scroll to the activity's header height, which has no effect while the
            // fragment is locked.
            scrollToOffset(((SDIShopArtistDetailsActivity) getActivity()).getHeaderHeight());
        }
    }

    private void scrollToOffset(int positionOffsetPixels)
    {
        // A locked fragment drives the offset itself, so following pushed values would fight its
        // own scrolling.
        if (scrollLocked)
        {
            return;
        }

        int mScrollYPos = positionOffsetPixels;
        // Offsets arrive negated from scrollListener as 0 - t, so -120 becomes 120 before the view
        // scrolls.
        if (mScrollYPos < -1)
        {
            mScrollYPos = mScrollYPos * -1;
        }
        mScrollView.scrollTo(0, mScrollYPos);
    }

    private void updateBiography()
    {
        if (isAdded() && viewReady)
        {
            // The biography text is HTML. With no biography, the view is cleared and hidden.
            mBioTextView.setText(biography == null ? null : Html.fromHtml(biography.getText()));
            mBioTextView.setVisibility(biography != null ? View.VISIBLE : View.GONE);

            StringBuilder licenceStringBuilder = new StringBuilder();
            if (biography != null)
            {
                // Both branches build a single link whose href comes from getUrl(). The
                // truncated case uses the source label followed by " :". The complete case uses
                // the read_more_at label followed by a space.
                if (biography.isTruncated())
                {
                    licenceStringBuilder.append("<a href=\"").append(biography.getUrl()).append("\">")
                            .append(getString(R.string.source))
                            .append(" :").append(biography.getSite()).append("</a>");
                }
                else
                {
                    licenceStringBuilder.append("<a href=\"").append(biography.getUrl()).append("\">")
                            .append(getString(R.string.read_more_at))
                            .append(" ").append(biography.getSite()).append("</a>");
                }
            }
            // Html.fromHtml turns the built anchor into a link span, and LinkMovementMethod makes
            // that link tappable.
            mLicenseTextView.setText((biography == null) ? null : Html.fromHtml(licenceStringBuilder.toString()));
            mLicenseTextView.setVisibility(biography != null ? View.VISIBLE : View.GONE);
            mLicenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void updateErrorState()
    {
        // A finished load with no biography shows the no-biography message. ERROR shows the
        // connectivity message and the retry button.
        boolean showEmpty = (state == FragmentState.LOADED && biography == null);
        boolean showError = (state == FragmentState.ERROR);

        mErrorLayout.setVisibility((showEmpty || showError) ? View.VISIBLE : View.GONE);
        final TextView errorText = ((TextView) mErrorLayout.findViewById(R.id.error_textview));
        errorText.setVisibility((showEmpty || showError) ? View.VISIBLE : View.GONE);
        errorText.setText((showError ? uk.co.braratra.android.library.R.string.connectivity_lost_try_again : R.string.unfortunately_we_dont_have_a_biography_for_this_artist_at_the_moment));

        final View retryButton = mErrorLayout.findViewById(R.id.retry_button);
        retryButton.setVisibility(showError ? View.VISIBLE : View.GONE);
        // Retry hides the error views and starts a new task, whose onPreExecute switches the state
        // to LOADING.
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mErrorLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                biographiesTask = new GetArtistBiographiesAsyncTask(getActivity(), artistId);
                biographiesTask.execute();
            }
        });
    }

    private void trackViewAllClick()
    {
        SDIApplication.getAnalyticsTracker().trackEvent("Store artist biography - view all");
    }

    /**
     * Publishes the negated vertical scroll only while locked, so only the leading page feeds the
     * shared offset. For example, t = 120 sends -120.
     */
    private JSAObservableScrollView.OnScrollChangedListener scrollListener = new JSAObservableScrollView.OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt)
        {
            if (scrollSubject != null && scrollLocked)
            {
                scrollSubject.onNext(0 - t);
            }
        }
    };

    private class GetArtistBiographiesAsyncTask extends SDIServerJobUtil.GetArtistBiographiesAsyncTask
    {
        public GetArtistBiographiesAsyncTask(Context context, long artistId)
        {
            super(context, artistId);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Marks LOADING before the work starts so that refreshViews shows the loading view.
            state = FragmentState.LOADING;
            refreshViews();
        }

        @Override
        protected void onPostExecute(List<SDIArtistBiography> result)
        {
            handleResult(result);
        }

        @Override
        protected void onCancelled(List<SDIArtistBiography> result)
        {
            // A cancelled load returns to UNINITIALISED without redrawing, so the next
            // onActivityCreated starts a new load.
            resetState(result);
        }

        protected void resetState(List<SDIArtistBiography> result)
        {
            biographiesTask = null;
            state = FragmentState.UNINITIALISED;
        }

        protected void handleResult(List<SDIArtistBiography> result)
        {
            // Lets the superclass handle the result before this fragment updates its state.
            super.onPostExecute(result);

            biographiesTask = null;
            biography = null;
            // A null result or a cancelled task counts as ERROR. An empty list counts as LOADED
            // with no biography, and only the first entry of a non-empty list is shown.
            state = isCancelled() || result == null ? FragmentState.ERROR : FragmentState.LOADED;
            if (isCancelled() || result == null)
            {
                refreshViews();
                return;
            }
            biography = !result.isEmpty() ? result.get(0) : null;
            refreshViews();
        }
    }

    /**
     * UNINITIALISED means no load has started yet or the last load was cancelled.
     */
    private enum FragmentState
    {
        UNINITIALISED,
        LOADING,
        LOADED,
        ERROR,
    }
}
