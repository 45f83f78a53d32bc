// Part of the shop's server stand-in (see ShopServer): a small writer of the XML it answers.
package uk.co.braratra.server;

final class Xml {

    private final StringBuilder out = new StringBuilder();

    /**
     * Opens an element; its attributes are name-value pairs, those with a null value left out.
     */
    Xml open(final String name, final Object... attributes) {
        tag(name, attributes);
        out.append('>');
        return this;
    }

    /**
     * An element without content.
     */
    Xml empty(final String name, final Object... attributes) {
        tag(name, attributes);
        out.append("/>");
        return this;
    }

    Xml close(final String name) {
        out.append("</").append(name).append('>');
        return this;
    }

    /**
     * An element holding the text; nothing for a null text.
     */
    Xml el(final String name, final Object text) {
        if (text != null) {
            open(name).text(text).close(name);
        }
        return this;
    }

    Xml text(final Object text) {
        out.append(ShopServer.escape(String.valueOf(text)));
        return this;
    }

    private void tag(final String name, final Object... attributes) {
        out.append('<').append(name);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                out.append(' ').append(attributes[i]).append("=\"").append(ShopServer.escape(String.valueOf(attributes[i + 1]))).append('"');
            }
        }
    }

    @Override
    public String toString() {
        return out.toString();
    }
}
