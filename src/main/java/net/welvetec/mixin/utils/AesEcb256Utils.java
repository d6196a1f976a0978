/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, turning the ciphertext
 * into single-line Base64 and back. Each call builds its own Cipher, so the two methods share no
 * state. Both catch every exception, log it and return an empty string.
 */
package net.welvetec.mixin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding 加解密，密钥为字符串的 UTF-8 字节（32 字节即 AES-256，如 MD5 十六进制串），
 * 密文用 Base64(NO_WRAP)
 */
public class AesEcb256Utils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密，失败返回 ""
     */
    public static String aesEcb256Encrypt(String data, String key) {
        // Data is checked only for null, so empty text still encrypts, to one full padding block;
        // decryption instead passes data through StringUtil.isNull.
        if (data == null || StringUtil.isNull(key)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key is the UTF-8 bytes of the string as given. AES accepts only 16, 24 or 32
            // bytes, so a key of any other length fails in init and the method returns "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] result = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Logs.tag("aes encrypt error: " + e);
            return "";
        }
    }

    /**
     * 解密，失败返回 ""
     */
    public static String aesEcb256Decrypt(String data, String key) {
        if (StringUtil.isNull(data) || StringUtil.isNull(key)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // A failed decrypt and an empty plaintext both come back as "", so callers cannot tell
            // them apart by the result.
            byte[] result = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logs.tag("aes decrypt error: " + e);
            return "";
        }
    }
}
