// Stand-in for the app's backend (the API server at Configs.BaseUrl): one request, parsed.
package com.lorraria.juju.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as the endpoints see it, whatever its style: GET query, JSON body (the RequestParam
 * envelope, or a raw entity) or multipart/form-data (text parts and file parts).
 * param(name) finds a scalar in any of them; params() is the RequestParam's inner "params".
 */
public class ApiRequest {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** A file part of a multipart request. */
    public static class FilePart {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Normalised path: no leading '/', no "maps1.1/" prefix, no doubled '/'. */
    public final String path;
    public final String rawQuery;
    public final byte[] body;
    public final String contentType;

    private final Map<String, String> mQuery = new LinkedHashMap<String, String>();
    private final Map<String, String> mTexts = new LinkedHashMap<String, String>();
    private final Map<String, FilePart> mFiles = new LinkedHashMap<String, FilePart>();
    private final Map<String, String> mPathVars = new LinkedHashMap<String, String>();
    private JsonElement mJson;

    ApiRequest(String method, String path, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.rawQuery = rawQuery;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
        parseQuery(rawQuery);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parseMultipart();
        } else if (this.body.length > 0) {
            try {
                mJson = JsonParser.parseString(bodyText());
            } catch (RuntimeException e) {
                mJson = null;
            }
        }
    }

    public String bodyText() {
        return new String(body, UTF8);
    }

    /** The JSON body (RequestParam or raw entity), or null when the body is not JSON. */
    public JsonElement json() {
        return mJson;
    }

    /**
     * A scalar by name: the query, then the multipart text parts, then the top-level fields of
     * the JSON body. Null when absent (a JSON null too).
     */
    public String param(String name) {
        if (mQuery.containsKey(name)) {
            return mQuery.get(name);
        }
        if (mTexts.containsKey(name)) {
            return mTexts.get(name);
        }
        if (mJson != null && mJson.isJsonObject()) {
            JsonElement e = mJson.getAsJsonObject().get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return null;
    }

    /** param(name), or an ApiError with the message when it is missing or empty. */
    public String require(String name, String message) throws ApiError {
        String v = param(name);
        if (Json.empty(v)) {
            throw new ApiError(message);
        }
        return v;
    }

    /** param(name), or otherwise when it is missing, empty or "null". */
    public String paramOr(String name, String otherwise) {
        String v = param(name);
        return Json.empty(v) ? otherwise : v;
    }

    /**
     * param(name) holding a search word, which the client URL-encodes twice and the query parser
     * decoded once: decoded again (kept as sent when it holds no '%').
     */
    public String searchParam(String name) {
        String s = param(name);
        return s == null || s.indexOf('%') < 0 ? s : decode(s);
    }

    /**
     * The inner params: the "params" field of the JSON body, or the "params" text part of a
     * multipart request parsed as JSON (it holds either the inner object or a whole
     * RequestParam; in the second case its own "params" is answered). Null when absent.
     */
    public JsonElement params() {
        if (mJson != null && mJson.isJsonObject()) {
            return mJson.getAsJsonObject().get("params");
        }
        String text = mTexts.get("params");
        if (text == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject() && e.getAsJsonObject().has("params")
                    && (e.getAsJsonObject().has("userId") || e.getAsJsonObject().has("hash"))) {
                return e.getAsJsonObject().get("params");
            }
            return e;
        } catch (RuntimeException ex) {
            return new com.google.gson.JsonPrimitive(text);
        }
    }

    /** params() as an object, an empty one when absent or not an object. */
    public JsonObject paramsObject() {
        JsonElement e = params();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A path variable of a template route ("taskMenu/{userId}/{groupId}/vc"). */
    public String pathVar(String name) {
        return mPathVars.get(name);
    }

    void setPathVar(String name, String value) {
        mPathVars.put(name, value);
    }

    public FilePart file(String partName) {
        return mFiles.get(partName);
    }

    /** The file parts, by part name, in the order they were sent. */
    public Map<String, FilePart> files() {
        return Collections.unmodifiableMap(mFiles);
    }

    public Map<String, String> query() {
        return Collections.unmodifiableMap(mQuery);
    }

    private void parseQuery(String q) {
        if (q == null || q.length() == 0) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            mQuery.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart() {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd > 0 && headerEnd < end) {
                addPart(new String(body, start, headerEnd - start, UTF8),
                        copy(body, headerEnd + 4, Math.max(headerEnd + 4, end)));
            }
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            mFiles.put(name, new FilePart(name, fileName, type, content));
        } else {
            mTexts.put(name, new String(content, UTF8));
        }
    }

    private static String attr(String header, String attr) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static byte[] copy(byte[] src, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(src, from, out, 0, out.length);
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
