package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.InjectView;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.decorator.JSAInsetDecoration;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;
import uk.co.braratra.android.library.eo.server.job.SDIGetEditorialListJob;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;
import uk.co.braratra.android.library.util.SDIUiEditorialUtil;

/**
 * The shop home: one section per merchandising list, then per editorial list, the runtime config
 * names (a header with its view all button, then its releases as cards), requested one after
 * another. A release opens its page; a section's view all goes to the host.
 */
public class SDIShopHomeSectionedListFragment extends SDIBaseDaggerFragment
    implements SDIHomeSectionAdapter.OnViewAllClickListener, SDIShopReleaseCardAdapter.RowClickListener<SDIShopRelease>, SDISimpleFragmentPagerAdapter.FragmentTitle {

    /**
     * Interface providing an instance of {@link SDIShopHomeSectionedListFragment} the necessary navigation callbacks.
     */
    public interface FragmentListener {

        /**
         * Called when a fragment wants to navigate.
         * @param title the title.
         * @param json the json of the content.
         */
        public void onNavigate(String title, String json);

        /**
         * Called when a fragment wants to navigate.
         * @param title the title.
         * @param json the json of the content.
         * @param type the type of the content.
         */
        public void onNavigateWithTitle(String title, String json, String type);

        /**
         * Called when a Fragment wants to navigate to an {@link android.app.Activity}.
         * @param extras to pass to the next {@link android.app.Activity}.
         * @param title to pass to the next {@link android.app.Activity}.
         */
        public void onNavigateWithExtras(SDIShopReleaseActivity.ActivityExtras extras, String title);
    }

    /**
     * A section to be displayed with the
     * {@link SDIShopHomeSectionedListFragment}'s
     * {@link nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter}.
     */
    public interface Holder {

        /**
         * Gets the {@link SDIShopReleaseCardAdapter} of this section.
         * @return the card adapter of this section.
         */
        public SDIShopReleaseCardAdapter getCardAdapter();

        /**
         * Holds the {@link List} of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s for this card adapter.
         * @return the releases of this section.
         */
        public List<SDIShopRelease> getReleases();

        /**
         * Returns the {@link uk.co.braratra.android.library.config.SDIRuntimeConfig.SpanConfig} specific to this implementation of
         * a {@link uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment.Holder}.
         * @return as described.
         */
        public SDIRuntimeConfig.SpanConfig getSpanConfig();
    }

    /**
     * A class holding all of the relevant objects for an editorial section in the
     * {@link SDIShopHomeSectionedListFragment}.
     */
    static class EditorialHolder implements SDIShopHomeSectionedListFragment.Holder {

        /** The {@link SDIShopReleaseCardAdapter} for this section. */
        private SDIShopReleaseCardAdapter cardAdapter;

        /** The {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section. */
        private final SDIHomeSectionAdapter sectionAdapter;

        /** The {@link List} of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s for this section. */
        private final List<SDIShopRelease> releases;

        /** Represents the data displayed in the section. */
        private final SDIRuntimeConfig.DynamicEditorialInfo info;

        /**
         * Constructor.
         * @param info the {@link uk.co.braratra.android.library.config.SDIRuntimeConfig.DynamicEditorialInfo} to display.
         * @param sectionAdapter the {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section.
         * @param cardAdapter the {@link SDIShopReleaseCardAdapter} for this section.
         * @param releases the list of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s of this section.
         */
        private EditorialHolder(SDIRuntimeConfig.DynamicEditorialInfo info, SDIHomeSectionAdapter sectionAdapter, SDIShopReleaseCardAdapter cardAdapter, List<SDIShopRelease> releases) {
            // The arguments are stored by reference with no null checks. Changes made through the list
            // after construction show in getReleases().
            this.info            =  info;
            this.cardAdapter     =  cardAdapter;
            this.releases        =  releases;
            this.sectionAdapter  =  sectionAdapter;
        }

        /**
         * Gets the {@link SDIShopReleaseCardAdapter} of this section.
         * @return the {@link SDIShopReleaseCardAdapter} of this section.
         */
        @Override
        public SDIShopReleaseCardAdapter getCardAdapter() {
            // cardAdapter is not final, but nothing in this class reassigns it.
            return cardAdapter;
        }

        /**
         * Holds the {@link List} of {@link SDIShopRelease}s in this section.
         * @return the releases of this section.
         */
        @Override
        public List<SDIShopRelease> getReleases() {
            // This is the same list instance given to the constructor, not a copy.
            return releases;
        }

        /**
         * Hold the {@link SDIRuntimeConfig.DynamicEditorialInfo} instance that defines this {@link SDIShopRelease} block.
         * @return the {@link SDIRuntimeConfig.DynamicEditorialInfo} for this section.
         */
        public SDIRuntimeConfig.DynamicEditorialInfo getInfo() {
            return info;
        }

        /**
         * Holds the {@link SDIHomeSectionAdapter} of this section.
         * @return the {@link SDIHomeSectionAdapter}.
         */
        public SDIHomeSectionAdapter getSectionAdapter() {
            // Rows from this adapter get no inset from the fragment's inset lookup, while card rows
            // get the grid spacing.
            return sectionAdapter;
        }

        /**
         * Returns the {@link SDIRuntimeConfig.SpanConfig} from the {@link #info}.
         * @return as described.
         */
        @Override
        public SDIRuntimeConfig.SpanConfig getSpanConfig() {
            // The span config is read through info on every call, so a null info throws
            // NullPointerException here and not at construction.
            return info.getConfig();
        }
    }

    /**
     * A class holding all of the relevant objects for a merchandising section in the
     * {@link SDIShopHomeSectionedListFragment}.
     */
    static class MerchandisingHolder implements SDIShopHomeSectionedListFragment.Holder {

        /** The {@link SDIShopReleaseCardAdapter} for this section. */
        private SDIShopReleaseCardAdapter cardAdapter;

        /** The {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section. */
        private final SDIHomeSectionAdapter sectionAdapter;

        /** The {@link List} of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s for this section. */
        private final List<SDIShopRelease> releases;

        /** Represents the data displayed in the section. */
        private final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container;

        /**
         * Constructor.
         * @param container the {@link SDIRuntimeConfig.DynamicMerchandisingFragmentContainer} to display.
         * @param sectionAdapter the {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section.
         * @param cardAdapter the {@link SDIShopReleaseCardAdapter} for this section.
         * @param releases the list of {@link SDIShopRelease}s of this section.
         */
        private MerchandisingHolder(SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container, SDIHomeSectionAdapter sectionAdapter, SDIShopReleaseCardAdapter cardAdapter, List<SDIShopRelease> releases) {
            // The arguments are stored by reference with no null checks. Changes made through the list
            // after construction show in getReleases().
            this.container       =  container;
            this.cardAdapter     =  cardAdapter;
            this.releases        =  releases;
            this.sectionAdapter  =  sectionAdapter;
        }

        /**
         * Gets the {@link SDIShopReleaseCardAdapter} of this section.
         * @return the {@link SDIShopReleaseCardAdapter} of this section.
         */
        @Override
        public SDIShopReleaseCardAdapter getCardAdapter() {
            return cardAdapter;
        }

        /**
         * Holds the {@link List} of {@link SDIShopRelease}s for this container.
         * @return the {@link SDIShopRelease}s of this section.
         */
        @Override
        public List<SDIShopRelease> getReleases() {
            // This is the same list instance given to the constructor, not a copy.
            return releases;
        }

        /**
         * Holds the {@link SDIHomeSectionAdapter} of this section.
         * @return the {@link SDIHomeSectionAdapter}.
         */
        public SDIHomeSectionAdapter getSectionAdapter() {
            // Rows from this adapter get no inset from the fragment's inset lookup, while card rows
            // get the grid spacing.
            return sectionAdapter;
        }

        /**
         * Returns the {@link SDIRuntimeConfig.SpanConfig} from the {@link #container}.
         * @return as described.
         */
        @Override
        public SDIRuntimeConfig.SpanConfig getSpanConfig() {
            // The field is read directly on every call, so a null container throws
            // NullPointerException here.
            return container.spanConfig;
        }
    }

    /**
     * The {@link SDIShopHomeSectionedListFragment}'s adapter.
     */
    static class MergeAdapter extends JSAMergeRecyclerAdapter {

        /**
         * Constructor.
         * @param context the context.
         */
        private MergeAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This only delegates. Routing each position to its child adapter is done by
            // JSAMergeRecyclerAdapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Inject SDIAnalyticsUtil.AnalyticsTracker mAnalyticsTracker;
    @Inject SDIApplicationModel mModel;
    @Inject SDIRuntimeConfig mRuntimeConfig;
    @Inject SDIDataHub mDataHub;

    @InjectView(android.R.id.list) RecyclerView mRecyclerView;
    @InjectView(R.id.loading_layout) View mLoadingLayout;
    @InjectView(R.id.empty_release_list) View mErrorLayout;

    MergeAdapter mMergeAdapter;
    List<SDIRuntimeConfig.DynamicMerchandisingFragmentContainer> mContainers = new ArrayList<>();
    List<SDIRuntimeConfig.DynamicEditorialInfo> mEditorialInfos = new ArrayList<>();
    private final List<Holder> mHolders = new ArrayList<>();
    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private FragmentListener mListener;
    private boolean mLoading;

    //
    // sections

    /**
     * Asks for the index'th section (the editorial ones follow the merchandising ones); each answer
     * asks for the next.
     */
    void requestSection(final int index) {
        if (index >= mContainers.size()) {
            requestEditorialSection(index);
            return;
        }
        final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container = mContainers.get(index);
        if (index == 0) {
            mSubscriptions.add(mDataHub.getMerchandisingList(container.key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SDIJsonMerchandisingList>() {

                /**
                 * The outer fragment instance.
                 */
                final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void call(SDIJsonMerchandisingList merchandisingList) {
                    // The section is added and drawn before the next request starts, so the first section
                    // appears without waiting for the rest.
                    fragment.addMerchandisingSection(merchandisingList, container);
                    fragment.updateViews();

                    // Only the first request starts index 1. For any other index this handler starts nothing
                    // further.
                    if (index == 0) {
                        fragment.requestSection(1);
                    }
                }
            }, new Action1<Throwable>() {

                /**
                 * The outer fragment instance.
                 */
                final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

                @Override
                public void call(Throwable throwable) {

                    // Passing null still records a section for this container after a failure.
                    fragment.addMerchandisingSection(null, container);
                    fragment.updateViews();

                    // Even if request 0 fails, request 1 is started, so one failed section does not stop the
                    // others.
                    if (index == 0) {
                        fragment.requestSection(1);
                    }

                    // The trace is printed only in debug builds. Otherwise the throwable is dropped here.
                    if (SDIApplication.isDebugMode()) {
                        throwable.printStackTrace();
                    }
                }
            }));
        } else {
            mSubscriptions.add(mDataHub.getMerchandisingList(container.key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SDIJsonMerchandisingList>() {

                /**
                 * The outer fragment instance.
                 */
                final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void call(SDIJsonMerchandisingList merchandisingList) {

                    // The next request starts before this result is added, so it is already running while the
                    // views update. The bound stops the chain at the last section: with 3 containers and no
                    // editorial list, index 2 starts nothing.
                    if (index + 1 < fragment.mContainers.size() + fragment.mEditorialInfos.size()) {
                        fragment.requestSection(index + 1);
                    }

                    // The section is tied to the container captured when this request was made.
                    fragment.addMerchandisingSection(merchandisingList, container);
                    fragment.updateViews();
                }
            }, new Action1<Throwable>() {

                /**
                 * The outer fragment instance.
                 */
                final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void call(Throwable throwable) {

                    // The trace is printed only in debug builds.
                    if (SDIApplication.isDebugMode()) {
                        throwable.printStackTrace();
                    }

                    // A failure advances the chain just as a success does. With 4 containers, a failure at
                    // index 1 still requests 2, and that one goes on to 3.
                    if (index + 1 < fragment.mContainers.size() + fragment.mEditorialInfos.size()) {
                        fragment.requestSection(index + 1);
                    }

                    // A null list still records a section for the failed container before the views refresh.
                    fragment.addMerchandisingSection(null, container);
                    fragment.updateViews();
                }
            }));
        }
    }

    /**
     * Adds a section for a loaded list (none for a list that failed or holds nothing).
     */
    void addMerchandisingSection(final SDIJsonMerchandisingList merchandisingList, final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container) {
        mLoading = mContainers.indexOf(container) + 1 < mContainers.size() + mEditorialInfos.size();
        if (merchandisingList == null || JSAArrayUtil.isNullOrEmpty(merchandisingList.getItems()) || getActivity() == null) {
            return;
        }
        final List<SDIShopRelease> releases = new ArrayList<SDIShopRelease>(merchandisingList.getItems());
        final SDIHomeSectionAdapter sectionAdapter = new SDIHomeSectionAdapter(getActivity(), merchandisingList.getTitle(), "merchandising", 0, container.key, this);
        final SDIShopReleaseCardAdapter<SDIShopRelease> cardAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), releases, this, container.spanConfig);
        final MerchandisingHolder holder = new MerchandisingHolder(container, sectionAdapter, cardAdapter, releases);
        mHolders.add(holder);
        mMergeAdapter.addAdapter(sectionAdapter);
        mMergeAdapter.addAdapter(cardAdapter);
    }

    /**
     * Asks for the editorial list of the index'th section (counted after the merchandising ones);
     * its answer, or failure, asks for the next.
     */
    void requestEditorialSection(final int index) {
        if (index - mContainers.size() >= mEditorialInfos.size()) {
            return;
        }
        final SDIRuntimeConfig.DynamicEditorialInfo info = mEditorialInfos.get(index - mContainers.size());
        final Context context = getActivity().getApplicationContext();
        final String countryCode = mModel.getPreferencesModel().getCountryCode();
        mSubscriptions.add(Observable.fromCallable(new Callable<List<SDIEditorialRelease>>() {

                @Override
                public List<SDIEditorialRelease> call() throws Exception {
                    return SDIGetEditorialListJob.loadEditorialReleases(context, SDIApplication.getRequestQueue(), SDIApplication.getOAuthConsumerCredentials(), countryCode, info.getEditorialKey()).getReleases();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<List<SDIEditorialRelease>>() {

                @Override
                public void call(List<SDIEditorialRelease> editorialReleases) {
                    addEditorialSection(editorialReleases, info);
                    updateViews();
                    requestSection(index + 1);
                }
            }, new Action1<Throwable>() {

                @Override
                public void call(Throwable throwable) {
                    addEditorialSection(null, info);
                    updateViews();
                    requestSection(index + 1);
                }
            }));
    }

    /**
     * Adds a section for a loaded editorial list (none for a list that failed or holds nothing).
     */
    void addEditorialSection(final List<SDIEditorialRelease> editorialReleases, final SDIRuntimeConfig.DynamicEditorialInfo info) {
        mLoading = mEditorialInfos.indexOf(info) + 1 < mEditorialInfos.size();
        if (JSAArrayUtil.isNullOrEmpty(editorialReleases) || getActivity() == null) {
            return;
        }
        final List<SDIShopRelease> releases = new ArrayList<SDIShopRelease>(editorialReleases);
        final SDIHomeSectionAdapter sectionAdapter = new SDIHomeSectionAdapter(getActivity(), SDIUiEditorialUtil.getEditorialLabel(info.getEditorialKey(), false, getActivity()), "editorial", 0, info.getEditorialKey(), this);
        final SDIShopReleaseCardAdapter<SDIShopRelease> cardAdapter = new SDIShopReleaseCardAdapter<>(getActivity(), releases, this, info.getConfig());
        mHolders.add(new EditorialHolder(info, sectionAdapter, cardAdapter, releases));
        mMergeAdapter.addAdapter(sectionAdapter);
        mMergeAdapter.addAdapter(cardAdapter);
    }

    /**
     * Starts over: the sections are dropped and asked for again.
     */
    void resetSections() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
        mHolders.clear();
        mMergeAdapter.clear();
        mLoading = true;
        if (!mContainers.isEmpty() || !mEditorialInfos.isEmpty()) {
            requestSection(0);
        }
    }

    void showLoading() {
        mLoading = true;
        mLoadingLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the sections, the first one loading, or the error when none came.
     */
    void updateViews() {
        if (mRecyclerView == null) {
            return;
        }
        mMergeAdapter.notifyDataSetChanged();
        final boolean empty = mHolders.isEmpty();
        mLoadingLayout.setVisibility(empty && mLoading ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(empty && !mLoading ? View.VISIBLE : View.GONE);
    }

    //
    // OnViewAllClickListener, RowClickListener

    @Override
    public void onViewAllClick(final View view, final int position, final String contentType, final int viewAllType, final String title, final String viewAllParam) {
        if (mListener != null) {
            mListener.onNavigateWithTitle(title, viewAllParam, contentType);
        }
    }

    /**
     * A release card: its page opens, from the release itself (the shop lists' releases carry their
     * shop id as their id only, which the extras of onNavigateWithExtras would not carry).
     */
    private void onReleaseClick(final SDIShopRelease release) {
        SDIShopReleaseActivity.start(getActivity(), release, "Store home");
    }

    //
    // FragmentTitle

    @Override
    public String getTitle(final Context context) {
        return context.getString(R.string.shop_tab_home);
    }

    //
    // Fragment

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.shop_home_sectioned_list_fragment, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof FragmentListener) {
            mListener = (FragmentListener) getActivity();
        }

        final int spanCount = getResources().getInteger(R.integer.card_span_size_total);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        mMergeAdapter = new MergeAdapter(getActivity());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            /**
             * The outer fragment instance reference.
             */
            final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

            /**
             * {@inheritDoc}
             */
            @Override
            public int getSpanSize(int position) {

                // items whose adapter is not a span size adapter take a single span
                JSAMergeRecyclerAdapter.LocalAdapter adapterInfo = fragment.mMergeAdapter.getLocalAdapter(position);

                // The position is global across the merge adapter. getLocalAdapter maps it to the child
                // adapter and the index inside that adapter. Rows from any other adapter take exactly one
                // column.
                if (!(adapterInfo.adapter instanceof SDIRecyclerViewUtil.SpanSizeAdapter)) {
                    return 1;
                } else {
                    // The local position is passed, so 0 means the first item of that child adapter.
                    return ((SDIRecyclerViewUtil.SpanSizeAdapter) adapterInfo.adapter).getSpanSize(adapterInfo.localPosition);
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new JSAInsetDecoration(new JSAInsetDecoration.InsetLookup() {

            /**
             * The outer fragment.
             */
            final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

            /**
             * {@inheritDoc}
             */
            @Override
            public Rect getInsets(int position) {
                // Rows from a section adapter get null, which the class comment treats as no inset. Card
                // rows get the grid spacing.
                if (fragment.mMergeAdapter.getLocalAdapter(position).adapter instanceof SDIHomeSectionAdapter) {
                    return null;
                } else {
                    // getDimension returns pixels as a float, and the cast truncates, so 7.5 becomes 7.
                    int insetPx = (int) fragment.getResources().getDimension(R.dimen.shop_home_grid_spacing);
                    return new Rect(insetPx, insetPx, insetPx, insetPx);
                }
            }
        }));
        mRecyclerView.setAdapter(mMergeAdapter);
        mRecyclerView.addOnItemTouchListener(new SDIRecyclerItemClickListener(getActivity(), mRecyclerView, new SDIRecyclerItemClickListener.OnItemClickListener() {

            @Override
            public boolean onItemClick(final View view, final int position) {
                final JSAMergeRecyclerAdapter.LocalAdapter localAdapter = mMergeAdapter.getLocalAdapter(position);
                if (!(localAdapter.adapter instanceof SDIShopReleaseCardAdapter)) {
                    return false;
                }
                onReleaseClick(((SDIShopReleaseCardAdapter) localAdapter.adapter).getItem(localAdapter.localPosition));
                return true;
            }

            @Override
            public boolean onItemLongClick(final View view, final int position) {
                return false;
            }
        }));
        mErrorLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * The outer fragment instance.
             */
            final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

            /**
             * {@inheritDoc}
             */
            @Override
            public void onClick(View view) {
                // Sections are cleared before updateViews, so the refresh does not redraw the old ones.
                // The loading view shows meanwhile.
                fragment.showLoading();
                fragment.resetSections();
                fragment.updateViews();
            }
        });

        // the sections the runtime config names; their titles are tracked as the screen's
        mContainers = new ArrayList<>(mRuntimeConfig.getMerchandisingContainers());
        mEditorialInfos = new ArrayList<>(mRuntimeConfig.getEditorialInfos());
        final List<String> editorialTitles = JSAArrayUtil.map(mEditorialInfos, new JSAArrayUtil.MapFunction<SDIRuntimeConfig.DynamicEditorialInfo, String>() {

            /** The outer fragment instance. */
            final SDIShopHomeSectionedListFragment fragment = SDIShopHomeSectionedListFragment.this;

            @Override
            public String map(SDIRuntimeConfig.DynamicEditorialInfo editorialInfo) {
                // The title is returned as is, so a null title maps to null with no fallback.
                return editorialInfo.getEditorialKey();
            }
        });
        mAnalyticsTracker.trackScreen("Store home " + editorialTitles);

        showLoading();
        resetSections();
        updateViews();
    }

    @Override
    public void onDestroyView() {
        for (Subscription subscription : mSubscriptions) {
            subscription.unsubscribe();
        }
        mSubscriptions.clear();
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
