/*
 * Parses an artist chart-tracks XML response into SDIChartTrack objects with DOM. The root must
 * have status "ok", and only the first "tracks" element is read. Each "track" child gets its id,
 * title, version, a formatted duration, download packages, release info and artist. Tracks whose
 * release id is -1 are dropped. Failures inside the parse return null instead of throwing, and
 * null also means a non-ok status or no tracks element.
 */
package uk.co.braratra.android.library.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import nz.co.jsalibrary.android.util.JSALogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.player.SDIPlayerHelper;

public class SDIChartTracksArtistUtil {


    public static List<SDIChartTrack> parseTracks(String xml, long artistSdiId) {

        // Everything before the XML declaration is dropped. This runs before the try block, so a
        // null string or a missing declaration throws to the caller instead of returning null.
        xml = xml.substring(xml.indexOf("<?xml"));

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes()));
            // A root without a status attribute gives a null node here. The resulting exception is
            // caught below and turns into a null result.
            String response = doc.getDocumentElement()
                    .getAttributes().getNamedItem("status").getNodeValue();
            if (!response.equals("ok")) {
                return null;
            }

            // find tracks element
            NodeList element = doc.getDocumentElement().getElementsByTagName("tracks");

            if (element == null || element.getLength() <= 0) {
                return null;
            }

            for (int i = 0; i < element.getLength(); i++) {
                Node el = element.item(i);

                if (el.getNodeType() == Node.ELEMENT_NODE
                        && el.getNodeName().equals("tracks")) {
                    return parseTrackList(el, artistSdiId);
                }
            }

            return null;
        } catch (Exception ex) {
            JSALogUtil.logError("error populating top chart tracks", ex);
            return null;
        }
    }

    /**
     * artistId is set on every track first, as a default that a nested artist element may replace.
     */
    private static List<SDIChartTrack> parseTrackList(Node trackListNode, long artistId) throws Exception {
        List<SDIChartTrack> chartTracks = new ArrayList<SDIChartTrack>();
        NodeList childNodes = trackListNode.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE
                    && node.getNodeName().equals("track")) {
                SDIChartTrack track = parseTrack(node, artistId);
                // Tracks whose release id is -1 are dropped. A release element with attributes but
                // no id attribute gets "-1" as its default.
                if(track != null  && track.getReleaseId() != -1) {
                    chartTracks.add(track);
                }
            }
        }

        return chartTracks;
    }

    private static void parseArtistAppearance(Node artistNode, SDIChartTrack track) {
        if(artistNode.hasAttributes()){
            // The artist id is only set when the element has attributes, and then it overrides the
            // caller's artistId. A non-numeric id throws NumberFormatException, which aborts the
            // whole parse into a null result.
            track.setArtistId(Long.valueOf(SDIXMLHelper.getAttributeValue(artistNode, "id", "-1")));
        }

        NodeList childNodes = artistNode.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && node.getNodeName().equals("appearsAs")) {
                track.setArtistAppearsAs(SDIXMLHelper.getElementText((Element) node, node.getNodeName()));
            }
        }
    }

    private static void parseReleaseInfo(Node releaseInfoNode, SDIChartTrack track, int imageSize) {
        if(releaseInfoNode.hasAttributes()){
            track.setReleaseId(Long.valueOf(SDIXMLHelper.getAttributeValue(releaseInfoNode, "id", "-1")));
        }

        NodeList childNodes = releaseInfoNode.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("title")) {
                    track.setReleaseTitle(SDIXMLHelper.getElementText((Element) node, node.getNodeName()));
                } else if (node.getNodeName().equals("version")) {
                    track.setReleaseVersion(SDIXMLHelper.getElementText((Element) node, "version"));
                } else if (node.getNodeName().equals("image")) {

                    String imageURL = SDIXMLHelper.getElementText((Element) node, node.getNodeName());

                    // Only when the cover size maps to 240 is "_50." replaced with "_100." in the
                    // URL, so a name ending "_50.jpg" becomes "_100.jpg". Other sizes keep the URL
                    // as given.
                    if (SDICoverHelper.getCoverSize(imageSize) == 240) {
                        imageURL = imageURL.replace("_50.", "_100.");
                    }
                    track.setImageUrl(imageURL);
                }
            }

        }
    }

    private static SDIChartTrack parseTrack(Node trackNode, long artistId) throws Exception {
        SDIChartTrack track = new SDIChartTrack();

        if (trackNode.hasAttributes()) {
            track.setId(Long.valueOf(SDIXMLHelper.getAttributeValue(trackNode, "id", "-1")));
        }

        track.setArtistId(artistId);
        NodeList childNodes = trackNode.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("title")) {
                    track.setTitle(SDIXMLHelper.getElementText((Element) node, node.getNodeName()));
                } else if (node.getNodeName().equals("version")) {
                    track.setVersion(SDIXMLHelper.getElementText((Element) node, node.getNodeName()));
                } else if (node.getNodeName().equals("duration")) {

                    // The duration text must be an integer, or the whole parse returns null. The
                    // formatted value is wrapped in parentheses, so a formatted "X" is stored as
                    // "(X)".
                    String trackDuration = SDIPlayerHelper.formatDuration(Integer.valueOf(SDIXMLHelper
                            .getElementText((Element) node, node.getNodeName())));

                    StringBuffer trackDurationBuffer = new StringBuffer("(");
                    trackDurationBuffer.append(trackDuration);
                    trackDurationBuffer.append(")");

                    track.setDuration(trackDurationBuffer.toString());
                } else if (node.getNodeName().equals("download")) {
                    parseDownloads(node, track);
                } else if (node.getNodeName().equals("release")) {
                    // The cover image size is read from the application for each release element,
                    // not once per parse.
                    parseReleaseInfo(node, track, SDIApplication.getCoverImageSize());
                } else if (node.getNodeName().equals("artist")) {
                    parseArtistAppearance(node, track);
                }
            }
        }


        return track;
    }

    private static void parseDownloads(Node downloadNode, SDIChartTrack track) throws Exception {
            // Only the packages are kept from the parsed download element; anything else
            // SDIXmlUtil returns is discarded.
            track.setPackages(SDIXmlUtil.parseXmlDownload(downloadNode).getPackages());
    }
}
