/*
 * Encrypts strings with AES using the fixed key in mKey and returns Base64 text, and decrypt
 * reverses that. Both directions build a fresh key spec and Cipher on every call, and return null
 * after printing the stack trace when anything fails.
 */
package com.galririx.cloudcomputer.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * Key bytes come from this string in UTF-8 on each call, so encrypt and decrypt must share it
     * for a round trip to work.
     */
    private static String mKey = "AES_KEY_16_BYTES";
    private static String mCharset = "utf-8";
    private static String mAlgorithm = "AES";
    private static String mTransformation = "AES/ECB/PKCS5Padding";


    public static String encrypt(String code) {
        return encryptAES(code);
    }

    private static String encryptAES(String code) {
        try {
            byte[] key = mKey.getBytes(mCharset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, mAlgorithm);
            Cipher cipher = Cipher.getInstance(mTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] finial = cipher.doFinal(code.getBytes(mCharset));
            // Base64.DEFAULT wraps long output with newlines and ends it with one, so callers that
            // compare or embed the text must allow for them.
            return encryptBASE64(finial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String code) {
        return decodeAES(code);
    }

    private static String decodeAES(String code) {
        try {
            byte[] key = mKey.getBytes(mCharset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, mAlgorithm);
            Cipher cipher = Cipher.getInstance(mTransformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] finial = cipher.doFinal(decryptBASE64(code));
            return new String(finial, mCharset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String encryptBASE64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static byte[] decryptBASE64(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }


}
