/*
 * Hashes a string's UTF-8 bytes with MD5 and formats the 16 digest bytes as lowercase hex, mapping
 * null to "".
 */
package com.tallevia.baiyun.airportpass.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public class MD5Utils {

    /**
     * 字符串按 UTF-8 取 MD5，返回 32 位小写十六进制，例如 "" 得到 d41d8cd98f00b204e9800998ecf8427e。
     * null 返回 ""。
     */
    public static String stringToMD5(String plainText) {
        if (plainText == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(plainText.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff" rather than
                // with sign extension; %02x pads 10 to "0a", giving exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 所有 Java / Android 平台都带 MD5，这里不会发生
            throw new IllegalStateException(e);
        }
    }
}
