// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSANetworkUtil (the library is
// not served): this device's network address, and url-encoded parameter strings.
package nz.co.jsalibrary.android.util;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public final class JSANetworkUtil {

    private JSANetworkUtil() {
    }

    /**
     * The kinds of address.
     */
    public enum IpAddressType {
        IPV4,
        IPV6
    }

    /**
     * @return The first address of the given type (any type for null) of an interface that is up
     * and not the loopback, as text; null when there is none.
     */
    public static String a(final IpAddressType type) {
        try {
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (final InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (type == null
                            || type == IpAddressType.IPV4 && address instanceof Inet4Address
                            || type == IpAddressType.IPV6 && address instanceof Inet6Address) {
                        final String host = address.getHostAddress();
                        final int zone = host.indexOf('%');
                        return zone >= 0 ? host.substring(0, zone) : host;
                    }
                }
            }
        } catch (final SocketException | NullPointerException e) {
            // no interfaces to look at
        }
        return null;
    }

    /**
     * @return The parameters as name=value pairs, both url-encoded in the charset, with the
     * separator between pairs (a null value gives just the name).
     */
    public static String a(final List<? extends NameValuePair> parameters, final String charset, final char separator) {
        final StringBuilder builder = new StringBuilder();
        try {
            for (final NameValuePair parameter : parameters) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(URLEncoder.encode(parameter.getName(), charset));
                if (parameter.getValue() != null) {
                    builder.append('=').append(URLEncoder.encode(parameter.getValue(), charset));
                }
            }
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset: " + charset, e);
        }
        return builder.toString();
    }
}
