/*
 * Builds the music navigation drawer on top of the base drawer fragment. onCreateView inflates the
 * layout, binds the annotated views and fills the feedback text with the brand name.
 * loadNavDrawerItems builds the item list and passes it to the base class with a default
 * selection. createFooterView inflates a footer whose settings button reports ITEM_SETTINGS
 * through the shared callbacks.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment;

public class SDIMusicNavigationDrawer extends SDIBaseNavigationDrawerFragment
{
  @InjectView(R.id.feedback_textview) TextView mFeedbackTextView;
  
  @NonNull
  protected ViewGroup createFooterView()
  {
    // Passing mListView with attachToRoot false gives the footer layout params from the list
    // without adding it, so the caller decides where it goes.
    final ViewGroup footer = (ViewGroup) LayoutInflater.from(getActivity())
        .inflate(R.layout.nav_drawer_footer_music, mListView, false);
    
    final TextView transactionButton = (TextView) footer.findViewById(R.id.settings_button);
    transactionButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // mCallbacks comes from the base class and must be set before the button is tapped.
        mCallbacks.onNavDrawerItemSelected(ITEM_SETTINGS);
      }
    });
    
    transactionButton.setTextColor(getResources().getColor(R.color.sdi_nav_drawer_color));
    
    return footer;
  }
  
  @Override
  protected void loadNavDrawerItems()
  {
    // Read once per load, so the wishlist entry only changes when the items are loaded again.
    final boolean shopInUse = SDIShopHelper.isShopEnabled();
    
    final List<NavDrawerItem> navItems = new ArrayList<NavDrawerItem>();
    
    // Entry order is display order: store (202), your music (200), wishlist (204) only when the
    // shop is enabled, then downloads (203).
    navItems.add(new NavDrawerItem(getString(R.string.store), R.drawable.ic_nav_store_normal, 202));
    navItems.add(new NavDrawerItem(getString(R.string.your_music), R.drawable.ic_nav_mymusic_normal, 200));
    if(shopInUse)
    {
      navItems.add(new NavDrawerItem(getString(R.string.your_wishlist), R.drawable.ic_nav_wishlist_normal, 204));
    }
    
    navItems.add(new NavDrawerItem(getString(R.string.downloads), R.drawable.ic_nav_downloads_normal, 203));
    
    
    //default selected
    final NavDrawerItem defaultSelectedItem = navItems.get(1);
    setNavDrawerItems(navItems, defaultSelectedItem);
  }
  
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.shop_navigation_drawer_fragment, container, false);
    // Must run before mFeedbackTextView is used below, or that field is still null.
    ButterKnife.inject(this, view);
    
    
    final String feedbackText = getString(R.string.help_improve_7digital);
    final String brandName = getString(uk.co.braratra.android.library.R.string.app_brand);
    // The feedback string is a format pattern whose placeholder takes the brand name.
    mFeedbackTextView.setText(String.format(feedbackText, brandName));
    
    return view;
  }
  

  
  
}
