/*
 * Makes AES ciphers in CBC mode with PKCS5 padding from one fixed key and IV. Each call returns a
 * fresh Cipher, so separate streams share no cipher state. Both directions use the same key and
 * IV, so a decryption cipher from an instance reverses what that instance's encryption cipher
 * produced.
 */
package uk.co.braratra.playback.encryption;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SDAESCipherProvider implements SDCipherProvider {

    /**
     * These are the valid AES key lengths in bytes, for 128-, 192- and 256-bit keys.
     */
    private static final int[] keySizes = { 16, 24, 32 };
    @NonNull
    private byte[] key;
    @NonNull
    private byte[] iv;

    public SDAESCipherProvider(@NonNull final byte[] key, @NonNull final byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    @NonNull
    @Override
    public Cipher createDecryptionCipher() throws IOException {
        final Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A key of any other length, or an IV that is not 16 bytes, fails here. All four
            // checked crypto exceptions surface as an IOException that keeps the original cause.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new IOException(e);
        }
        return cipher;
    }

    @NonNull
    @Override
    public Cipher createEncryptionCipher() throws IOException {
        final Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return cipher;
    }
}
