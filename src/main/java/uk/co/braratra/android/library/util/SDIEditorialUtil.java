/*
 * Turns an XML list response into SDIEditorialRelease objects. parseReleaseList cuts the text at
 * the XML prolog, checks the root status, finds the first listItems element and hands it to
 * parseListItems. parseListItems builds one release for each listItem child through parseListItem,
 * then parseReleaseElement, which sends price, artist and download children to
 * applyPurchasableInfo, parseArtist and parseDownloads. Each helper writes straight into the one
 * release object it is given, and the list type from the caller picks the release type.
 */
package uk.co.braratra.android.library.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import nz.co.jsalibrary.android.util.JSAObjectUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;

public class SDIEditorialUtil
{


  /**
   * Returns null when the text has no "<?xml", when the root status is not "ok" or when no
   * listItems element exists; otherwise it returns a list that may be empty. Parse errors from the
   * DOM builder propagate as exceptions.
   */
  public static List<SDIEditorialRelease> parseReleaseList(
      String        pXmlResponse,
      String        pListType
  ) throws Exception
  {
    if(-1 == pXmlResponse.indexOf("<?xml"))
      return(null);

    String lXmlResponse;
    DocumentBuilderFactory lDocBuilderFactory;
    DocumentBuilder lDocBuilder;
    Document lDocument;
    Element lRoot;
    NamedNodeMap lRootAttributes;
    Node lRootStatus;

    // Anything before the first "<?xml" is dropped, so a response such as "junk<?xml ...?><r
    // status=\"ok\"/>" parses from the prolog onwards. getBytes() encodes with the platform
    // default charset.
    lXmlResponse  = pXmlResponse.substring(pXmlResponse.indexOf("<?xml"));
    lDocBuilderFactory  = DocumentBuilderFactory.newInstance();
    lDocBuilder         = lDocBuilderFactory.newDocumentBuilder();
    lDocument           = lDocBuilder.parse(new ByteArrayInputStream(lXmlResponse.getBytes()));
    lRoot               = lDocument.getDocumentElement();
    lRootAttributes     = lRoot.getAttributes();

    // Check for success
    lRootStatus          = lRootAttributes.getNamedItem("status");
    // Only an exact, case-sensitive "ok" counts as success; any other status value yields null
    // rather than a partial list.
    if(false == lRootStatus.getNodeValue().equals("ok"))
      return(null);

    NodeList lListItems;

    // getElementsByTagName searches all descendants in document order, not just direct children of
    // the root.
    lListItems        = lRoot.getElementsByTagName("listItems");
    if(lListItems != null && lListItems.getLength() > 0)
    {
      Node lItemsNode;


      for(int i = 0 ; i < lListItems.getLength() ; ++i)
      {
        lItemsNode = lListItems.item(i);

        // Returns on the first matching element, so any later listItems elements are ignored.
        if(lItemsNode.getNodeType() == Node.ELEMENT_NODE && lItemsNode.getNodeName().equals("listItems"))
          return(parseListItems(lItemsNode, pListType));
      }
    }

    return(null);
  }



  /**
   * Only direct listItem children are read; text nodes such as whitespace between elements are
   * skipped by the element-type check.
   */
  private static List<SDIEditorialRelease> parseListItems(
      Node   pItemsNode,
      String pListType
  ) throws Exception
  {
    List<SDIEditorialRelease> lList;

    lList       = new ArrayList<SDIEditorialRelease>();
    {
      NodeList lItems;

      lItems    = pItemsNode.getChildNodes();
      for(int i = 0 ; i < lItems.getLength() ; ++i)
      {
        Node lNode;
        SDIEditorialRelease lItem;

        lNode      = lItems.item(i);
        if(lNode.getNodeType() == Node.ELEMENT_NODE && lNode.getNodeName().equals("listItem"))
        {
          lItem     = parseListItem(lNode, pListType);
          // A release whose getTotalSize() is -1 is left out, so the returned list can be shorter
          // than the number of listItem elements.
          if(lItem != null && -1 != lItem.getTotalSize())
            lList.add(lItem);
        }
      }
    }

    return(lList);
  }


  /**
   * Null releases are ignored here, so callers need not check before passing one in.
   */
  public static void applyPurchasableInfo(Node pNode, SDIEditorialRelease pRelease)
  {
    if(pRelease != null)
      SDIPurchasableItem.Helper.applyPurchasableInfo(pNode, pRelease);
  }


