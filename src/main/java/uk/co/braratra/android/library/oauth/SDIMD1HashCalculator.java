package uk.co.braratra.android.library.oauth;

import android.net.Uri;
import android.util.Base64;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SDIMD1HashCalculator
{
    /**
     * Returns the Base64 HMAC-SHA1 of value keyed by key. Both strings are turned into bytes with
     * the platform default charset.
     */
    public static String computeHmacSha1(final String value, final String key) throws SignatureException
    {
        String type = "HmacSHA1";

        try
        {
            // Get an hmac_sha1 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), type);

            // Get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance(type);
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(value.getBytes());

            // Encode raw bytes as Base64
            return new String(Base64.encode(rawHmac, Base64.DEFAULT)).trim();
        }
        catch (Exception e)
        {
            // Any failure, including a null key or value, is reported as SignatureException
            // carrying only the message.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }

    public static String computeSignature(final String baseString, final String consumerSecret, final String tokenSecret) throws SignatureException
    {
        // The signing key is the two secrets, each passed through Uri.encode, joined by '&'.
        String oauthKey = Uri.encode(consumerSecret) + "&" + Uri.encode(tokenSecret);
        return (computeHmacSha1(baseString, oauthKey));
    }
}
