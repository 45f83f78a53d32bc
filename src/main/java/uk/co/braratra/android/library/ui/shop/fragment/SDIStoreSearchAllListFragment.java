/*
 * Lists every store search result of one type for a query, with both the type and the query
 * supplied by the host activity. In onActivityCreated it retains the instance and calls
 * performSearch with the host's query. createSearchObservables builds a single background job for
 * that type with a limit of 50. Each type callback replaces one shared results list, and
 * updateViews refreshes the adapter over that list.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.decorator.JSADividerDecoration;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Observable;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.search.SDIArtistSearchResult;
import uk.co.braratra.android.library.eo.search.SDIReleaseSearchResult;
import uk.co.braratra.android.library.eo.search.SDITrackSearchResult;
import uk.co.braratra.android.library.eo.server.job.SDISearchShopJob;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.ui.helper.adapter.SDIStoreSearchResultRecyclerAdapter;

public class SDIStoreSearchAllListFragment extends SDIBaseStoreSearchFragment
	implements JSAOnEventListener<JSAPropertyChangeEvent> {

	/**
	 * Used without a null check in onActivityCreated and on clicks, so the host must implement
	 * FragmentListener.
	 */
	private FragmentListener listener;
	/**
	 * Shared by all three result types; whichever callback runs last decides what the adapter
	 * shows.
	 */
	private List<SDISearchResult> results = new ArrayList<>();
	private SDIStoreSearchResultRecyclerAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof FragmentListener) {
			listener = (FragmentListener) activity;
		}
	}

	public interface FragmentListener {
		String getSearchQuery();
		SDISearchResult.SearchResultType getResultType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = inflater.inflate(R.layout.search_all_list_fragment, container, false);

		ButterKnife.inject(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// Keeps this fragment instance across configuration changes, although performSearch still
		// runs again each time the activity is recreated.
		setRetainInstance(true);

		performSearch(listener.getSearchQuery());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTracker.trackScreen("Search results");

		adapter = new SDIStoreSearchResultRecyclerAdapter(getActivity(), results, "QUERY_TYPE_STORE", this);
		adapter.setOnListItemClickListener(new JSACustomArrayRecyclerAdapter.OnListItemClickListener() {
			@Override
			public void onListItemClick(View view, int position) {
				// The position is used directly because this adapter is the only one set on the
				// list.
				SDISearchResult searchResult = adapter.getItem(position);

				// The cast follows the host's requested type, not the item's own type, so it
				// relies on the job returning only that type.
				switch (listener.getResultType()) {
					case ARTIST:
						openArtist((SDIArtistSearchResult) searchResult);
						break;
					case TRACK:
						openTrack((SDITrackSearchResult) searchResult);
						break;
					case RELEASE:
						openRelease((SDIReleaseSearchResult) searchResult);
						break;
				}

			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.addItemDecoration(new JSADividerDecoration(getActivity(), 1));
		mRecyclerView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();

		mModel.addListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		mModel.removeListener(this);
	}

	/**
	 * Does not refresh the adapter; the list is only redrawn when updateViews runs.
	 */
	protected void clearResults() {
		results.clear();
	}

	@Override
	protected void onTrackResults(int offset, List<SDITrackSearchResult> items) {
		// Replaces the list and ignores the offset, so this screen shows no "view all" control.
		clearResults();
		results.addAll(items);
	}

	@Override
	protected void onReleaseResults(int offset, List<SDIReleaseSearchResult> items) {
		clearResults();
		results.addAll(items);
	}

	@Override
	protected void onArtistResults(int offset, List<SDIArtistSearchResult> items) {
		clearResults();
		results.addAll(items);
	}

	protected void updateViews() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(JSAPropertyChangeEvent event) {
	}

	protected Observable<SDISearchShopJob.Result> createSearchObservables(String query) {
		// Asks for up to 50 results of the host's single type instead of four of each.
		Bundle bundle = SDISearchShopJob.createBundle(listener.getResultType(), query, 50);

		return JRXBackgroundJobObservable.create(
				getActivity(),
				new SDISearchShopJob(getActivity()),
				new JRXBackgroundJobObservable.BundleOnExecute(bundle))
			.subscribeOn(Schedulers.computation())
			.doOnSubscribe(new Action0() {
				@Override
				public void call() {
				}
			})
			.doOnCompleted(new Action0() {
				@Override
				public void call() {
				}
			});
	}
}
