/*
 * Caches objects by int position in a SparseArray of SoftReferences, which the garbage collector
 * may clear. get returns null for a position never put and for one whose object was collected, so
 * callers must rebuild the object and put it again.
 */
package com.lanrevio.wordacademy.utils;

import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class EfficientCache<T> {

    private SparseArray<SoftReference<T>> mCache;

    public EfficientCache(int size) {
        mCache = new SparseArray<>(size);
    }

    public T get(int position) {
        SoftReference<T> ref = this.mCache.get(position);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    public void put(int position, T object) {
        this.mCache.put(position, new SoftReference<T>(object));
    }
}
