package uk.co.braratra.android.library.ui.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ActionProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.daggerdrawer.compat.app.JDDAppCompatActivity;
import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;

import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.ui.SDISnackable;
import uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIUiShareUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;
import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.custom.SDIPlayerBarFragment;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIActivityUtil;
import uk.co.braratra.android.library.util.SDITintHelper;

/**
 * Base of the app's activities: sets the layout a subclass names, its toolbar and the tint helper,
 * the application wide options menu with the cast button, the sliding player panel (player bar and
 * full player) and the offline label, and counts the activity in {@link SDIActivityManager}.
 */
public abstract class SDIBaseActivity extends JDDAppCompatActivity implements SDIGlobalActivity, SDIPlayerBarFragment.PlayerBarCallback, SDIMusicPlayerFragment.ContextMenuFragmentListener {

	/**
	 * The choices of the player's overflow menu (SDIMusicPlayerFragment.ContextMenuDialogFragment).
	 */
	public static final int MENU_ITEM_ADD_TO_WISHLIST = 0;
	public static final int MENU_ITEM_SHARE = 1;

	@Inject
	protected SDIApplicationModel mModel;
	@Inject
	MediaRouteSelector mMediaRouteSelector;

	@Optional @InjectView(R.id.player_fragment)
	View mPlayerView;
	@Optional @InjectView(R.id.playerbar_layout)
	View mPlayerBarLayout;
	@Optional @InjectView(R.id.playerbar_fragment)
	View mPlayerBarView;
	@Optional @InjectView(R.id.offline_textview)
	TextView mOfflineTextView;

	SlidingUpPanelLayout mSlidingUpPanelLayout;

	/**
	 * The panel state the panel is put back into when the activity resumes.
	 */
	SlidingUpPanelLayout.PanelState panelStateToResume = SlidingUpPanelLayout.PanelState.COLLAPSED;

	/**
	 * Set on the first slide event of a drag, when the action bar colours are captured.
	 */
	boolean wasPausedByTouch;
	int oldColor;
	float oldAlpha;

	SDITintHelper actionBarUtil;
	final ChromeCastScalingUtil chromeCastScalingUtil = new ChromeCastScalingUtil();

	/**
	 * The layout set as this activity's content view.
	 */
	@LayoutRes
	protected abstract int getContentLayoutId();

