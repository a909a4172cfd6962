/*
 * Encrypts strings with AES/CBC/PKCS5Padding and returns Base64 text, using keys derived by PBKDF2
 * from two fixed password and salt pairs: one pair for general request data and one for
 * delete-publisher requests. Each encrypt method derives its key, turns it into hex text and uses
 * the first 32 bytes of that text as the AES key. It then encrypts with an IV of 16 zero bytes.
 * All state is static, and encryptedData holds the ciphertext of the most recent call of either
 * kind. getEncyptedAPIkey wraps the delete-publisher path so the result can go into a URL.
 */
package com.zaltavex.model;

import android.util.Base64;

import com.global.utility.Utility;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class HTVEncryptor {
    public static final String AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";
    public static final String CLASS_TAG = HTVEncryptor.class.getSimpleName();
    public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int ENCRYPTION_KEY_SIZE = 32;
    private static final int INTERATION = 10;
    private static final int KEY_LENGTH = 32;

    private static byte[] encryptedData;
    private static String password = "YOUR_PASSWORD";
    private static String salt = "YOUR_SALT";
    private static String deletePublisherPassword = "YOUR_DELETE_PUBLISHER_PASSWORD";
    private static String deletePublisherSalt = "YOUR_DELETE_PUBLISHER_SALT";

    /**
     * preparing data for adding into request
     *
     * @param data is string
     * @return String
     */
    public static String encryptData(String data) {
        String encodedData = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS5PADDING);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
            String secretKey = toHex(getSecretKey());
            final byte[] keyBytes;

            keyBytes = secretKey.getBytes("UTF-8");

            // Worked key size: pbkdf2Generate asks for 32 * 4 = 128 bits, so the derived key is 16
            // bytes. toHex turns those into 32 hex characters, and their 32 UTF-8 bytes are taken
            // whole here, which gives a 256-bit AES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, 0, ENCRYPTION_KEY_SIZE, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The ciphertext is also stored in the static encryptedData, which the next encrypt
            // call of either kind overwrites.
            encryptedData = cipher.doFinal(data.getBytes("UTF-8"));
            encodedData = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            Utility.printLog(CLASS_TAG, "Encrypted data into base64 string+++++++++  " + encodedData);

        } catch (Exception ex) {
            Utility.printLog(CLASS_TAG, "" + ex);
        }

        return encodedData;
    }


    /**
     * getting secret key
     *
     * @return byte[]
     */
    private static byte[] getSecretKey() {
        SecretKey key = null;
        try {
            key = pbkdf2Generate(password.toCharArray(), salt.getBytes(), INTERATION, KEY_LENGTH);
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "" + e);

        }
        return key.getEncoded();
    }

    /**
     * Derives an AES key with PBKDF2.
     */
    private static SecretKey pbkdf2Generate(char[] passwordCharArray, byte[] saltData, int iteration,
                                            int resultingKeyLengthInBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // PBEKeySpec takes its length in bits, so KEY_LENGTH 32 times 4 yields 128 bits, derived
        // with 10 iterations of HMAC-SHA1.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(passwordCharArray, saltData, iteration, resultingKeyLengthInBytes * 4);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
        SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
        // Rewraps the derived bytes as an AES key. Callers here use only its getEncoded() bytes.
        return new SecretKeySpec(secretKey.getEncoded(), "AES");
    }

    /**
     * Zero-padded hex form of the given bytes.
     */
    private static String toHex(byte[] data) {
        // The sign argument 1 reads the bytes as a non-negative number, so a high first bit never
        // produces a minus sign.
        BigInteger bigInt = new BigInteger(1, data);
        String hex = bigInt.toString(16);
        // toString(16) drops leading zero digits, so zeros are padded back to keep two hex digits
        // per byte. For example, bytes 00 0A give "a"; the padding is 4 - 1 = 3, and the result is
        // "000a".
        int length = (data.length * 2) - hex.length();
        if (length > 0)
            hex = String.format("%0" + length + "d", 0) + hex;
        return hex;
    }


    /**
     * preparing data for adding into Delete publisher request
     *
     * @param data is string
     * @return String
     */
    public static String encryptDataForDeletePublisher(String data) {
        String encodedData = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS5PADDING);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[16]);
            // Same steps as encryptData, except the key comes from the delete-publisher password
            // and salt. The two methods therefore give different ciphertext for the same input.
            String secretKey = toHex(getSecretKeyForDeletePublisher());
            final byte[] keyBytes;

            keyBytes = secretKey.getBytes("UTF-8");

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, 0, ENCRYPTION_KEY_SIZE, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            encryptedData = cipher.doFinal(data.getBytes("UTF-8"));
            encodedData = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            Utility.printLog(CLASS_TAG, "Encrypted data into base64 string+++++++++  " + encodedData);

        } catch (Exception ex) {
            Utility.printLog(CLASS_TAG, "" + ex);
        }

        return encodedData;
    }


    /**
     * getting secret key
     *
     * @return byte[]
     */
    private static byte[] getSecretKeyForDeletePublisher() {
        SecretKey key = null;
        try {
            key = pbkdf2Generate(deletePublisherPassword.toCharArray(), deletePublisherSalt.getBytes(), INTERATION, KEY_LENGTH);
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "" + e);

        }
        return key.getEncoded();
    }

    /**
     * Encrypts the date-time string with the delete-publisher salt appended, using the
     * delete-publisher key.
     */
    public static String getEncyptedAPIkey(String dateTime){
       // strip line breaks and escape '+' so the Base64 text survives in a URL
       return   encryptDataForDeletePublisher(dateTime + deletePublisherSalt).replace("\n","").replace("+","%2b");
    }
}
