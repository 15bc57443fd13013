// Part of the in-memory Realtime Database replacement: a path into the database's JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] keys;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.keys = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", keys) + "/" + path);
    }

    /** Stores the value at this path, replacing what was there; null removes it. */
    public void setValue(Object value) {
        synchronized (database) {
            JsonObject parent = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement next = parent.get(keys[i]);
                if (next == null || !next.isJsonObject()) {
                    if (value == null) return;
                    next = new JsonObject();
                    parent.add(keys[i], next);
                }
                parent = next.getAsJsonObject();
            }
            String last = keys[keys.length - 1];
            if (value == null) parent.remove(last);
            else parent.add(last, new Gson().toJsonTree(value));
        }
    }

    /** Answers once, on the main looper, with what is stored at this path now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement value;
        synchronized (database) {
            value = database.root;
            for (String key : keys) {
                value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
            }
            value = value == null ? null : value.deepCopy();
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
