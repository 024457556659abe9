package com.fenvolia.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileImage {

    /**
     * A stable, file-system-safe cache file name for a URL: "image_" plus the SHA-1 of the URL in
     * hex. Null for a null URL.
     */
    public static String getUrlFileName(String url) {
        if (url == null)
            return null;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("image_");
            for (byte b : digest)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "image_" + Integer.toHexString(url.hashCode());
        }
    }
}
