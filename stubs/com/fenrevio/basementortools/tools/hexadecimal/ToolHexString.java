/*
 * Stand-in for the maker's tools library (not available): the hex form of UTF-8 text that the
 * server protocol uses for message contents.
 */
package com.fenrevio.basementortools.tools.hexadecimal;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class ToolHexString {

    public static String encodeToHex(String text) {
        return Hex.encodeHexString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeToStr(String hex) throws ExceptionDecodeHexString64 {
        try {
            return new String(Hex.decodeHex(hex), StandardCharsets.UTF_8);
        } catch (DecoderException | NullPointerException ex) {
            throw new ExceptionDecodeHexString64(ex);
        }
    }
}
