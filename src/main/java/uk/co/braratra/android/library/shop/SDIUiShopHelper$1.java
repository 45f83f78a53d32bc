package uk.co.braratra.android.library.shop;

import android.content.SharedPreferences;

/**
 * Saves the partner code with the time it was stored. apply() updates memory now and writes to
 * disk in the background.
 */
final class SDIUiShopHelper$1
  implements Runnable
{
  final SharedPreferences preferences;
  final String partnerCode;
  
  SDIUiShopHelper$1(SharedPreferences paramSharedPreferences, String paramString)
  {
    this.preferences = paramSharedPreferences;
    this.partnerCode = paramString;
  }
  
  public void run()
  {
    SharedPreferences.Editor localEditor = this.preferences.edit();
    localEditor.putString("SETTINGS_PARTNER_CODE", this.partnerCode);
    localEditor.putLong("SETTINGS_PARTNER_TIME", System.currentTimeMillis());
    localEditor.apply();
  }
}
