/*
 * Decrypts Base64 text with AES in ECB mode and no padding, using a fixed key held in the class.
 * getAlgorithmString assembles the cipher transformation from three string fields. Checked
 * cryptographic exceptions are caught and printed, after which decrypt returns an empty string, so
 * a caller cannot tell a failure from an empty plaintext.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

public class EncryptionHandler {

    private static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
    private static final int ENCRYPTION_KEY_LENGTH = 256;
    private static final String ENCRYPTION_TYPE = "aes";
    private static final String ENCRYPTION_CIPHER_MODE = "ecb";
    private static final int ENCRYPTION_PADDING_SCHEME = 0;
    public static EncryptionHandler singleton;
    private String TAG = EncryptionHandler.class.getName();
    private String encryptionAlgorithm = "AES";
    private String encryptionMode = "/ECB";
    private String paddingMode = "/NoPadding";

    private EncryptionHandler() {
    }

    private String getAlgorithmString() {
        return encryptionAlgorithm + encryptionMode + paddingMode;
    }

    public static EncryptionHandler getInstance() {
        if (singleton == null)
            singleton = new EncryptionHandler();
        return singleton;
    }

    public String decrypt(String data) {
        // getBytes with no charset uses the platform default. AES needs a key of 16, 24 or 32
        // bytes; any other length makes init throw InvalidKeyException, which is caught below.
        SecretKeySpec skeySpec = new SecretKeySpec(ENCRYPTION_KEY.getBytes(), "AES");
        String message = "";
        try {
            Cipher cipher = Cipher.getInstance(getAlgorithmString());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // With NoPadding, the decoded input must be a whole number of 16-byte blocks, or
            // doFinal throws IllegalBlockSizeException. Malformed Base64 makes Base64.decode throw
            // IllegalArgumentException, which is not among the caught exceptions.
            byte[] encrypted = cipher.doFinal(Base64.decode(data.getBytes(Charsets.UTF_8), Base64.DEFAULT));
            // trim removes leading and trailing characters up to U+0020, which strips any zero
            // bytes that fill out the last block.
            message = new String(encrypted).trim();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return message;
    }
}
