/*
 * Static helpers for an MD5 hex digest and for DES decryption with a string key.
 */
package lime.taxi.key.lib.utils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Returns the digest as 32 lowercase hex characters, or the string "error" when the MD5
     * algorithm is unavailable.
     */
    public static String calculateHashMD5(byte[] data) {
        String res = "error";

        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(data);
            byte[] hash = algorithm.digest();
            res = byteArray2Hex(hash);
        } catch (NoSuchAlgorithmException e) {
            LimeLogger.getLog().error("md5hash exception", e);
            return "error";
        }

        return res;

    }

    @SuppressWarnings("resource")
    private static String byteArray2Hex(byte[] hash) {
        Formatter formatter = new Formatter();
        try {
            for (byte b : hash) {
                // A byte formatted with %02x is read as unsigned, so -1 gives "ff" and 10 gives
                // "0a": always two characters per byte.
                formatter.format("%02x", b);
            }
            return formatter.toString();
        } finally {
            formatter.close();
        }
    }

    /**
     * decrypt encData to byte array using key (DES takes the key's first 8 bytes)
     */
    public static byte[] decrypt(byte[] encData, String key)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // The string becomes bytes in the platform default charset; fewer than 8 bytes makes
        // SecretKeySpec throw IllegalArgumentException.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), 0, 8, "DES");
        // Plain "DES" leaves mode and padding to the provider's defaults, so the data must have
        // been encrypted with the same ones or doFinal throws.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encData);
        return decrypted;
    }

}
