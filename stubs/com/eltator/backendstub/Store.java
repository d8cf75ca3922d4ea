// Stands in for the app's REST backend: the in-memory store behind the stand-in server (BackendStub).
package com.eltator.backendstub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Tables of JSON rows by kind ("users", "articles", "comments", "likes", "follows", "topics", "notices", ...), and a
 * key-value map for the rest (issued codes, config items, resource files). Nothing is there until it is sent.
 */
public final class Store {
    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    /** Values the server keeps by key: "code:<phone>", "config:<item key>", "file:<name>", "vip:<user id>". */
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    public Table table(String kind) {
        return tables.computeIfAbsent(kind, k -> new Table(k.equals("users") ? 10001 : 1));
    }

    void clear() {
        tables.clear();
        values.clear();
    }

    /** Rows with a numeric "id" given on insert (users start at 10001: 1000 is the app's signed-out user). */
    public static final class Table {
        private final Map<Long, JSONObject> rows = new LinkedHashMap<>();
        private long nextId;

        Table(long firstId) {
            nextId = firstId;
        }

        /**
         * Stores the row under a new id, with "id", a "mask_id" (the opaque id the app passes around; a row that names a
         * work by its mask_id, as a read report or a collection's work, keeps it) and "created_at".
         */
        public synchronized JSONObject insert(JSONObject row) {
            long id = nextId++;
            row.put("id", id);
            row.putIfAbsent("mask_id", Long.toString(id * 7919 + 1_000_003, 36));
            row.put("created_at", System.currentTimeMillis() / 1000);
            rows.put(id, row);
            return row;
        }

        /** The row whose id or mask_id is the given text, or null. */
        public synchronized JSONObject get(String idOrMaskId) {
            for (JSONObject row : rows.values()) {
                if (idOrMaskId.equals(row.getString("id")) || idOrMaskId.equals(row.getString("mask_id"))) return row;
            }
            return null;
        }

        public synchronized JSONObject first(Predicate<JSONObject> test) {
            for (JSONObject row : rows.values()) if (test.test(row)) return row;
            return null;
        }

        /** Matching rows, newest first. */
        public synchronized List<JSONObject> where(Predicate<JSONObject> test) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : rows.values()) if (test.test(row)) found.add(row);
            Collections.reverse(found);
            return found;
        }

        public synchronized boolean remove(JSONObject row) {
            return rows.remove(row.getLong("id")) != null;
        }
    }
}
