/*
 * Stand-in for the maker's tools library (not available): fills {name} placeholders from a map;
 * a placeholder with no value in the map stays as it is.
 */
package com.fenrevio.basementortools.tools.stringformat;

import java.util.Map;

public class ToolStringFormater {

    public static String format(String text, Map<String, String> params) {
        String result = text;
        for (Map.Entry<String, String> param : params.entrySet()) {
            result = result.replace("{" + param.getKey() + "}", param.getValue());
        }
        return result;
    }
}
