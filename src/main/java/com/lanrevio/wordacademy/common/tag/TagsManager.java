package com.lanrevio.wordacademy.common.tag;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.common.nativeaction.NativeAction;
import com.lanrevio.wordacademy.common.nativeaction.NativeActionAdapter;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.utils.AppLog;
import com.lanrevio.wordacademy.utils.AppUtils;
import com.lanrevio.wordacademy.utils.URLFactory;

/**
 * The remote tags JSON, downloaded from the locale's bucket and kept in the app preferences.
 * Without it, there are no tags.
 */
public class TagsManager {

    private static final String PREF_TAGS = "tags";
    private static final String PREF_TAGS_DOWNLOAD_TIME = "tags_download_time";

    /**
     * The system property that replaces the bucket's base URL for the tags download.
     */
    public static final String PROPERTY_TAGS_BASE_URL = "wordacademy.tags.base";

    /**
     * Tags are downloaded again once they are older than this.
     */
    private static final long TAGS_MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L;

    public static String getTags() {
        return AppController.prefsApp.getString(PREF_TAGS, null);
    }

    /**
     * The stored tags as a Tag, or null when there are none or they do not parse.
     */
    public static Tag getTag() {
        return parse(getTags());
    }

    private static Tag parse(String tags) {
        Gson gson = new GsonBuilder().registerTypeAdapter(NativeAction.class, new NativeActionAdapter()).create();
        try {
            return gson.fromJson(tags, Tag.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void downloadTagsIfNecessary() {
        long age = System.currentTimeMillis() - AppController.prefsApp.getLong(PREF_TAGS_DOWNLOAD_TIME, 0);
        if (getTags() == null || age > TAGS_MAX_AGE_MILLIS) {
            forceDownloadTags();
        }
    }

    public static void forceDownloadTags() {
        // The bucket and the file depend on the locale, which the first data import selects.
        if (SettingsManager.getLocaleSelected() == null) {
            return;
        }
        AppController context = AppController.getInstance();
        // The setting, when given, replaces the bucket, e.g. with a tags server on this machine.
        String bucketUrl = System.getProperty(PROPERTY_TAGS_BASE_URL, URLFactory.getBucketUrl());
        String url = String.format(URLFactory.TAGS_URL_FORMAT, bucketUrl,
                AppUtils.getVersionCodeApp(context), SettingsManager.getLocaleSelected().getIso());
        context.getRequestQueue().add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A file that is not tags leaves the stored tags, or the defaults, in place.
                if (parse(response) == null) {
                    AppLog.w("[TAGS] not tags: " + response);
                    return;
                }
                AppController.editorApp.putString(PREF_TAGS, response)
                        .putLong(PREF_TAGS_DOWNLOAD_TIME, System.currentTimeMillis()).commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.w("[TAGS] download failed: " + error);
            }
        }));
    }
}
