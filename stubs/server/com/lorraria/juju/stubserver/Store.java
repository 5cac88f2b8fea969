// Stand-in for the app's backend (the API server at Configs.BaseUrl): its data, in memory.
package com.lorraria.juju.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The server's data, in memory, emptied by BackendServer.reset(). Records are JsonObjects in
 * named tables (kept in insertion order), uploaded files are bytes by stored name, and sessions
 * map a login hash to its user id.
 */
public class Store {

    private final Map<String, Map<String, JsonObject>> mTables = new HashMap<String, Map<String, JsonObject>>();
    private final Map<String, byte[]> mFiles = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final Map<String, String> mSessions = Collections.synchronizedMap(new HashMap<String, String>());
    private final AtomicLong mIds = new AtomicLong(1000);

    /** The named table (created empty on first use): id -> record. */
    public synchronized Map<String, JsonObject> table(String name) {
        Map<String, JsonObject> t = mTables.get(name);
        if (t == null) {
            t = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
            mTables.put(name, t);
        }
        return t;
    }

    /** A copy of the named table's records, in insertion order (safe to walk while others write). */
    public List<JsonObject> values(String name) {
        Map<String, JsonObject> t = table(name);
        synchronized (t) {
            return new ArrayList<JsonObject>(t.values());
        }
    }

    /** A new id, unique in this store, as the server's ids are: a number in text. */
    public String nextId() {
        return String.valueOf(mIds.incrementAndGet());
    }

    /** Keeps the bytes under a new stored name (keeping the extension) and answers that name. */
    public String saveFile(String originalName, byte[] bytes) {
        String ext = "";
        if (originalName != null && originalName.lastIndexOf('.') >= 0) {
            ext = originalName.substring(originalName.lastIndexOf('.'));
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        mFiles.put(name, bytes);
        return name;
    }

    /** Keeps an uploaded file part that has bytes (saveFile) and answers its stored name; null for none or an empty one. */
    public String saveUpload(ApiRequest.FilePart part) {
        return part != null && part.bytes.length > 0 ? saveFile(part.fileName, part.bytes) : null;
    }

    public byte[] file(String storedName) {
        return mFiles.get(storedName);
    }

    /** Starts a session for the user and answers its hash (sent back as the envelope's hash). */
    public String newSession(String userId) {
        String hash = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(hash, userId);
        return hash;
    }

    /** Ends the session of the hash (logout); an unknown or null hash is ignored. */
    public void endSession(String hash) {
        if (hash != null) {
            mSessions.remove(hash);
        }
    }

    /** The user id of a session hash, or null. */
    public String userOfHash(String hash) {
        return hash == null ? null : mSessions.get(hash);
    }

    public synchronized void clear() {
        mTables.clear();
        mFiles.clear();
        mSessions.clear();
        mIds.set(1000);
    }
}
