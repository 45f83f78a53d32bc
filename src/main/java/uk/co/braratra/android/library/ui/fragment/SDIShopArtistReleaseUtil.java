/*
 * Turns an XML response about an artist's releases into a list of SDINewRelease objects.
 * parseReleases finds the XML declaration, parses the text into a DOM, checks the root's status
 * attribute and hands the first releases element to parseReleaseList, which passes each release
 * child to parseRelease; that reads the fields and delegates download and artist children to
 * parseDownload and parseArtist. All methods are static and keep no state, sharing only the list
 * they append to. A null result means no usable data, from missing input, a status other than ok
 * or any exception.
 */
package uk.co.braratra.android.library.ui.fragment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nz.co.jsalibrary.android.util.JSALogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDINewRelease;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.util.SDIXmlUtil;

public class SDIShopArtistReleaseUtil
{
    public static List<SDINewRelease> parseReleases( final String xml, final long artistId )
    {
        // Stays null unless a releases element is found, so callers must treat null as failure
        // rather than as an empty list.
        List<SDINewRelease> modelReleases = null;
        if ( -1 != xml.indexOf( "<?xml" ) )
        {
            // Drops anything before the declaration, e.g. "junk<?xml version='1.0'?><response
            // status='ok'>" starts parsing at "<?xml"; input with no declaration returns null, and
            // xml must not be null because indexOf runs outside the try.
            final String xmlContents = xml.substring( xml.indexOf( "<?xml" ) );
            modelReleases = null;
            try
            {
                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try
                {
                    // reject DTDs so that external entities are never resolved
                    factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
                }
                catch ( ParserConfigurationException ignored )
                {
                    // Reached only when the parser rejects that feature; entity references are
                    // then left unexpanded instead.
                    factory.setExpandEntityReferences( false );
                }
                final DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse( new ByteArrayInputStream( xmlContents.getBytes() ) );

                modelReleases = null;
                // A root without a status attribute makes getNamedItem return null, and the
                // resulting exception is caught below, giving null.
                if ( doc.getDocumentElement().getAttributes().getNamedItem( "status" ).getNodeValue().equals( "ok" ) )
                {
                    modelReleases = null;
                    // getElementsByTagName searches all descendants, so a releases element nested
                    // anywhere under the root counts; only the first match is used, since the loop
                    // returns on it.
                    final NodeList nodes = doc.getDocumentElement().getElementsByTagName( "releases" );
                    if ( nodes != null && nodes.getLength() > 0 )
                    {
                        for ( int i = 0; i < nodes.getLength(); i++ )
                        {
                            final Node node = nodes.item( i );
                            if ( node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals( "releases" ) )
                            {
                                modelReleases = new ArrayList<SDINewRelease>();
                                parseReleaseList( node, SDIApplication.getCoverImageSize(), artistId, modelReleases );
                                return modelReleases;
                            }
                        }
                        modelReleases = null;
                    }
                }
            }
            catch ( Exception e )
            {
                JSALogUtil.logError( "error populating releases", e, SDIShopArtistReleaseUtil.class );
                // Any failure, including a non-numeric release id, discards releases already
                // parsed and returns null.
                modelReleases = null;
            }
        }
        return modelReleases;
    }

    /**
     * Only direct children named release are read; text nodes and other elements are skipped.
     */
    private static void parseReleaseList( final Node parentNode, final int pixelSize, final long artistId, final List<SDINewRelease> releaseList ) throws Exception
    {
        final NodeList nodes = parentNode.getChildNodes();
        for ( int i = 0; i < nodes.getLength(); i++ )
        {
            final Node node = nodes.item( i );
            if ( node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals( "release" ) )
            {
                parseRelease( node, pixelSize, artistId, releaseList );
            }
        }
    }