  /**
   * Always returns a new release, never null; fields with no matching child element keep whatever
   * defaults SDIEditorialRelease gives them.
   */
  private static SDIEditorialRelease parseListItem(
      Node   pItemNode,
      String pListType
  ) throws Exception
  {
    SDIEditorialRelease lRelease;

    lRelease  = new SDIEditorialRelease();
    // The id and the type are set only when the listItem has attributes at all. With attributes
    // but no id, "-1" is passed as the fallback and becomes id -1. A non-numeric id makes
    // Long.valueOf throw NumberFormatException.
    if(pItemNode.hasAttributes())
    {
      String lValue;

      lValue  = SDIXMLHelper.getAttributeValue(pItemNode, "id", "-1");
      lRelease.setId(Long.valueOf(lValue));

      lRelease.setType(SDIShopItem.typeFromChartName(pListType));
    }

    {
      Node      lReleaseNode;
      NodeList  lNodes;

      // Every release child is parsed into the same object, so if several are present, later
      // values overwrite earlier ones.
      lNodes    = pItemNode.getChildNodes();
      for(int i = 0 ; i < lNodes.getLength() ; ++i)
      {
        lReleaseNode = lNodes.item(i);
        if(lReleaseNode.getNodeType() == Node.ELEMENT_NODE && lReleaseNode.getNodeName().equals("release"))
          parseReleaseElement(lReleaseNode, lRelease);
      }
    }

    return(lRelease);
  }



  /**
   * Dispatches on each child element's name; unknown names are ignored. Price goes to
   * applyPurchasableInfo, artist to parseArtist, url and releaseDate are stored as plain text, and
   * download replaces the release's packages.
   */
  private static void parseReleaseElement(
      Node             pReleaseNode,
      SDIEditorialRelease pRelease
  ) throws Exception
  {
    {
      NodeList lNodes;

      lNodes    = pReleaseNode.getChildNodes();
      for(int i = 0 ; i < lNodes.getLength() ; ++i)
      {
        Node    lNode;
        Element lElement;

        lNode   = lNodes.item(i);
        if(lNode.getNodeType() != Node.ELEMENT_NODE)
          continue;

        lElement  = (Element)lNode;

        if(lElement.getNodeName().equals("title"))
          pRelease.setTitle(SDIXMLHelper.getElementText(lElement, "title"));
        else if(lElement.getNodeName().equals("version"))
        {
          String lValue;

          lValue  = SDIXMLHelper.getElementText(lElement, "version");
          // An empty version string is stored as null, so callers can test for a missing version
          // with a null check alone.
          if (JSAObjectUtil.areEqual(lValue,""))
            lValue = null;
          pRelease.setVersion(lValue);
        }
        else if(lElement.getNodeName().equals("image"))
        {
          String lImage;

          lImage  = SDIXMLHelper.getElementText(lElement, "image");
          // With a cover size of 240 the image URL is switched to a larger variant by text
          // replacement, for example "cover_50.jpg" becomes "cover_100.jpg"; at other sizes the
          // URL is kept unchanged.
          if(SDICoverHelper.getCoverSize() == 240)
            lImage  = lImage.replace("_50.", "_100.");

          pRelease.setImageUrl(lImage);
        }
        else if(lElement.getNodeName().equals("price"))
          applyPurchasableInfo(lElement, pRelease);
        else if(lElement.getNodeName().equals("artist"))
          parseArtist(lNode, pRelease);
        else if(lElement.getNodeName().equals("releaseDate"))
          pRelease.setReleaseDate(SDIXMLHelper.getElementText(lElement, "releaseDate"));
        else if(lElement.getNodeName().equals("url"))
          pRelease.setUrl(SDIXMLHelper.getElementText(lElement, lElement.getNodeName()));
        else if(lElement.getNodeName().equals("download"))
        {
          parseDownloads(lElement, pRelease);
        }
      }
    }
    return;
  }


  /**
   * Fills the artist fields of the release: the id attribute, parsed like the listItem id with
   * "-1" as the fallback, plus the appearsAs text and the image URL. Other child elements are
   * ignored.
   */
  private static void parseArtist(
      Node               pArtistNode,
      SDIEditorialRelease   pRelease
  )
  {
    if(pArtistNode.hasAttributes())
    {
      String lValue;

      lValue  = SDIXMLHelper.getAttributeValue(pArtistNode, "id", "-1");
      pRelease.setArtistId(Long.valueOf(lValue));
    }
    {
      NodeList lNodes;

      lNodes    = pArtistNode.getChildNodes();
      for(int i = 0 ; i < lNodes.getLength() ; ++i)
      {
        Node lNode;
        Element lElement;

        lNode   = lNodes.item(i);

        if(lNode.getNodeType() != Node.ELEMENT_NODE)
          continue;

        lElement  = (Element)lNode;

        if(lElement.getNodeName().equals("appearsAs"))
          pRelease.setArtistAppearsAs(SDIXMLHelper.getElementText(lElement, "appearsAs"));
        else if(lElement.getNodeName().equals("image"))
        {
          String lImage;

          lImage  = SDIXMLHelper.getElementText(lElement, "image");
          // Same size rule as the release image: "_50." becomes "_100." only when the cover size
          // is 240.
          if(SDICoverHelper.getCoverSize() == 240)
            lImage  = lImage.replace("_50.", "_100.");

          pRelease.setArtistImageUrl(lImage);
        }
      }
    }
    return;
  }


  private static void parseDownloads(
      Node      pDownloadNode,
      SDIEditorialRelease pRelease
  ) throws Exception
  {
    // Only the packages of the parsed download are kept; any other data that SDIXmlUtil returns is
    // discarded.
    pRelease.setPackages(SDIXmlUtil.parseXmlDownload(pDownloadNode).getPackages());
  }


}
