/*
 * Wraps one fixed AES key and IV in a single shared instance. encrypt turns a string into Base64
 * ciphertext and decrypt reverses it, and each call builds its own Cipher.
 */
package info.lanreno.stepcounter.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数 aes_data 与服务端加密结果所用的 AES 加解密。
 * AES-128/CBC/PKCS5Padding, 密钥与向量为下面两个 16 字节的 ASCII 串, 明文按 UTF-8 编码,
 * 密文为 Base64(NO_WRAP, 标准字母表, 带 "=" 填充)。
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY = "xjSZv3S4jJ8kKKgo";
    private static final String IV = "xZud3UnKbDpCA6di";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final CryptoUtils instance = new CryptoUtils();

    /**
     * Both specs are built once and shared by encrypt and decrypt, so text from encrypt decrypts
     * with decrypt.
     */
    private final SecretKeySpec mKey = new SecretKeySpec(KEY.getBytes(UTF_8), "AES");
    private final IvParameterSpec mIv = new IvParameterSpec(IV.getBytes(UTF_8));

    private CryptoUtils() {
    }

    public static CryptoUtils getInstance() {
        return instance;
    }

    /**
     * 加密, 返回 Base64 文本
     */
    public String encrypt(String data) throws Exception {
        // A new Cipher per call, because a Cipher keeps state between calls; any failure surfaces
        // as the checked Exception.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    /**
     * 解密 encrypt 产生的 Base64 文本
     */
    public String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey, mIv);
        // Decoding with Base64.DEFAULT also accepts input that has line breaks. A wrong key,
        // damaged text or bad padding throws instead of returning a value.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), UTF_8);
    }
}
