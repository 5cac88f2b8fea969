// Stand-in for the app's backend (the API server at Configs.BaseUrl): the small helpers the areas share.
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Reading the fields of records, text and number checks, first letters and pages: one copy for
 * every area (areas import them statically, or call Json.x).
 */
final class Json {

    private Json() {
    }

    /** The field as text; null when absent or JSON null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** As str, but null for a null record, and an object or array field as its JSON text. */
    static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as an array; an empty (new) one when absent or not an array. */
    static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Copies (deeply) the named fields that the source holds, JSON nulls left out. */
    static void copyFields(JsonObject from, JsonObject to, String... names) {
        for (String k : names) {
            if (from.has(k) && !from.get(k).isJsonNull()) {
                to.add(k, from.get(k).deepCopy());
            }
        }
    }

    /** Sets the field when it is absent or JSON null. */
    static void defaultTo(JsonObject o, String name, String value) {
        if (!o.has(name) || o.get(name).isJsonNull()) {
            o.addProperty(name, value);
        }
    }

    /** No value: null, empty, or the text "null" (as clients send an unset field). */
    static boolean empty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /** Null, or nothing but white space. */
    static boolean blank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The text as an int (trimmed), or def when it is null or no number. */
    static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The text as a long (trimmed), or def when it is null or no number. */
    static long longNumber(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** longNumber(s, 0). */
    static long longNumber(String s) {
        return longNumber(s, 0);
    }

    /** The first letter of a Latin name, upper-cased; "#" for anything else or no name. */
    static String initial(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** The records from..from+size-1 of the list (fewer at its end). */
    static JsonArray slice(List<JsonObject> all, int from, int size) {
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    /**
     * One page of the list as pageSize (20 by default) and currentPage (1) ask, under each of the
     * given names, with endStatus "1" on the last page.
     */
    static JsonObject page(ApiRequest req, List<JsonObject> all, String... names) {
        int size = Math.max(1, number(req.param("pageSize"), 20));
        int page = Math.max(1, number(req.param("currentPage"), 1));
        int from = (page - 1) * size;
        JsonArray list = slice(all, from, size);
        JsonObject data = new JsonObject();
        for (String n : names) {
            data.add(n, list);
        }
        data.addProperty("endStatus", from + size >= all.size() ? "1" : "0");
        return data;
    }

    /** The whole list as one (the last) page: {name: list, endStatus "1"}. */
    static JsonObject onePage(String name, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(name, list);
        data.addProperty("endStatus", "1");
        return data;
    }
}