    /**
     * Sets the artist id from the id attribute, overwriting the id parseRelease set from its
     * argument; attributes without an id give -1, and no attributes leave the earlier value.
     */
    private static void parseArtist( Node currentNode, SDINewRelease release )
    {
        if ( currentNode.hasAttributes() )
        {
            final String id = SDIXMLHelper.getAttributeValue( currentNode, "id", "-1" );
            release.setArtistId( Long.valueOf( id ).longValue() );
        }

        final NodeList childNodes = currentNode.getChildNodes();
        for ( int i = 0; i < childNodes.getLength(); i++ )
        {
            currentNode = childNodes.item( i );

            if ( currentNode.getNodeType() != Node.ELEMENT_NODE )
            {
                continue;
            }

            // With several appearsAs children the last one wins.
            if ( currentNode.getNodeName().equals( "appearsAs" ) )
            {
                release.setArtistAppearsAs( SDIXMLHelper.getElementText( ( Element ) currentNode, currentNode.getNodeName() ) );
            }
        }

    }

    /**
     * Builds one release from a release element and appends it only if it has an id.
     */
    private static void parseRelease( Node currentNode, final int pixelSize, final long artistId, final List<SDINewRelease> releaseList ) throws Exception
    {
        SDINewRelease release = new SDINewRelease();

        if ( currentNode.hasAttributes() )
        {
            // A missing id defaults to "-1", which the final check treats as invalid; a
            // non-numeric id throws NumberFormatException up to parseReleases.
            final String id = SDIXMLHelper.getAttributeValue( currentNode, "id", "-1" );
            release.setId( Long.valueOf( id ).longValue() );
        }

        // Set before the children are read, so an artist child parsed afterwards takes precedence
        // over the argument.
        release.setArtistId( artistId );

        final NodeList childNodes = currentNode.getChildNodes();
        for ( int i = 0; i < childNodes.getLength(); i++ )
        {
            currentNode = childNodes.item( i );

            if ( currentNode.getNodeType() != Node.ELEMENT_NODE )
            {
                continue;
            }

            if ( currentNode.getNodeType() != Node.ELEMENT_NODE )
            {
                continue;
            }

            // Children may come in any order; a repeated name overwrites the earlier value and
            // unknown names are ignored.
            if ( currentNode.getNodeName().equals( "title" ) )
            {
                release.setTitle( SDIXMLHelper.getElementText( ( Element ) currentNode, currentNode.getNodeName() ) );
            }
            else if ( currentNode.getNodeName().equals( "version" ) )
            {
                release.setVersion( SDIXMLHelper.getElementText( ( Element ) currentNode, "version" ) );
            }
            else if ( currentNode.getNodeName().equals( "download" ) )
            {
                parseDownload( currentNode, release );
            }
            else if ( currentNode.getNodeName().equals( "image" ) )
            {
                final String url = SDIXMLHelper.getElementText( ( Element ) currentNode, currentNode.getNodeName() );
                // When the cover size for pixelSize is 240, "_50." becomes "_100.", e.g.
                // "cover_50.jpg" turns into "cover_100.jpg"; any other size keeps the URL as
                // given.
                release.setImageUrl( SDICoverHelper.getCoverSize( pixelSize ) == 240 ? url.replace( "_50.", "_100." ) : url );
            }
            else if ( currentNode.getNodeName().equals( "url" ) )
            {
                release.setUrl( SDIXMLHelper.getElementText( ( Element ) currentNode, currentNode.getNodeName() ) );
            }
            else if ( currentNode.getNodeName().equals( "type" ) )
            {
                release.setReleaseType( SDIXMLHelper.getElementText( ( Element ) currentNode, currentNode.getNodeName() ) );
            }
            else if ( currentNode.getNodeName().equals( "artist" ) )
            {
                parseArtist( currentNode, release );
            }
        }

        // Releases whose id stayed -1, because the element had no attributes or no id, are left
        // out.
        if ( release != null && release.getId() != -1 )
        {
            releaseList.add( release );
        }
    }

    private static void parseDownload( Node currentNode, final SDINewRelease modelRelease ) throws Exception
    {
        // Package list and release date both come from the shared download parser; its exceptions
        // propagate to parseReleases.
        SDIXmlUtil.XmlDownload download = SDIXmlUtil.parseXmlDownload( currentNode );
        modelRelease.setPackages( download.getPackages() );
        modelRelease.setReleaseDate( download.getReleaseDate() );
    }

}
