package uk.co.braratra.android.library.ui.fragment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;

/**
 * Utility helper methods for working with genres artist lists.
 */
public class SDIShopGenreArtistListFragmentUtil {

    /**
     * Take an XML formatted response of artists and turn them into a list of artists
     */
    public static List<SDIArtistShopItem> parseArtists ( final String response ) {
        // Text before the first "<?xml" is discarded. For example, "ab<?xml ...?><r/>" keeps
        // everything from "<?xml". Input with no declaration returns null. A null response throws,
        // because this runs outside the try.
        String xmlResponse = (response.indexOf("<?xml")!=-1) ? response.substring(response.indexOf("<?xml")) : null;

        if ( xmlResponse == null ) {
            return null;
        }

        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Refuse document type declarations so no external entities are resolved
                docBuilderFactory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
            } catch ( ParserConfigurationException e ) {
                // Not every parser supports this feature
            }
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

            Document xmlDoc = docBuilder.parse( new ByteArrayInputStream( xmlResponse.getBytes() ) );

            // Ensure the status attribute reports a valid response
            String status = xmlDoc.getDocumentElement().getAttributes().getNamedItem( "status" ).getNodeValue();
            // A missing status attribute throws inside the try and also returns null. Any value
            // other than exactly "ok" is rejected.
            if ( !status.equals( "ok" ) ) {
                return null;
            }

            // Get the taggedResults elements
            NodeList records = xmlDoc.getDocumentElement().getElementsByTagName( "taggedResults" );
            if ( (records == null) || (records.getLength() <= 0) ) {
                return null;
            }

            // Loop through all the top level elements until we find the taggedResults element
            Node tmpNode;
            Node taggedResultsNode = null;
            // getElementsByTagName searches all depths in document order, so this picks the first
            // taggedResults element found.
            for ( int i = 0; i < records.getLength(); i++ ) {
                tmpNode = records.item( i );

                if ( (tmpNode.getNodeType() == Node.ELEMENT_NODE) && (tmpNode.getNodeName().equals( "taggedResults" )) ) {
                    taggedResultsNode = tmpNode;
                    break;
                }
            }

            // Return if we didn't find the top level results record
            if ( taggedResultsNode == null ) {
                return null;
            }

            return parseTaggedResults( taggedResultsNode );

        } catch ( Exception e ) {
            return null;
        }
    }


    /**
     * Start parsing the XML at the taggedResult element. Loop through all child elements and return
     * all artists that were tagged with the given tag
     */
    private static List<SDIArtistShopItem> parseTaggedResults ( final Node taggedResultsNode ) {
        // Only direct taggedItem children are read, and the artists from all of them are merged in
        // order.
        List<SDIArtistShopItem> artists = new ArrayList<SDIArtistShopItem>();

        Node tmpNode;
        NodeList children = taggedResultsNode.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++ ) {
            tmpNode = children.item( i );

            if ( (tmpNode.getNodeType() == Node.ELEMENT_NODE) && (tmpNode.getNodeName().equals( "taggedItem" )) ) {
                artists.addAll( parseTaggedItem( tmpNode ) );
            }
        }

        return artists;
    }


    /**
     * Loop through all the child elements and return every artist element as an artist object.
     */
    private static List<SDIArtistShopItem> parseTaggedItem ( final Node taggedItemNode ) {
        // A taggedItem can hold several artists. Only direct artist children are read, and invalid
        // ones are dropped.
        List<SDIArtistShopItem> artists = new ArrayList<SDIArtistShopItem>();

        Node tmpNode;
        SDIArtistShopItem artist;
        NodeList children = taggedItemNode.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++ ) {
            tmpNode = children.item( i );

            if ( (tmpNode.getNodeType() == Node.ELEMENT_NODE) && (tmpNode.getNodeName().equals( "artist" )) ) {
                artist = parseArtist( tmpNode );

                if ( artist != null ) {
                    artists.add( artist );
                }
            }
        }

        return artists;
    }


    /**
     * Parse an artist block of xml and convert it into an artist object
     */
    private static SDIArtistShopItem parseArtist ( final Node artistNode ) {
        Node tmpNode;
        SDIArtistShopItem artist = new SDIArtistShopItem();

        // Extract the id of the artist from the attributes
        if ( artistNode.hasAttributes() == true ) {
            // A missing id attribute becomes "-1", so the artist is rejected. A non-numeric id
            // throws, which fails the whole parseArtists call. With no attributes at all, the id
            // keeps the value SDIArtistShopItem starts with.
            artist.setId( Long.valueOf( SDIXMLHelper.getAttributeValue( artistNode, "id", "-1" ) ) );
        }

        // Extract the name and image
        NodeList artistChildren = artistNode.getChildNodes();
        for ( int i = 0; i < artistChildren.getLength(); i++ ) {
            tmpNode = artistChildren.item( i );

            if ( tmpNode.getNodeType() == Node.ELEMENT_NODE ) {
                // If several name elements are present, the last one wins.
                if ( tmpNode.getNodeName().equals( "name" ) ) {
                    artist.setName( SDIXMLHelper.getElementText( (Element) tmpNode, tmpNode.getNodeName() ) );
                } else if ( tmpNode.getNodeName().equals( "image" ) ) {
                    // Every "_150." in the image URL is replaced. For example, ".../a_150.jpg"
                    // becomes ".../a_125.jpg".
                    artist.setImageUrl( SDIXMLHelper.getElementText( (Element) tmpNode, tmpNode.getNodeName() ).replace( "_150.", "_125." ) );
                }
            }
        }

        // Only return if what we have is a valid artist object
        return (artist.getId() != -1) ? artist : null;
    }
}
