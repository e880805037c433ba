/*
 * Stand-in for the maker's tools library (not available): Base64 of UTF-8 text.
 */
package com.fenrevio.basementortools.tools.base64;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ToolBase64 {

    public static String encodeBase64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeBase64String(String base64) throws ExceptionDecodeHexString64 {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            throw new ExceptionDecodeHexString64(ex);
        }
    }
}
