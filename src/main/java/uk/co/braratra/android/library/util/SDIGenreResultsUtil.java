/*
 * Parses tagged-result XML responses into shop items, in an artist form and a release form. Both
 * public entry points cut the text at the XML prolog, require a root status of "ok" and throw
 * IllegalStateException otherwise, then walk every taggedResults element and its taggedItem
 * children. parseTaggedItems gathers artist elements into SDIArtistShopItem objects through
 * parseTaggedArtists and parseArtistItem. parseTaggedReleases hands each release element to
 * SDIXmlUtil.parseRelease and converts the result with SDIReleaseShopItem.fromXmlRelease. Items
 * that come back null are dropped, so both methods return lists that may be empty but are never
 * null.
 */
package uk.co.braratra.android.library.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;

public class SDIGenreResultsUtil
{


  /**
   * Unlike a null-returning parser, this one reports a missing prolog or a non-"ok" status by
   * throwing, so callers must catch IllegalStateException as well as parser exceptions.
   */
  public static List<SDIShopItem> parseTaggedItems(String pXmlResponse) throws Exception
  {
    List<SDIShopItem> lItemList;

    lItemList     = new ArrayList<SDIShopItem>();

    // The check comes after the list is created, but the empty list is never returned on this
    // path; the exception ends the call.
    if(-1 == pXmlResponse.indexOf("<?xml"))
      throw(new IllegalStateException());

    String lXmlResponse;
    DocumentBuilderFactory lDocBuilderFactory;
    DocumentBuilder lDocBuilder;
    Document lDocument;
    Element lRoot;
    NamedNodeMap lRootAttributes;
    Node lRootStatus;

    // Text before the first "<?xml" is discarded before parsing, and the bytes use the platform
    // default charset.
    lXmlResponse  = pXmlResponse.substring(pXmlResponse.indexOf("<?xml"));
    lDocBuilderFactory  = DocumentBuilderFactory.newInstance();
    lDocBuilder         = lDocBuilderFactory.newDocumentBuilder();
    lDocument           = lDocBuilder.parse(new ByteArrayInputStream(lXmlResponse.getBytes()));
    lRoot               = lDocument.getDocumentElement();
    lRootAttributes     = lRoot.getAttributes();

    // Check for success
    lRootStatus          = lRootAttributes.getNamedItem("status");
    if(false == lRootStatus.getNodeValue().equals("ok"))
      throw(new IllegalStateException());

    NodeList lTaggedResults;


    lTaggedResults        = lRoot.getElementsByTagName("taggedResults");
    if(lTaggedResults != null && lTaggedResults.getLength() > 0)
    {
      Node lResultsNode;


      // Results from every taggedResults element are appended in document order, not just from the
      // first one found.
      for(int i = 0 ; i < lTaggedResults.getLength() ; ++i)
      {
        lResultsNode        = lTaggedResults.item(i);
        if(lResultsNode.getNodeType() == Node.ELEMENT_NODE && lResultsNode.getNodeName().equals("taggedResults"))
          lItemList.addAll(parseTaggedResults(lResultsNode));
      }
    }

    return(lItemList);
  }



  /**
   * Each taggedItem contributes only its artist children; other children of a taggedItem are not
   * read here.
   */
  private static List<SDIShopItem> parseTaggedResults(Node pResultsNode)
  {
    List<SDIShopItem> lList;

    lList       = new ArrayList<SDIShopItem>();
    {
      NodeList lItems;

      lItems    = pResultsNode.getChildNodes();
      for(int i = 0 ; i < lItems.getLength() ; ++i)
      {
        Node lNode;

        lNode      = lItems.item(i);
        if(lNode.getNodeType() == Node.ELEMENT_NODE && lNode.getNodeName().equals("taggedItem"))
          lList.addAll(parseTaggedArtists(lNode));
      }
    }

    return(lList);
  }


  /**
   * Same prolog and status handling as parseTaggedItems, but each taggedItem yields release items
   * instead of artists.
   */
  public static List<SDIReleaseShopItem> parseTaggedReleases(String pXmlResponse) throws Exception
  {
    List<SDIReleaseShopItem> lItemList;

    lItemList     = new ArrayList<SDIReleaseShopItem>();

    if(-1 == pXmlResponse.indexOf("<?xml"))
      throw(new IllegalStateException());

    String lXmlResponse;
    DocumentBuilderFactory lDocBuilderFactory;
    DocumentBuilder lDocBuilder;
    Document lDocument;
    Element lRoot;
    NamedNodeMap lRootAttributes;
    Node lRootStatus;

    lXmlResponse  = pXmlResponse.substring(pXmlResponse.indexOf("<?xml"));
    lDocBuilderFactory  = DocumentBuilderFactory.newInstance();
    lDocBuilder         = lDocBuilderFactory.newDocumentBuilder();
    lDocument           = lDocBuilder.parse(new ByteArrayInputStream(lXmlResponse.getBytes()));
    lRoot               = lDocument.getDocumentElement();
    lRootAttributes     = lRoot.getAttributes();

    // Check for success
    lRootStatus          = lRootAttributes.getNamedItem("status");
    if(false == lRootStatus.getNodeValue().equals("ok"))
      throw(new IllegalStateException());

    NodeList lTaggedResults;


    lTaggedResults        = lRoot.getElementsByTagName("taggedResults");
    if(lTaggedResults != null && lTaggedResults.getLength() > 0)
    {
      Node lResultsNode;


      for(int i = 0 ; i < lTaggedResults.getLength() ; ++i)
      {
        lResultsNode        = lTaggedResults.item(i);
        if(lResultsNode.getNodeType() == Node.ELEMENT_NODE && lResultsNode.getNodeName().equals("taggedResults"))
          lItemList.addAll(parseTaggedReleaseResults(lResultsNode));
      }
    }

    return(lItemList);
  }




