/*
 * Reads text and attribute values from DOM nodes through two static helpers that keep no state.
 */
package uk.co.braratra.android.library.oauth;

import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SDIXMLHelper
{
    public static String getElementText(Element parentElement, String elementName)
    {
	    final StringBuffer value = new StringBuffer();

	    Node node = parentElement;
        final NodeList list = ((Element)node).getElementsByTagName(elementName);

        // getElementsByTagName searches descendants at any depth in document order, so item(0) is
        // the first match. When nothing matches, the parent's own children are read instead.
        final Node childItem = list.item(0);
        if(childItem != null)
        {
	        node = childItem;
        }

	    if(node != null)
	    {
		    final NodeList children = node.getChildNodes();
			// Only direct children are read: text nodes are appended as they are, numeric entity
			// references are decoded, and nested elements are skipped.
			for(int i = 0; i < children.getLength(); i++)
			{
				final Node child = children.item(i);

				if(child != null)
				{
					if(child.getNodeType() == Node.TEXT_NODE)
					{
						value.append(((Text)child).getData());
					}
					else if(child.getNodeType() == Node.ENTITY_REFERENCE_NODE)
					{
						// Handle encoded entities...
						try
						{
							final String ref = ((EntityReference) child).getNodeName();
							// Drops the first character of the reference name and parses the rest
							// as a decimal code point, so "#65" gives 65 and appends "A". A name
							// like "amp" fails to parse and is skipped.
							final int thisChar = Integer.parseInt(ref.substring(1)); // remove the #
							value.append(new String(new int[]{thisChar}, 0, 1));
						}
						catch(NumberFormatException e)
						{
							// Unsupported code point...
						}
					}
				}
			}
	    }

        return value.toString();
    }

    public static String getAttributeValue(final Node parentElement, final String attributeName, final String defaultValue)
    {
        final NamedNodeMap map = parentElement.getAttributes();
        final Node namedItem = map.getNamedItem(attributeName);

        // Returns defaultValue when the attribute is absent.
        return namedItem == null ? defaultValue : namedItem.getNodeValue();
    }
}
