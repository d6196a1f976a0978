/*
 * Hashes a string's UTF-8 bytes with a MessageDigest algorithm chosen by name and renders the
 * digest as lowercase hex. A null input is hashed as the empty string.
 */
package net.welvetec.mixin.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class EncryptUtils {

    /**
     * 按算法（"MD5"、"SHA-1"、"SHA-256"）计算摘要，返回小写十六进制；算法不可用时返回 ""
     */
    public static String encrypt(String algorithm, String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns the signed byte into 0..255, so the byte -1 prints as "ff" rather
                // than with a sign.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