	/**
	 * The toolbar set as the support action bar, or null; by default the view with id toolbar.
	 */
	public Toolbar getToolbar() {
		return (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	public SDITintHelper getTintHelper() {
		return actionBarUtil;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean isPlayerBarSupported() {
		return mPlayerBarView != null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getContentLayoutId());
		ButterKnife.inject(this);

		final Toolbar toolbar = getToolbar();
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		actionBarUtil = new SDITintHelper(this, toolbar);

		mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.player_sliding_layout);
		if (mSlidingUpPanelLayout != null) {
			mSlidingUpPanelLayout.addPanelSlideListener(new PlayerPanelSlideListener());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDIActivityManager.onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final boolean hasPlayableItem = mModel.getPlayerModel().getCurrentItem() != null;

		if (mSlidingUpPanelLayout != null) {
			// Without an item there is nothing to show in the panel; otherwise the player opens as
			// it was left open, else the bar shows (also when the panel was hidden for want of an item).
			mSlidingUpPanelLayout.setPanelState(!hasPlayableItem ? SlidingUpPanelLayout.PanelState.HIDDEN
					: panelStateToResume == SlidingUpPanelLayout.PanelState.EXPANDED ? panelStateToResume : SlidingUpPanelLayout.PanelState.COLLAPSED);
			mSlidingUpPanelLayout.setTouchEnabled(hasPlayableItem);
		}

		if (mOfflineTextView != null) {
			mOfflineTextView.setVisibility(mModel.isOnline() ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		SDIActivityManager.onActivityStopped(this);
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// A screen that inflated its own search (store or music) before calling up keeps it; the
		// application wide options are added otherwise.
		if (menu.findItem(R.id.search) == null) {
			SDIActivityUtil.inflateMenu(mModel, this, menu);
		}

		final MenuItem castMenuItem = menu.findItem(R.id.media_route_menu_item);
		if (castMenuItem != null) {
			final ActionProvider actionProvider = MenuItemCompat.getActionProvider(castMenuItem);
			if (actionProvider instanceof MediaRouteActionProvider) {
				((MediaRouteActionProvider) actionProvider).setRouteSelector(mMediaRouteSelector);
			}
			chromeCastScalingUtil.setView(castMenuItem.getActionView());

			// The cast showcase is offered once, after the menu is laid out.
			if (castMenuItem.isVisible() && castMenuItem.getActionView() != null && !mModel.getPreferencesModel().isCastShowcaseShown()) {
				castMenuItem.getActionView().post(new Runnable() {
					public void run() {
						showCastShowcase(castMenuItem);
					}
				});
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		SDIActivityUtil.prepareOptionsMenu(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (SDIActivityUtil.handleOptionsItem(this, mModel, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// An open player panel closes before the activity does.
		if (mSlidingUpPanelLayout != null && mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Opens the full player in the sliding panel.
	 */
	public void openPlayer() {
		if (mSlidingUpPanelLayout != null) {
			mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		}
	}

	/**
	 * The player's overflow menu: 0 adds the current item to the wishlist, 1 shares it.
	 */
	@Override
	public void onMenuItemSelected(final int menuId) {
		final SDIPlayableItem currentItem = mModel.getPlayerModel().getCurrentItem();
		if (currentItem == null) {
			return;
		}
		switch (menuId) {
			case MENU_ITEM_ADD_TO_WISHLIST:
				SDIDatabaseJobLauncher.AddProductsToWishlistIntentService.addProducts(this, currentItem);
				if (this instanceof SDISnackable && ((SDISnackable) this).getSnackbarContainer() != null) {
					SDIUiTrackUtil.showAddedToWishlistSnackbar(this, ((SDISnackable) this).getSnackbarContainer());
				}
				break;
			case MENU_ITEM_SHARE:
				SDIUiShareUtil.sharePlayableItem(this, currentItem);
				break;
			default:
				break;
		}
	}

	/**
	 * A tap on the player bar opens the player.
	 */
	@Override
	public void onPlayerBarTapped() {
		openPlayer();
	}

	/**
	 * Brings the options menu in step with the player panel.
	 */
	void updateActionBarState() {
		supportInvalidateOptionsMenu();
	}

	/**
	 * Shows a one-time showcase aimed at the action view of the given menu item.
	 */
	void showCastShowcase(final MenuItem menuItem) {
		// The shown flag is stored before the view is built, so the showcase is not offered
		// again even if building it fails.
		mModel.getPreferencesModel().setCastShowcaseShown(true);
		ShowcaseView showcaseView = new ShowcaseView.Builder(
				this).setTarget(new ViewTarget(menuItem.getActionView()))
				.setStyle(R.style.BrandShowcaseTheme)
				.setContentTitle(R.string.touch_to_cast_music_to_your_tv)
				.setShowcaseEventListener(new OnShowcaseEventListener() {
					public void onShowcaseViewHide(
							ShowcaseView showcaseView) {
					}

					public void onShowcaseViewDidHide(
							ShowcaseView showcaseView) {
					}

					public void onShowcaseViewShow(
							ShowcaseView showcaseView) {
					}

					public void onShowcaseViewTouchBlocked(android.view.MotionEvent motionEvent) {
					}
				}).build();

		// One margin for all four sides: 64dp in pixels for this activity's density. At
		// density 2.0 this is 128 px.
		final int dpSize = JSADimensionUtil.dipToPixels(64f, this);

		final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The showcase button sits at the bottom, centred horizontally, inset by that margin
		// on every side.
		lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lps.setMargins(dpSize, dpSize, dpSize, dpSize);
		showcaseView.setButtonPosition(lps);

		showcaseView.showButton();
		showcaseView.show();
	}

	/**
	 * Keeps the player views, action bar colour and alpha, cast icon scale and offline label in step
	 * with the sliding panel. It also records the panel state to restore on resume.
	 */
	class PlayerPanelSlideListener extends SlidingUpPanelLayout.SimplePanelSlideListener {

		@Override
		public void onPanelStateChanged(final View panel, final SlidingUpPanelLayout.PanelState previousState, final SlidingUpPanelLayout.PanelState newState) {
			if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
				onPanelCollapsed(panel);
			} else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
				onPanelExpanded(panel);
			} else if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
				onPanelHidden(panel);
			}
		}

		/**
		 * Clearing wasPausedByTouch means the next slide captures the action bar colours afresh.
		 */
		public void onPanelCollapsed(View panel) {
			mPlayerView.setVisibility(View.GONE);
			if (mOfflineTextView != null) {
				mOfflineTextView.setVisibility(mModel.isOnline() ? View.GONE : View.VISIBLE);
			}
			panelStateToResume = SlidingUpPanelLayout.PanelState.COLLAPSED;
			wasPausedByTouch = false;
		}

		@Override
		public void onPanelSlide(View panel, float slideOffset) {

			// Colour and alpha blending only run on Lollipop and later. Older devices go straight
			// to the scaling below.
			if (JSADeviceUtil.isLollipopOrLater()) {
				if (!wasPausedByTouch) { //change color only ONCE, on first touch
					wasPausedByTouch = true;
					// These are captured once per drag, so later slide events blend from the saved
					// values rather than from an already tinted bar.
					oldColor = actionBarUtil.getActionBarColorValue();
					oldAlpha = actionBarUtil.getActionBarAlpha();
				}

				final int startColor = oldColor;
				final int endColor = getResources().getColor(R.color.sdi_base_grey_dark);

				final int blendedColors = actionBarUtil.evaluateColor(startColor, endColor, slideOffset);
				actionBarUtil.setActionBarColorValue(blendedColors);
				final float alphaTarget = 0.5f;
				// Linear blend from the saved alpha towards 0.5. With oldAlpha 1.0 and slideOffset
				// 0.4, this gives 1.0*0.6 + 0.5*0.4 = 0.8.
				final float alphaEndValue = oldAlpha * (1 - slideOffset) + alphaTarget * (slideOffset);
				actionBarUtil.setActionBarAlpha(alphaEndValue);
			}

			// The cast icon scale and the offline label alpha shrink as the panel opens: offset 0
			// gives 1, and offset 1 gives 0.
			chromeCastScalingUtil.setScale(1 - slideOffset);

			updateActionBarState();

			mOfflineTextView.setAlpha(1 - slideOffset);

			// Any slide sets this resume state until a settled callback overwrites it.
			panelStateToResume = SlidingUpPanelLayout.PanelState.DRAGGING;

			// The bar and the full player are both shown while sliding, because the settled
			// callbacks may have hidden either one.
			if (mPlayerView.getVisibility() != View.VISIBLE
					|| mPlayerBarView.getVisibility() != View.VISIBLE) {
				if (mPlayerBarView.getVisibility() != View.VISIBLE) {
					mPlayerBarView.setVisibility(View.VISIBLE);
				}
				if (mPlayerView.getVisibility() != View.VISIBLE) {
					mPlayerView.setVisibility(View.VISIBLE);
				}
			}

			// Dragging by touch is allowed only while a playable item is present.
			mSlidingUpPanelLayout.setTouchEnabled(mModel.getPlayerModel().getCurrentItem() != null);
		}

		public void onPanelExpanded(View panel) {
			mPlayerBarView.setVisibility(View.GONE);
			mOfflineTextView.setVisibility(View.GONE);
			panelStateToResume = SlidingUpPanelLayout.PanelState.EXPANDED;
		}

		public void onPanelHidden(View panel) {
			panelStateToResume = SlidingUpPanelLayout.PanelState.HIDDEN;
			wasPausedByTouch = false;

			// Collapse happens only when an item is present and the model asks for it. The change
			// is posted so that it runs after this callback returns.
			final SDIPlayableItem item = mModel.getPlayerModel().getCurrentItem();
			final boolean collapse = mModel.shouldCollapsePlayer();
			final boolean allow = item != null && collapse;

			if (allow) {
				mSlidingUpPanelLayout.post(new Runnable() {
					@Override
					public void run() {
						mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					}
				});
			}
		}
	}

	/**
	 * Scales the cast button in the toolbar.
	 */
	static class ChromeCastScalingUtil {

		private View mView;

		void setView(final View view) {
			mView = view;
		}

		void setScale(final float scale) {
			if (mView != null) {
				mView.setScaleX(scale);
				mView.setScaleY(scale);
			}
		}
	}
}
