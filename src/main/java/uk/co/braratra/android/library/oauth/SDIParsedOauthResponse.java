/*
 * Holds three private strings, token, token secret and verifier, each starting as null.
 */
package uk.co.braratra.android.library.oauth;

public class SDIParsedOauthResponse {
    private String token = null;
    private String tokenSecret = null;
    private String verifier = null;
}
