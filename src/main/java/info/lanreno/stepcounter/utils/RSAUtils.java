/*
 * Public-key RSA encryption. loadPublicKey turns a PEM text stream into a PublicKey, and
 * encryptData encrypts a byte array of any length with it, splitting the data into blocks that fit
 * under PKCS#1 v1.5 padding.
 */
package info.lanreno.stepcounter.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密(RSA/ECB/PKCS1Padding)。
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS#1 v1.5 填充占用的字节数
     */
    private static final int PADDING_LENGTH = 11;

    /**
     * 读取 PEM 格式("-----BEGIN PUBLIC KEY-----")的 X.509 公钥
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder key = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Drops the marker lines, and any other line that starts with five dashes, then joins
            // the trimmed remainder into one Base64 string.
            if (!line.startsWith("-----")) {
                key.append(line.trim());
            }
        }
        reader.close();
        byte[] encoded = Base64.decode(key.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * 用公钥加密; 超过一块(密钥字节数 - 11)的数据分块加密, 各块密文依次拼接,
     * 每块密文长度等于密钥字节数(2048 位密钥为 256 字节)。
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Key bytes minus padding. A 2048-bit modulus gives (2048 + 7) / 8 = 256, so each block
        // takes 245 bytes; 600 bytes go in blocks of 245, 245 and 110, producing 768 bytes of
        // output.
        int blockSize = (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8 - PADDING_LENGTH;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input skips the loop and returns an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
