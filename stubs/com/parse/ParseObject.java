/*
 * Stand-in for the Parse SDK (no server here): keeps users and objects in memory for the process.
 * A save copies the object's fields into an in-memory store (objects it points to are saved
 * with it and kept as pointers); a fetch reads the stored fields back. A pointer read back from
 * the store (e.g. a user's "progression" after a new login) has no data until it is fetched.
 * Every ...InBackground call does its work in a runnable posted to the main looper, and its
 * callback runs there.
 */

package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class ParseObject {

    /** Saved fields by objectId; a value that points to another object is kept as a Pointer. */
    private static final Map<String, Map<String, Object>> sStore = new HashMap<>();
    private static int sLastId;

    private final String mClassName;
    private final Map<String, Object> mData = new HashMap<>();
    private String mObjectId;
    private boolean mDataAvailable = true;

    public ParseObject(String className) {
        mClassName = className;
    }

    public synchronized void put(String key, Object value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("key and value must not be null");
        }
        mData.put(key, value);
    }

    public synchronized boolean has(String key) {
        return mData.containsKey(key);
    }

    public synchronized int getInt(String key) {
        Object value = mData.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public synchronized ParseObject getParseObject(String key) {
        Object value = mData.get(key);
        return value instanceof ParseObject ? (ParseObject) value : null;
    }

    public synchronized String getObjectId() {
        return mObjectId;
    }

    public void setACL(ParseACL acl) {
    }

    public final <T extends ParseObject> void fetchInBackground(final GetCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                ParseException error = fetchNow();
                @SuppressWarnings("unchecked")
                T object = error == null ? (T) ParseObject.this : null;
                callback.done(object, error);
            }
        });
    }

    public final <T extends ParseObject> void fetchIfNeededInBackground(final GetCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                ParseException error = isDataAvailable() ? null : fetchNow();
                @SuppressWarnings("unchecked")
                T object = error == null ? (T) ParseObject.this : null;
                callback.done(object, error);
            }
        });
    }

    public final void saveInBackground() {
        saveInBackground(null);
    }

    public final void saveInBackground(final SaveCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                saveNow();
                if (callback != null) {
                    callback.done(null);
                }
            }
        });
    }

    public final void saveEventually() {
        saveInBackground(null);
    }

    // ---- in-memory store ------------------------------------------------------------------

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private synchronized boolean isDataAvailable() {
        return mDataAvailable;
    }

    /** Saves this object and every object it points to; assigns object ids to new ones. */
    void saveNow() {
        synchronized (sStore) {
            save(this, new IdentityHashMap<ParseObject, Boolean>());
        }
    }

    private static void save(ParseObject object, Map<ParseObject, Boolean> done) {
        if (done.put(object, Boolean.TRUE) != null) {
            return;
        }
        Map<String, Object> fields;
        String id;
        synchronized (object) {
            if (object.mObjectId == null) {
                object.mObjectId = String.format("obj%07d", ++sLastId);
            }
            id = object.mObjectId;
            fields = new HashMap<>(object.mData);
        }
        Map<String, Object> stored = sStore.get(id);
        if (stored == null) {
            stored = new HashMap<>();
            sStore.put(id, stored);
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            if (value instanceof ParseObject) {
                ParseObject target = (ParseObject) value;
                save(target, done);
                value = new Pointer(target.mClassName, target.getObjectId());
            }
            stored.put(field.getKey(), value);
        }
    }

    /** Replaces this object's fields with the stored ones. */
    ParseException fetchNow() {
        synchronized (sStore) {
            String id = getObjectId();
            if (id == null) {
                return new ParseException(ParseException.MISSING_OBJECT_ID, "Object has no objectId");
            }
            Map<String, Object> stored = sStore.get(id);
            if (stored == null) {
                return new ParseException(ParseException.OBJECT_NOT_FOUND, "No object with objectId " + id);
            }
            Map<String, Object> fields = new HashMap<>();
            for (Map.Entry<String, Object> field : stored.entrySet()) {
                Object value = field.getValue();
                if (value instanceof Pointer) {
                    value = ((Pointer) value).toObject();
                }
                fields.put(field.getKey(), value);
            }
            synchronized (this) {
                mData.clear();
                mData.putAll(fields);
                mDataAvailable = true;
            }
            return null;
        }
    }

    /** An object known only by class and id, with no data yet. */
    static ParseObject withoutData(String className, String objectId) {
        ParseObject object = "_User".equals(className) ? new ParseUser() : new ParseObject(className);
        object.mObjectId = objectId;
        object.mDataAvailable = false;
        return object;
    }

    private static final class Pointer {
        final String className;
        final String objectId;

        Pointer(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }

        ParseObject toObject() {
            return withoutData(className, objectId);
        }
    }
}
