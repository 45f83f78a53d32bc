/*
 * Checks OAuth HMAC-SHA1 signing against the RFC example request. It checks the base string built
 * from a URL and an encoded query, then the signature of that base string with a token secret, an
 * encoded token secret and no token secret. It also checks that the same signature comes from
 * unencoded name/value tuples. The expected signatures come from the local hmacSha1 helper, which
 * uses the JDK's Mac and Base64, so the assertions test how the base string and key are assembled
 * rather than a fixed digest.
 */
package uk.co.braratra.android.library.oauth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import nz.co.jsalibrary.android.tuple.JSATuple;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SDIOauthHelperTest {

    private static final String URL = "http://example.com/request";

    // RFC 5849 3.4.1's request (its parameters from the query and the form body), signed as GET
    private static final String QUERY = "b5=%3D%253D&a3=a&c%40=&a2=r%20b&c2&a3=2+q&oauth_consumer_key=9djdj82h48djs9d2"
            + "&oauth_token=kkg2d1bg8f75shh5&oauth_signature_method=HMAC-SHA1&oauth_timestamp=137131201&oauth_nonce=7d8f3e4a";

    /**
     * Each name and value is percent-encoded, '+' in the query reads as a space, and a bare c2
     * gets an empty value. The pairs are sorted by name and then by value, so a3=2%20q comes
     * before a3=a. The joined list is then encoded once more after the method and the URL.
     */
    private static final String BASE_STRING = "GET&http%3A%2F%2Fexample.com%2Frequest&a2%3Dr%2520b%26a3%3D2%2520q%26a3%3Da"
            + "%26b5%3D%253D%25253D%26c%2540%3D%26c2%3D%26oauth_consumer_key%3D9djdj82h48djs9d2%26oauth_nonce%3D7d8f3e4a"
            + "%26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D137131201%26oauth_token%3Dkkg2d1bg8f75shh5";

    @Test
    public void signatureIsTheHmacSha1OfTheBaseString() throws Exception {
        assertEquals(BASE_STRING, SDIOauthHelper.buildSignatureBaseString(URL, QUERY));
        // The HMAC key is the consumer secret, an '&', and then the token secret.
        assertEquals(hmacSha1(BASE_STRING, "j49sk3j29djd&dh893hdasih9"), SDIOauthHelper.generateSignature(URL, QUERY, "j49sk3j29djd", "dh893hdasih9"));
        // the secrets are encoded in the key, and no token secret leaves its second half empty
        assertEquals(hmacSha1(BASE_STRING, "j49sk3j29djd&a%20b%26c~"), SDIOauthHelper.generateSignature(URL, QUERY, "j49sk3j29djd", "a b&c~"));
        assertEquals(hmacSha1(BASE_STRING, "j49sk3j29djd&"), SDIOauthHelper.generateSignature(URL, QUERY, "j49sk3j29djd", null));
    }

    @Test
    public void unencodedParametersSignAsTheirQuery() throws Exception {
        // The tuples are unsorted and their values raw, so generateSignature must encode and sort
        // them itself to match the query version; c2's null value signs like a c2 with no '='.
        final String signature = SDIOauthHelper.generateSignature(URL, Arrays.asList(
                tuple("oauth_nonce", "7d8f3e4a"), tuple("a3", "a"), tuple("c@", ""), tuple("b5", "=%3D"), tuple("a2", "r b"),
                tuple("oauth_timestamp", "137131201"), tuple("c2", null), tuple("a3", "2 q"), tuple("oauth_consumer_key", "9djdj82h48djs9d2"),
                tuple("oauth_signature_method", "HMAC-SHA1"), tuple("oauth_token", "kkg2d1bg8f75shh5")), "j49sk3j29djd", "dh893hdasih9");

        assertEquals(hmacSha1(BASE_STRING, "j49sk3j29djd&dh893hdasih9"), signature);
    }

    /**
     * Shortens the long list of pairs above.
     */
    private static JSATuple<String, String> tuple(final String name, final String value) {
        return new JSATuple<String, String>(name, value);
    }

    /**
     * Returns the Base64 of the HMAC-SHA1 digest of the UTF-8 text, the form that
     * generateSignature's result is compared against.
     */
    private static String hmacSha1(final String text, final String key) throws Exception {
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
