/*
 * Loads the account server's RSA public key at class load and encrypts strings with it as PKCS#1
 * RSA, Base64-encoded on one line.
 */
package com.jalmezo.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts account passwords for the account server with its RSA public key (RSA/PKCS1, Base64).
 */
public class SDKRSAUtils {

    /** The account server's public key, X.509 in Base64. */
    public static final String publicKeys = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKVLjergXOyCBF7TIrWRhKJ535UIG/B3ZP1zvqGskmaTyOWHrYZQ2wGGtp3tM+g6PHqcoo5oPM7UMyG84baB1yYOo7L+2u1ph+phLC2vyNZvtftMM2dyN7QRk4MFSm3esob6EsYXMPA8Jmtce1ifLRg7Rzee+m0c5yDFOZdohRawIDAQAB";

    /**
     * Runs during class initialization; a key that fails to load throws and makes the class
     * unusable.
     */
    private static PublicKey publicKey = loadPublicKey(publicKeys);

    /**
     * Also replaces the shared key, so every later encryptWithRSA call uses the last key loaded.
     */
    public static PublicKey loadPublicKey(String base64Key) {
        try {
            byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            return publicKey;
        } catch (Exception e) {
            throw new IllegalArgumentException("not an RSA public key", e);
        }
    }

    public static String encryptWithRSA(String plainText) throws Exception {
        // With PKCS#1 padding, plaintext longer than the key's byte length minus 11 makes doFinal
        // throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // NO_WRAP keeps the Base64 output free of line breaks.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
