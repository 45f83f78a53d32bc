package uk.co.braratra.playback.encryption;

import android.support.annotation.NonNull;

import java.io.IOException;

import javax.crypto.Cipher;

/**
 * A cipher provider provides ciphers for encrypting and decrypting bytes.
 */
public interface SDCipherProvider {

    /**
     * Creates a new decryption cipher.
     *
     * @return a newly created decryption cipher.
     * @throws IOException if the decryption cipher cannot be created.
     */
    @NonNull
    Cipher createDecryptionCipher() throws IOException;

    /**
     * Creates a new encryption cipher.
     *
     * @return a newly created encryption cipher.
     * @throws IOException if the encryption cipher cannot be created.
     */
    @NonNull
    Cipher createEncryptionCipher() throws IOException;
}
