package uk.co.braratra.android.library.ui.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.ui.JDHDaggerSupportFragment;
import nz.co.jsalibrary.android.util.JSAObjectUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.application.util.SDIUiApplicationJobUtil;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * The navigation drawer: a list of {@link NavDrawerItem}s with a header for the signed-in user, a
 * footer that subclasses make and a feedback button. The hosting activity is told of choices
 * through {@link NavigationDrawerCallbacks}.
 */
public abstract class SDIBaseNavigationDrawerFragment extends JDHDaggerSupportFragment implements PopupMenu.OnMenuItemClickListener {

	/**
	 * The settings entry, reported like a list item when the footer's settings button is clicked.
	 */
	public static final NavDrawerItem ITEM_SETTINGS = new NavDrawerItem(null, 0, 201);

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	@InjectView(R.id.list_view)
	protected ListView mListView;
	@InjectView(R.id.feedback_layout)
	View mFeedbackButton;

	protected NavigationDrawerCallbacks mCallbacks;

	View mHeaderView;
	NavDrawerItem mSelectedItem;
	boolean isDrawerOpen;
	boolean mSigningOut;
	SignoutAsync mSignoutAsync;

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private ActionBarDrawerToggle mDrawerToggle;
	private NavAdapter mAdapter;

	/**
	 * The footer added below the list.
	 */
	@NonNull
	protected abstract ViewGroup createFooterView();

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement the callbacks.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupHeaderView();
		mListView.addFooterView(createFooterView(), null, false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * Null rows are ignored. The item is marked selected only when the callback accepts it,
			 * but the drawer closes either way.
			 */
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// Every list item must be a NavDrawerItem, or this cast throws.
				final NavDrawerItem item = (NavDrawerItem) mListView.getItemAtPosition(position);

				if (item == null) {
					return;
				}

				if (mCallbacks.onNavDrawerItemSelected(item)) {

					selectItem(item);
				}

				closeDrawer();
			}
		});

		mFeedbackButton.setOnClickListener(new View.OnClickListener() {
			/**
			 * The click is tracked before the view intent starts. The target URL comes from a string
			 * resource, and startActivity throws if no activity can handle it.
			 */
			public void onClick(final View v)
			{
				SDIAnalyticsUtil.trackFeedbackClicked();
				final String url = SCMServerConfig.resolveUrl(getString(R.string.feedback_url));
				final Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(i);
			}
		});

		loadNavDrawerItems();
		refreshUserState();
	}

	/**
	 * Adds the header with the user's name, or the sign in and create account buttons.
	 */
	protected void setupHeaderView() {
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.nav_drawer_header, mListView, false);

		mHeaderView.findViewById(R.id.user_name_textview).setOnClickListener(new View.OnClickListener() {
			/**
			 * The popup is anchored to the header view with right gravity. getActivity must be
			 * non-null, so the fragment has to be attached when clicked.
			 */
			public void onClick(final View v)
			{
				final PopupMenu popup = new PopupMenu(getActivity(), mHeaderView, Gravity.RIGHT);
				popup.inflate(R.menu.nav_drawer_header);
				popup.setOnMenuItemClickListener(SDIBaseNavigationDrawerFragment.this);
				popup.show();
			}
		});

		mHeaderView.findViewById(R.id.primary_button).setOnClickListener(new View.OnClickListener() {
			/**
			 * Forwards the click as is. mCallbacks must be set before any click arrives.
			 */
			public void onClick(final View v)
			{
				mCallbacks.onPrimaryButtonClicked();
			}
		});

		mHeaderView.findViewById(R.id.secondary_button).setOnClickListener(new View.OnClickListener() {
			/**
			 * Forwards the click as is. mCallbacks must be set before any click arrives.
			 */
			public void onClick(final View v)
			{
				mCallbacks.onSecondaryButtonClicked();
			}
		});

		mListView.addHeaderView(mHeaderView, null, false);
	}

	/**
	 * The shop's items: the store (selected), your music, the wishlist unless the config disables
	 * it, and downloads.
	 */
	protected void loadNavDrawerItems() {
		final List<NavDrawerItem> navItems = new ArrayList<NavDrawerItem>();

		navItems.add(new NavDrawerItem(getString(R.string.store), R.drawable.ic_nav_store_normal, 202));
		navItems.add(new NavDrawerItem(getString(R.string.your_music), R.drawable.ic_nav_mymusic_normal, 200));
		if (SDIShopHelper.isShopEnabled() && !mRuntimeConfig.isWishlistDisabled()) {
			navItems.add(new NavDrawerItem(getString(R.string.your_wishlist), R.drawable.ic_nav_wishlist_normal, 204));
		}
		navItems.add(new NavDrawerItem(getString(R.string.downloads), R.drawable.ic_nav_downloads_normal, 203));

		setNavDrawerItems(navItems, navItems.get(0));
	}

	/**
	 * Shows the given items; the selected item is kept if one is already chosen.
	 */
	protected void setNavDrawerItems(final List<NavDrawerItem> items, final NavDrawerItem defaultSelectedItem) {
		mAdapter = new NavAdapter(getActivity(), items, this);
		mListView.setAdapter(mAdapter);
		if (mSelectedItem == null) {
			selectItem(defaultSelectedItem);
		}
	}

	void selectItem(final NavDrawerItem item) {
		mSelectedItem = item;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if (mCallbacks != null) {
			mCallbacks.onSelectedNavDrawerItemChanged(item);
		}
	}

	/**
	 * Shows the signed-in user's name, or the sign in buttons when no user is signed in.
	 */
	void refreshUserState() {
		if (mHeaderView == null) {
			return;
		}

		final boolean loggedIn = !mSigningOut && mModel.getUser() != null && mModel.getUser().isLoggedIn();
		final TextView userNameTextView = (TextView) mHeaderView.findViewById(R.id.user_name_textview);

		userNameTextView.setText(loggedIn ? mModel.getUser().getUsername() : null);
		userNameTextView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		mHeaderView.findViewById(R.id.primary_button).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		mHeaderView.findViewById(R.id.secondary_button).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
	}

	/**
	 * After a sign out the items are loaded again, and the activity is told if it listens.
	 */
	void handleSignedOutUser() {
		if (!isAdded()) {
			return;
		}

		loadNavDrawerItems();

		if (getActivity() instanceof DrawerFragmentListener) {
			((DrawerFragmentListener) getActivity()).onNavigationDrawerChanged();
		}
	}

	@Override
	public boolean onMenuItemClick(final MenuItem item) {
		if (item.getItemId() == R.id.sign_out) {
			mSignoutAsync = new SignoutAsync(getActivity(), mModel.getUserId(-1L), mModel.getUserName(), this);
			closeDrawer();
			// The sign out starts once the drawer has closed.
			mListView.post(new Runnable() {
				@Override
				public void run()
				{
					mSignoutAsync.execute();
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Sets up the drawer.
	 *
	 * @param fragmentId   the id of this fragment's view in the activity's layout
	 * @param drawerLayout the drawer layout holding it
	 */
	public void setUp(final int fragmentId, final DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// The toolbar's home button shows the drawer toggle.
		final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

			@Override
			public void onDrawerClosed(final View drawerView)
			{
				super.onDrawerClosed(drawerView);
				// Callbacks can arrive after the fragment is detached, when getActivity would give
				// null. Only the toggle's own update runs then.
				if (!isAdded()) {
					return;
				}

				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(final View drawerView)
			{
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				// The first open is saved to settings only once. Later opens only refresh the menu.
				if (!isDrawerOpen) {
					isDrawerOpen = true;
					mModel.getPreferencesModel().setNavigationDrawerOpened(true);
				}

				getActivity().supportInvalidateOptionsMenu();
			}
		};

		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * The drawer's own menu replaces the activity's while the drawer is open.
	 */
	public boolean canShowOptionsMenu() {
		return isDrawerOpen();
	}

	public void closeDrawer() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A single notification that the navigation drawer changed. It carries no detail of what changed.
	 */
	public interface DrawerFragmentListener {
		public void onNavigationDrawerChanged();
	}

	public interface NavigationDrawerCallbacks {

		/**
		 * Returning true marks the item as selected in the drawer. The drawer closes whatever is
		 * returned.
		 */
		public boolean onNavDrawerItemSelected(@NonNull NavDrawerItem object);

		/**
		 * Receives null when no item is selected.
		 */
		public void onSelectedNavDrawerItemChanged(@Nullable final NavDrawerItem object);

		public void onPrimaryButtonClicked();

		public void onSecondaryButtonClicked();

	}

	/**
	 * A drawer entry: its title, icon and type. Entries of the same type are equal; type -1 marks a
	 * divider.
	 */
	public static class NavDrawerItem {

		private final String mTitle;
		private final int mIcon;
		private final int mType;

		public NavDrawerItem(final String title, final int icon, final int type) {
			mTitle = title;
			mIcon = icon;
			mType = type;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getIcon() {
			return mIcon;
		}

		public int getType() {
			return mType;
		}

		@Override
		public boolean equals(final Object object) {
			return object instanceof NavDrawerItem && ((NavDrawerItem) object).mType == mType;
		}

		@Override
		public int hashCode() {
			return mType;
		}
	}

	static class NavViewHolder extends JSACustomViewHolder {

		TextView itemTextView;
		ImageView mIconImageView;

		NavViewHolder(final View view) {
			super(view);
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Drawer list adapter with two view types. Items whose type is -1 are dividers, and all other
	 * items are normal rows.
	 */
	static class NavAdapter extends JSACustomArrayAdapter<NavDrawerItem, NavViewHolder> {

		public NavAdapter(final Context context,
						  final List<NavDrawerItem> drawerItems,
						  final SDIBaseNavigationDrawerFragment fragment) {
			// Layout order matters: index 0 is the row and index 1 is the divider, matching what
			// getItemViewType returns.
			super(NavViewHolder.class, context,
					new int[]{R.layout.nav_drawer_row, R.layout.nav_drawer_divider}, drawerItems);
			this.fragment = fragment;
		}

		final SDIBaseNavigationDrawerFragment fragment;
		/**
		 * Both colours are read once, when the adapter is built. The accent colour is resolved from a
		 * theme attribute of this context.
		 */
		private final int defaultColor = getContext().getResources().getColor(R.color.sdi_nav_drawer_color);
		private final int accentColor = getContext().getResources().getColor(JSAResourceUtil.resolveAttribute(getContext(), R.attr.sdi_navigation_drawer_accent)
				.resourceId);

		@Override
		protected void bindRow(final NavViewHolder holder, final NavDrawerItem object) {

			// type -1 marks a divider row
			if (object.getType() == -1) {
				return;
			}

			holder.itemTextView.setText(object.getTitle());

			final boolean isSelected = JSAObjectUtil.areEqual(object,
					fragment.mSelectedItem);

			holder.itemTextView.setTextColor(isSelected
					? accentColor
					: defaultColor);

			// An icon id of 0 or below leaves the image view as it is.
			if (object.getIcon() > 0) {
				holder.mIconImageView.setImageResource(object.getIcon());
			}

			// Unselected rows clear the filter, since reused row views may still carry the accent
			// tint.
			if (isSelected) {
				holder.mIconImageView.setColorFilter(accentColor);
			} else {
				holder.mIconImageView.clearColorFilter();
			}
		}

		@Override
		public int getItemViewType(final int position) {
			// Returns 1 for dividers and 0 otherwise. This must stay below getViewTypeCount and match
			// the layout array order.
			if (getItem(position).getType() == -1) {
				return 1;
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(final int position) {
			// Divider rows cannot be selected or clicked.
			return getItem(position).getType() != -1;
		}
	}

	static class SignoutAsync extends SDIUiApplicationJobUtil.SignoutUserAsyncTask {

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
}