  /**
   * Collects one item for each artist child that parseArtistItem accepts; artists it rejects by
   * returning null are skipped.
   */
  private static List<SDIShopItem> parseTaggedArtists(Node pTaggedItems)
  {
    List<SDIShopItem> lList;

    lList       = new ArrayList<SDIShopItem>();
    {
      NodeList lItems;

      lItems    = pTaggedItems.getChildNodes();
      for(int i = 0 ; i < lItems.getLength() ; ++i)
      {
        Node          lNode;
        SDIShopItem   lItem;

        lNode      = lItems.item(i);
        if(lNode.getNodeType() == Node.ELEMENT_NODE && lNode.getNodeName().equals("artist"))
        {
          lItem = parseArtistItem(lNode);
          if(lItem != null)
            lList.add(lItem);
        }
      }
    }

    return(lList);
  }


  /**
   * Builds an artist item with type 2 and reads its id, name and image. It returns null when
   * getId() is -1, which covers an id attribute missing from an element that has other attributes,
   * since "-1" is then passed as the fallback.
   */
  private static SDIShopItem parseArtistItem(Node pArtistNode)
  {
    SDIArtistShopItem lArtist;

    lArtist  = new SDIArtistShopItem();
    lArtist.setType(2);
    if(pArtistNode.hasAttributes())
    {
      String lValue;

      lValue  = SDIXMLHelper.getAttributeValue(pArtistNode, "id", "-1");
      // A non-numeric id attribute makes Long.valueOf throw NumberFormatException, which is not
      // caught here.
      lArtist.setId(Long.valueOf(lValue));
    }
    {
      NodeList lArtistNodes;


      lArtistNodes    = pArtistNode.getChildNodes();
      for(int i = 0 ; i < lArtistNodes.getLength() ; ++i)
      {
        Node    lArtistNode;
        Element lElement;

        lArtistNode   = lArtistNodes.item(i);
        if(lArtistNode.getNodeType() != Node.ELEMENT_NODE)
          continue;

        lElement  = (Element)lArtistNode;

        if(lArtistNode.getNodeName().equals("name"))
          lArtist.setName(SDIXMLHelper.getElementText(lElement, lArtistNode.getNodeName()));
        else if(lArtistNode.getNodeName().equals("image"))
        {
          String lImage;

          lImage  = SDIXMLHelper.getElementText(lElement, lArtistNode.getNodeName());
          // The image URL is rewritten by plain text replacement, for example "a_150.jpg" becomes
          // "a_125.jpg"; a URL without "_150." is kept as is.
          lImage  = lImage.replace("_150.", "_125.");

          lArtist.setImageUrl(lImage);
        }
      }
    }

    if(-1 != lArtist.getId())
      return(lArtist);

    return(null);
  }


  /**
   * Mirrors parseTaggedResults for releases, appending the releases of every taggedItem child in
   * order.
   */
  private static List<SDIReleaseShopItem> parseTaggedReleaseResults(Node pResultsNode) throws Exception
  {
    List<SDIReleaseShopItem> lList;

    lList       = new ArrayList<SDIReleaseShopItem>();
    {
      NodeList lItems;

      lItems    = pResultsNode.getChildNodes();
      for(int i = 0 ; i < lItems.getLength() ; ++i)
      {
        Node lNode;

        lNode      = lItems.item(i);
        if(lNode.getNodeType() == Node.ELEMENT_NODE && lNode.getNodeName().equals("taggedItem"))
          lList.addAll(parseTaggedItemReleases(lNode));
      }
    }

    return(lList);
  }


  private static List<SDIReleaseShopItem> parseTaggedItemReleases(Node pTaggedItemsNode) throws Exception
  {
    List<SDIReleaseShopItem>  lList;

    lList       = new ArrayList<SDIReleaseShopItem>();
    {
      NodeList lReleases;

      lReleases = pTaggedItemsNode.getChildNodes();
      for(int i = 0 ; i < lReleases.getLength() ; ++i)
      {
        Node  lNode;

        lNode   = lReleases.item(i);

        if(lNode.getNodeType() == Node.ELEMENT_NODE && lNode.getNodeName().equals("release"))
        {
          SDIReleaseShopItem lShopItem;

          // The second argument to fromXmlRelease is passed as 0; a null result from the
          // conversion is skipped below rather than added to the list.
          lShopItem = SDIReleaseShopItem.fromXmlRelease(SDIXmlUtil.parseRelease(lNode), 0);

          if(lShopItem != null)
            lList.add(lShopItem);
        }
      }
    }

    return(lList);
  }


}
