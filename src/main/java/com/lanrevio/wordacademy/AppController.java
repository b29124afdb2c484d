/*
 * Keeps the running application in a static field, opens the private "prefs_app" preferences with
 * one editor shared through static fields, and registers a receiver for the user-present
 * broadcast. Everything static here is null until onCreate has run. The Volley request queue and
 * image loader are built on first request and then reused, with the loader fetching through that
 * same queue.
 */
package com.lanrevio.wordacademy;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lanrevio.wordacademy.receiver.ScreenBroadcastReceiver;

/**
 * The application: holds the app preferences and the shared Volley image loader.
 */
public class AppController extends Application {

    private static final String PREFS_APP = "prefs_app";

    public static SharedPreferences prefsApp;
    public static SharedPreferences.Editor editorApp;

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that static helpers such as isAnimationDisable can reach the context.
        mInstance = this;
        prefsApp = getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
        // Every caller writes through this one editor. A commit writes all of its pending changes,
        // including those queued by other callers.
        editorApp = prefsApp.edit();
        // The user-present broadcast reaches only receivers registered in code.
        registerReceiver(new ScreenBroadcastReceiver(), new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public static AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the first call and reused afterwards, so every request goes through one
            // queue.
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // LruCache counts entries by default, so this keeps at most 20 bitmaps whatever their
            // size.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    /**
     * True when the system animations are switched off (animator duration scale 0).
     */
    public static boolean isAnimationDisable() {
        // The default of 1 means that only an explicit scale of 0 counts as disabled.
        return Settings.Global.getFloat(mInstance.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }
}
