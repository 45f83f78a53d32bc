package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.ui.SDIShopEditorialListActivity;
import uk.co.braratra.android.library.ui.SDIShopGenreReleaseArtistListsActivity;

class ReleaseListMessagePushNotification extends SDIProcessPushNotificationJob.MessagePushNotification {

  private static final long serialVersionUID = 7277669198334115617L;
  private final String mEditorialKey;
  private final String mPageKey;
  private final String mGenreKey;

  /**
   * None of the three keys is required here. The editorial-or-page check only happens in open and
   * getKey.
   */
  private ReleaseListMessagePushNotification(final Intent intent) {
    super(intent);
    mEditorialKey = intent.getExtras().getString("editorial_key");
    mPageKey = intent.getExtras().getString("page_key");
    mGenreKey = intent.getExtras().getString("genre_key");
  }

  private Intent buildEditorialIntent(final Context context) {
    return SDIShopEditorialListActivity.createIntent(context, getEditorialKey(), getMessageTitle());
  }

  private Intent buildGenreIntent(final Context context) {

    // For an unknown genre id, the message title is shown as the genre name.
    final SDIGenre genre = SDIGenre.findBySdiId(getGenreKey());

    final String genreName;
    if (genre != null) {
      genreName = genre.getName();
    }
    else {
      genreName = getMessageTitle();
    }

    return SDIShopGenreReleaseArtistListsActivity.createIntent(context, genreName, getGenreKey());

  }

  private Intent buildPageIntent(final Context context) {

    // get start page
    String startPage = null;
    final String pageKey = getPageKey();
    // Only "top_albums", "top_tracks" and "new_releases" are accepted. Any other value, or null,
    // throws IllegalStateException when the notification is opened.
    if (pageKey != null) {

      if (pageKey.equals("top_albums")) {
        startPage = "top_albums";
      }
      else if (pageKey.equals("top_tracks")) {
        startPage = "top_tracks";
      }
      else if (pageKey.equals("new_releases")) {
        startPage = "extra_initial_page";
      }

      else {
        throw new IllegalStateException("unknown page key: " + pageKey);
      }

    }
    else {
      throw new IllegalStateException("page key cannot be null");
    }

    // build intent
    final Intent intent = SDIApplication.getIntentHelper().createShopIntent(context, false, null);
    // The chosen start page is passed to the shop screen in the "extra_initial_page" extra.
    intent.putExtra("extra_initial_page", startPage);

    return intent;

  }

  @Override
  public SDIProcessPushNotificationJob.MessageType getMessageType() {
    return SDIProcessPushNotificationJob.MessageType.RELEASE_LIST_MESSAGE;
  }

  @Override
  public void open(final Context context) {

    super.open(context);

    // build intent
    final Intent intent;
    // The editorial key wins over the page key. The page key "genre" routes by the genre key, and
    // other page keys go to a shop page.
    if (mEditorialKey != null) {
      intent = buildEditorialIntent(context);
    }
    else if (mPageKey != null) {

      if (mPageKey.equals("genre")) {
        intent = buildGenreIntent(context);
      }
      else {
        intent = buildPageIntent(context);
      }

    }
    else {
      throw new IllegalArgumentException("both editorial and page keys cannot be null");
    }

    // launch intent
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

  }

  public String getEditorialKey() {
    return mEditorialKey;
  }

  @Override
  public String getKey() {
    // Follows the same order as open, so the analytics key matches the screen shown. For example,
    // page key "genre" with genre key "rock" gives "rock", and the genre key may be null.
    if (mEditorialKey != null) {
      return mEditorialKey;
    }
    else if (mPageKey != null) {

      if (mPageKey.equals("genre")) {
        return mGenreKey;
      }

      return mPageKey;

    }
    else {
      throw new IllegalArgumentException("both editorial and page keys cannot be null");
    }
  }

  public String getPageKey() {
    return mPageKey;
  }

  public String getGenreKey() {
    return mGenreKey;
  }

}
