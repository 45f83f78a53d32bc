/*
 * Runs a store search screen. A SearchView added to the toolbar pushes each edit into a
 * PublishSubject, which is debounced by 400 ms and delivered on the main thread, where the
 * previous search job is cancelled and performSearch starts a new one. createSearchObservables
 * merges three background jobs for tracks, artists and releases, asking for four of each. The
 * per-type result callbacks refill three lists that back three section adapters, and updateViews
 * rebuilds one merged adapter from the non-empty sections. onViewCreated must run before
 * onActivityCreated, because it creates the searchView that onActivityCreated configures.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAKeyboardUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.search.SDIArtistSearchResult;
import uk.co.braratra.android.library.eo.search.SDIReleaseSearchResult;
import uk.co.braratra.android.library.eo.search.SDITrackSearchResult;
import uk.co.braratra.android.library.eo.server.job.SDISearchShopJob;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.search.SDISearchSuggestionProviderImpl;
import uk.co.braratra.android.library.ui.helper.adapter.SDIStoreSearchResultRecyclerAdapter;
import uk.co.braratra.android.library.ui.shop.SDIShopSearchViewAllListActivity;
import uk.co.braratra.android.library.ui.widget.SectionHeaderViewHolder;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDISearchUtil;

public class SDIShopSearchFragment extends SDIBaseStoreSearchFragment
	implements
		SearchView.OnQueryTextListener,
		SearchView.OnSuggestionListener,
		JSAOnEventListener<JSAPropertyChangeEvent>,
		SDIBaseStoreSearchFragment.SearchDividerDecorator.DecoratorCallback
{
	/**
	 * Set only when the host activity implements FragmentListener, yet onActivityCreated calls it
	 * without a null check, so the host has to implement it.
	 */
	private FragmentListener listener;

	@InjectView(R.id.toolbar)
	Toolbar mToolbar;

	/**
	 * Built in code in onViewCreated rather than inflated, so it is null before that callback and
	 * after a new view is created it is a fresh instance.
	 */
	SearchView searchView;

	private List<SDIArtistSearchResult> artists = new ArrayList<>();
	/**
	 * Holds the offset passed with the latest artist results; updateViews shows the "all artists"
	 * button only when this is greater than the number of artists held.
	 */
	private int artistOffset = 0;
	private SDIStoreSearchResultRecyclerAdapter artistAdapter;

	private List<SDITrackSearchResult> tracks = new ArrayList<>();
	private int trackOffset = 0;
	private SDIStoreSearchResultRecyclerAdapter trackAdapter;

	private List<SDIReleaseSearchResult> releases = new ArrayList<>();
	private int releaseOffset = 0;
	private SDIStoreSearchResultRecyclerAdapter releaseAdapter;

	/**
	 * Created lazily and kept across resubscriptions, so every query path feeds the same subject.
	 */
	private PublishSubject<String> querySubject;
	/**
	 * Replaced on every text change and submit; unsubscribing it also drops any query still
	 * waiting out the debounce.
	 */
	private Subscription searchSubscription;

	/**
	 * The adapter actually set on the recycler view; it holds each header row followed by its
	 * section adapter, in the order updateViews adds them.
	 */
	private JSAMergeRecyclerAdapter mergeAdapter;

	private SectionHeaderViewHolder trackHeader;
	private SectionHeaderViewHolder artistHeader;
	private SectionHeaderViewHolder releaseHeader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof FragmentListener) {
			listener = (FragmentListener) activity;
		}
	}

	public interface FragmentListener {
		String getInitialQuery();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.store_search_fragment, container, false);

		ButterKnife.inject(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// Keeps the soft keyboard showing whenever this window has focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		// getSearchableInfo returns null when the activity declares no searchable configuration,
		// and in that case the view gets no suggestion setup.
		SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
		if (info != null) {
			searchView.setSearchableInfo(info);
		}

		// Passing false fills the box with the host's initial query without submitting it.
		if (!TextUtils.isEmpty(listener.getInitialQuery())) {
			searchView.setQuery(listener.getInitialQuery(), false);
		}

		SDISearchUtil.styleSearchView(searchView, this, this);

		// Only creates a subject when none exists, so a subject from setQuery is reused.
		if (querySubject == null) {
			querySubject = PublishSubject.create();
		}

		subscribeToQueries();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Uses the toolbar's context so the search view picks up the toolbar's theme.
		searchView = new SearchView(mToolbar.getContext());
		searchView.setQueryHint(getSearchHint());
		mToolbar.addView(searchView);
		mToolbar.setTitle("");

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// Each header is inflated against the recycler view for layout params but not attached,
		// because the merge adapter adds it as a row later.
		trackHeader = new SectionHeaderViewHolder(inflater.inflate(R.layout.general_section_header_row, mRecyclerView, false));
		artistHeader = new SectionHeaderViewHolder(inflater.inflate(R.layout.general_section_header_row, mRecyclerView, false));
		releaseHeader = new SectionHeaderViewHolder(inflater.inflate(R.layout.general_section_header_row, mRecyclerView, false));

		mTracker.trackScreen("Search results");

		mergeAdapter = new JSAMergeRecyclerAdapter(getActivity());

		// artist adapter set up
		{
			// Each section adapter wraps its own list field directly, so clear and addAll on that
			// list change what the adapter shows; all three share itemClickListener.
			artistAdapter = new SDIStoreSearchResultRecyclerAdapter(getActivity(), artists, "QUERY_TYPE_STORE", this);
			artistAdapter.setOnListItemClickListener(itemClickListener);

			bindHeader(artistHeader, R.string.artists, R.string.search_header_all_artists, artistClickListener);
		}

		// track adapter set up
		{
			trackAdapter = new SDIStoreSearchResultRecyclerAdapter(getActivity(), tracks, "QUERY_TYPE_STORE", this);
			trackAdapter.setOnListItemClickListener(itemClickListener);

			bindHeader(trackHeader, R.string.tracks, R.string.search_header_all_tracks, trackClickListener);
		}

		// release adapter set up
		{
			releaseAdapter = new SDIStoreSearchResultRecyclerAdapter(getActivity(), releases, "QUERY_TYPE_STORE", this);
			releaseAdapter.setOnListItemClickListener(itemClickListener);

			bindHeader(releaseHeader, R.string.albums, R.string.search_header_all_albums, releaseClickListener);
		}

		mRecyclerView.setAdapter(mergeAdapter);
		mRecyclerView.addItemDecoration(new SDIBaseStoreSearchFragment.SearchDividerDecorator(getActivity(), this));
	}

	/**
	 * Sets the section title, the label of its "view all" button and what that button does.
	 */
	private void bindHeader(SectionHeaderViewHolder holder, @StringRes int titleResId, @StringRes int ctaResId, View.OnClickListener clickListener) {
		holder.getTitleView().setText(titleResId);
		holder.getButton().setText(ctaResId);
		holder.getButton().setOnClickListener(clickListener);
	}

	private View.OnClickListener artistClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Uses the search view's current text, which may differ from the last query actually
			// searched.
			SDIShopSearchViewAllListActivity.start(getActivity(), searchView.getQuery().toString(), SDISearchResult.SearchResultType.ARTIST);
		}
	};

	private View.OnClickListener trackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SDIShopSearchViewAllListActivity.start(getActivity(), searchView.getQuery().toString(), SDISearchResult.SearchResultType.TRACK);
		}
	};

	private View.OnClickListener releaseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SDIShopSearchViewAllListActivity.start(getActivity(), searchView.getQuery().toString(), SDISearchResult.SearchResultType.RELEASE);
		}
	};

	private JSACustomArrayRecyclerAdapter.OnListItemClickListener itemClickListener = new JSACustomArrayRecyclerAdapter.OnListItemClickListener() {
		@Override
		public void onListItemClick(View view, int position) {
			// The position is treated as an index into mergeAdapter, and getLocalAdapter maps it
			// back to the section adapter that owns the row and to the row's index inside that
			// adapter.
			JSAMergeRecyclerAdapter.LocalAdapter localAdapter = mergeAdapter.getLocalAdapter(position);

			if (localAdapter.adapter instanceof SDIStoreSearchResultRecyclerAdapter) {
				SDISearchResult sdiSearchResult = ((SDIStoreSearchResultRecyclerAdapter) localAdapter.adapter).getItem(localAdapter.localPosition);

				// The result's own type decides which concrete class it is cast to and which
				// screen opens.
				switch (sdiSearchResult.getResultType()) {
					case ARTIST:
						openArtist((SDIArtistSearchResult) sdiSearchResult);
						break;
					case TRACK:
						openTrack((SDITrackSearchResult) sdiSearchResult);
						break;
					case RELEASE:
						openRelease((SDIReleaseSearchResult) sdiSearchResult);
						break;
				}
			}
		}
	};

	@SuppressLint("StringFormatInvalid")
	private String getSearchHint() {
		// Fills the search_brand format string with the app_brand name to make the query hint.
		return String.format(
			getString(R.string.search_brand),
			getString(uk.co.braratra.android.library.R.string.app_brand)
		);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Listens to model events only between onStart and onStop; onEvent ignores them.
		mModel.addListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		mModel.removeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Stops debounced queries from reaching the observer after the views it updates are gone.
		if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
			searchSubscription.unsubscribe();
		}
	}

	/**
	 * Clearing a section empties its list, resets its offset and refreshes its adapter; the merge
	 * adapter is not touched here.
	 */
	private void clearReleases() {
		releases.clear();
		releaseOffset = 0;
		releaseAdapter.notifyDataSetChanged();
	}

	private void clearTracks() {
		trackOffset = 0;
		tracks.clear();
		trackAdapter.notifyDataSetChanged();
	}

	private void clearArtists() {
		artistOffset = 0;
		artists.clear();
		artistAdapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(JSAPropertyChangeEvent event) {

	}

	/**
	 * onCompleted and onError do nothing, so a stream that ends stops delivering queries until
	 * subscribeToQueries runs again.
	 */
	private Observer<String> createSearchObserver() {
		return new Observer<String>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(String query) {
				onQuery(query);
			}

			public void onQuery(String query) {
				// Cancels the running search job first so results for an older query cannot arrive
				// after this one starts.
				if (searchJobSubscription != null && !searchJobSubscription.isUnsubscribed()) {
					searchJobSubscription.unsubscribe();
				}

				performSearch(query);
			}


		};
	}

	private void subscribeToQueries() {
		// debounce emits only after 400 ms without a newer value; typing "a", "ab", "abc" quickly
		// causes one search for "abc", and the observer runs on the main thread because it touches
		// views.
		searchSubscription = querySubject
				.debounce(400, TimeUnit.MILLISECONDS, Schedulers.computation())
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(createSearchObserver());
	}

	private void unsubscribeQueries() {
		// Cancelling here also discards a query still inside the debounce window.
		if (searchSubscription != null) {
			searchSubscription.unsubscribe();
		}
	}

	@Override
	protected Observable<SDISearchShopJob.Result> createSearchObservables(String query) {
		// All three jobs run at once and merge passes on each Result as it arrives, in no fixed
		// order; with Rx merge the first error ends the combined stream.
		return Observable.merge(
			createSearchObservable(SDISearchResult.SearchResultType.TRACK, query, 4),
		    createSearchObservable(SDISearchResult.SearchResultType.ARTIST, query, 4),
		    createSearchObservable(SDISearchResult.SearchResultType.RELEASE, query, 4)
		);
	}

	public Observable<SDISearchShopJob.Result> createSearchObservable(
		final SDISearchResult.SearchResultType type,
		String query,
		int limit
	) {
		// The bundle carries the result type, query and limit that the job reads when it executes.
		Bundle bundle = SDISearchShopJob.createBundle(type, query, limit);

		// The job runs on the computation scheduler; the doOn hooks only log and leave items and
		// errors unchanged downstream.
		return JRXBackgroundJobObservable.create(
				getActivity(),
				new SDISearchShopJob(getActivity()),
				new JRXBackgroundJobObservable.BundleOnExecute(bundle))
			.subscribeOn(Schedulers.computation())
			.doOnSubscribe(new Action0(){
				@Override
				public void call() {
					JSALogUtil.logMessage("Search job onSubscribe: " + type.name());
				}
			})
			.doOnCompleted(new Action0() {
				@Override
				public void call() {
					JSALogUtil.logMessage("Search job onComplete: " + type.name());
				}
			})
			.doOnError(new Action1<Throwable>(){
				@Override
				public void call(Throwable throwable) {
					JSALogUtil.logMessage("Search job onError: ");
					throwable.printStackTrace();
				}
			});
	}

	@Override
	protected void clearResults() {
		clearTracks();
		clearArtists();
		clearReleases();
		mergeAdapter.clear();
		mergeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onTrackResults(int offset, List<SDITrackSearchResult> items) {
		clearTracks();
		trackOffset = offset;
		tracks.addAll(items);
	}

	@Override
	protected void onReleaseResults(int offset, List<SDIReleaseSearchResult> items) {
		clearReleases();
		releaseOffset = offset;
		releases.addAll(items);
	}

	@Override
	protected void onArtistResults(int offset, List<SDIArtistSearchResult> items) {
		clearArtists();
		artistOffset = offset;
		artists.addAll(items);
	}

	@Override
	protected void updateViews() {
		// Rebuilds from scratch in a fixed order of releases, then artists, then tracks; a section
		// with an empty list gets neither header nor adapter.
		synchronized (this) {
			mergeAdapter.clear();
			mergeAdapter.notifyDataSetChanged();

			if (!JSAArrayUtil.isNullOrEmpty(releases)) {
				// With 4 releases held and offset 20 the button shows; with offset 4 it is hidden.
				releaseHeader.getButton().setVisibility(releaseOffset > releases.size() ? View.VISIBLE : View.GONE);
				mergeAdapter.addView(releaseHeader.itemView);
				mergeAdapter.addAdapter(releaseAdapter);
			}

			if (!JSAArrayUtil.isNullOrEmpty(artists)) {
				artistHeader.getButton().setVisibility(artistOffset > artists.size() ? View.VISIBLE : View.GONE);
				mergeAdapter.addView(artistHeader.itemView);
				mergeAdapter.addAdapter(artistAdapter);
			}

			if (!JSAArrayUtil.isNullOrEmpty(tracks)) {
				trackHeader.getButton().setVisibility(trackOffset > tracks.size() ? View.VISIBLE : View.GONE);
				mergeAdapter.addView(trackHeader.itemView);
				mergeAdapter.addAdapter(trackAdapter);
			}

			mergeAdapter.notifyDataSetChanged();

			// The count includes header rows, so it is zero only when no section was added.
			boolean empty = mergeAdapter.getItemCount() == 0;

			if (empty) {
				SDIAnalyticsUtil.trackEmptySearch(currentQuery);
			}

			// INVISIBLE keeps the list's layout space, while the empty view is removed from layout
			// when hidden.
			mRecyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
			mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		unsubscribeQueries();
		JSAKeyboardUtil.hideKeyboard(getActivity(), searchView);

		clearResults();
		subscribeToQueries();
		querySubject.onNext(s);

		saveRecentQuery3(getActivity(), s);

		// Removing focusability stops the view from taking focus again and reopening the keyboard.
		searchView.setFocusable(false);
		searchView.setFocusableInTouchMode(false);
		searchView.clearFocus();
		return false;
	}

	public boolean onSuggestionSelect(int position) {
		return false;
	}

	public boolean onSuggestionClick(int position) {
		// Looks up SearchView's own methods for building and launching a suggestion intent by name
		// and signature, so the suggestion is launched with an APP_DATA extra added.
		Method createIntentFromSuggestionMethod = JSAObjectUtil.findMethod(
			SearchView.class,
			"createIntentFromSuggestion",
			new Class[] {Cursor.class, int.class, String.class}
		);

		Method launchIntentMethod = JSAObjectUtil.findMethod(
			SearchView.class,
			"launchIntent",
			new Class[] {Intent.class}
		);

		// If either method cannot be found, returning false leaves the click to SearchView's
		// default handling.
		if (createIntentFromSuggestionMethod == null || launchIntentMethod == null) {
			return false;
		}

		Cursor cursor = searchView.getSuggestionsAdapter().getCursor();

		try {
			createIntentFromSuggestionMethod.setAccessible(true);
			launchIntentMethod.setAccessible(true);

			// Moves the suggestions cursor to the clicked row before building the intent from it.
			cursor.moveToPosition(position);
			Intent intent = (Intent) createIntentFromSuggestionMethod.invoke(searchView, cursor, 0, null);
			intent.putExtra(SearchManager.APP_DATA, new Bundle());
			launchIntentMethod.invoke(searchView, intent);

			return true;
		} catch (Exception e) {
			// On any reflection failure the fallback is again the default handling; the log
			// appears only in debug builds.
			if (SDIApplication.isDebugMode()) {
				JSALogUtil.logMessage(
						"SearchView#createIntentFromSuggestion() or SearchView#launchIntent() may have been renamed",
						new Class[]{getClass()});
			}

			return false;
		}
	}

	public boolean onQueryTextChange(String s) {
		unsubscribeQueries();
		subscribeToQueries();
		// Reads the text back from searchView instead of using s, then restarts the pipeline so
		// only this value is debounced; returning true marks the change as handled.
		querySubject.onNext(searchView.getQuery().toString());
		return true;
	}

	private void saveRecentQuery3(final Context context, final String suggestion) {
		// the recent query is saved on a background thread, off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				SDISearchSuggestionProviderImpl
					.createRecentSuggestions(context, mRuntimeConfig)
					.saveRecentQuery(suggestion, null);
			}
		}).start();
	}

	@Override
	public boolean shouldDecorate(int position) {
		// Header rows from the merge adapter get no divider; findViewHolderForAdapterPosition
		// returns null for a row not laid out, and null is not an instance, so such rows are
		// decorated.
		if (mRecyclerView.findViewHolderForAdapterPosition(position) instanceof JSAMergeRecyclerAdapter.ViewsViewHolder) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only when the text differs does it replace it, restart the query pipeline and drop focus;
	 * performSearch then runs directly every time, without the debounce, so searchView must
	 * already exist.
	 */
	public void setQuery(String query) {
		if (!searchView.getQuery().toString().equals(query)) {
			unsubscribeQueries();
			searchView.setQuery(query, false);

			if (querySubject == null) {
				querySubject = PublishSubject.create();
			}

			subscribeToQueries();
			searchView.setFocusable(false);
			searchView.setFocusableInTouchMode(false);
			searchView.clearFocus();
		}

		performSearch(query);
	}
}
