package uk.co.braratra.android.library.shop;

/**
 * Holds a basket purchase response together with an XML string.
 */
class SDIUiShopHelper$PurchaseBasketXmlResponse
{
  private SDIUiShopHelper$PurchaseBasketResponse response;
  private String xml;
}
