// AES helpers for the customer OID that the app keeps encrypted under "corvusPIN".
package com.calririx.icinestar.data.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only static methods: generateKey yields the key that encrypt and decrypt take, and decrypt reads
 * the byte layout that encrypt writes.
 */
public final class Utils {

    /**
     * CBC with PKCS5 padding gives cipher text that is a whole number of 16-byte blocks, always
     * longer than the input by 1 to 16 bytes.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * AES block size, which is also the CBC IV length that decrypt splits off the front.
     */
    private static final int IV_LENGTH = 16;

    private Utils() {
    }

    // The stored value is decrypted in a later session with a new key, so the key is derived the
    // same way every time.
    public static SecretKey generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // PBKDF2 over fixed inputs, 1000 rounds and 128 bits, so getEncoded gives a 16-byte key
        // and AES-128 is used.
        PBEKeySpec spec = new PBEKeySpec("com.calririx.icinestar".toCharArray(), "corvusPIN".getBytes(), 1000, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    // Returns the random IV followed by the cipher text.
    public static byte[] encrypt(String message, SecretKey secret) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the provider picks a random one, which is read back on the next
        // line.
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
        byte[] text = cipher.doFinal(message.getBytes("UTF-8"));
        // copyOf extends the IV with zeros that arraycopy then overwrites; e.g. "abc" pads to one
        // 16-byte block, giving 16 + 16 = 32 bytes.
        byte[] result = Arrays.copyOf(iv, iv.length + text.length);
        System.arraycopy(text, 0, result, iv.length, text.length);
        return result;
    }

    public static String decrypt(byte[] cipherText, SecretKey secret) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidParameterSpecException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes fails here, in IvParameterSpec, before any decryption.
        cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(cipherText, 0, IV_LENGTH));
        return new String(cipher.doFinal(cipherText, IV_LENGTH, cipherText.length - IV_LENGTH), "UTF-8");
    }
}
