/*
 * Wraps the Google Analytics library behind two small interfaces, ITracker and
 * ICampaignTrackingReceiver, created through the factory methods. The static build methods turn
 * plain values into hit maps using HitBuilders, and a caller passes these maps to
 * ITracker.sendHit. SimpleTracker keeps its Tracker in a static field, so every instance shares
 * the tracker made by the most recent createTracker call.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public final class SDIGoogleAnalyticsUtil
{

  /**
   * onReceive2 mirrors a broadcast receiver's onReceive signature so the call can be forwarded
   * without subclassing the library receiver.
   */
  public interface ICampaignTrackingReceiver
  {
    void onReceive2(Context context, Intent intent);
  }


  /**
   * Abstraction over a single analytics tracker; the implementation returned by createTracker
   * skips each call while its tracker is null.
   */
  public interface ITracker
  {
    void trackScreen(String pName);

    void setTrackerField(@NonNull String pField, @Nullable String pValue);

    void sendHit(Map<String, String> pHitData);
  }


  /**
   * pLoadTime is the timing value, and pName goes into the timing variable field.
   */
  public static Map<String, String> buildTimingHit(String pCategory, Long pLoadTime, String pName, String pLabel)
  {
    return(new HitBuilders.TimingBuilder()
    .setCategory(pCategory)
    .setValue(pLoadTime)
    .setVariable(pName)
    .setLabel(pLabel)
    .build());
  }


  /**
   * Transaction hit for an order; the item hits built by buildItemHit link to it through the same
   * order id.
   */
  public static Map<String, String> buildTransactionHit(String pOrderId, String pStoreName, Double pTotal, Double pTax, Double pShipping, String pCurrencyCode)
  {
    return(new HitBuilders.TransactionBuilder()
    .setTransactionId(pOrderId)
    .setAffiliation(pStoreName)
    .setRevenue(pTotal)
    .setTax(pTax)
    .setShipping(pShipping)
    .setCurrencyCode(pCurrencyCode)
    .build());
  }


  public static Map<String, String> buildEventHit(String pCategory, String pAction, String pLabel, long pValue)
  {
    return(new HitBuilders.EventBuilder()
    .setCategory(pCategory)
    .setAction(pAction)
    .setValue(pValue)
    .setLabel(pLabel)
    .build());
  }


  public static Map<String, String> buildItemHit(String pOrderId, String pItemName, String pSku, String pCategory, Double pPrice, Long pQuantity, String pCurrencyCode)
  {
    return(new HitBuilders.ItemBuilder()
    .setTransactionId(pOrderId)
    .setName(pItemName)
    .setSku(pSku)
    .setCategory(pCategory)
    .setPrice(pPrice)
    .setQuantity(pQuantity)
    .setCurrencyCode(pCurrencyCode)
    .build());
  }


  /**
   * The tracker field is static, so constructing a second SimpleTracker replaces the Tracker used
   * by all earlier instances as well.
   */
  private static final class SimpleTracker
      implements ITracker
  {

    private static Tracker tracker;


    private SimpleTracker(Context pContext, String pTrackerId)
    {
      tracker = GoogleAnalytics.getInstance(pContext).newTracker(pTrackerId);
    }


    @Override
    public void trackScreen(String pName)
    {
      if (tracker == null) return;
      // Setting the screen name on the tracker also applies it to later hits sent through it, not
      // just to the app-view hit sent next.
      tracker.setScreenName(pName);
      tracker.send(new HitBuilders.AppViewBuilder().build());
    }


    @Override
    public void setTrackerField(@NonNull String pField, @Nullable String pValue)
    {
      if (tracker == null) return;
      tracker.set(pField, pValue);
    }


    @Override
    public void sendHit(Map<String, String> pHitData)
    {
      if (tracker == null) return;
      tracker.send(pHitData);
    }

  }


  private static final class SimpleCampaignTrackingReceiver
      implements ICampaignTrackingReceiver
  {

    @Override
    public void onReceive2(Context context, Intent intent)
    {
      // A new library receiver is created for each broadcast and handed the same context and
      // intent.
      new CampaignTrackingReceiver().onReceive(context, intent);
    }


  }


  public static ICampaignTrackingReceiver createCampaignTrackingReceiver()
  {
    return(new SimpleCampaignTrackingReceiver());
  }


  public static ITracker createTracker(Context pContext, String pTrackerId)
  {
    return(new SimpleTracker(pContext,pTrackerId));
  }


  /**
   * Produces the same app-view hit map that trackScreen sends, for callers that send it themselves
   * through sendHit.
   */
  public static Map<String, String> buildAppViewHit()
  {
    return(new HitBuilders.AppViewBuilder().build());
  }
}
