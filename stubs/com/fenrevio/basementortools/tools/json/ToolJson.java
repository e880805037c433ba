/*
 * Stand-in for the maker's tools library (not available): JSON reading and writing, handed on to
 * Gson.
 */
package com.fenrevio.basementortools.tools.json;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ToolJson {

    private static final Gson GSON = new Gson();

    public static <T> T readJson(String json, Class<T> type) throws ExceptionIO {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException ex) {
            throw new ExceptionIO(ex);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readJsonList(String json, Class<T> type) throws ExceptionIO {
        try {
            return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        } catch (JsonParseException ex) {
            throw new ExceptionIO(ex);
        }
    }

    public static String toJson(Object value) throws ExceptionIO {
        try {
            return GSON.toJson(value);
        } catch (JsonParseException ex) {
            throw new ExceptionIO(ex);
        }
    }
}
