/*
 * Computes the lowercase MD5 hex string of a string's UTF-8 bytes.
 */
package info.lanreno.stepcounter.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5 {

    /**
     * 32 位小写十六进制的 MD5; 无法计算时返回 ""
     */
    public static String getMD532(String str) {
        try {
            // A null str throws NullPointerException, which neither catch below handles.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte yields two hex digits, high nibble first. Masking with 0xf undoes sign
                // extension, so byte 0xA5 (-91) gives 'a' then '5', and 0x05 gives "05", keeping
                // leading zeros.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
