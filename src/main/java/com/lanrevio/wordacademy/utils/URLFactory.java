/*
 * Holds fixed content URLs and picks a regional CDN bucket from the selected locale id and the
 * device country. The format strings are filled in by callers.
 */
package com.lanrevio.wordacademy.utils;

import com.lanrevio.wordacademy.manager.SettingsManager;

import java.util.Locale;

public class URLFactory {

	// BUCKET
	public static final String BUCKET_US = "https://game-cdn.example";
	public static final String BUCKET_EU = "https://game-cdn-eu.example";
	public static final String BUCKET_AU = "https://game-cdn-au.example";

	// IMAGE
	public static final String FB_IMAGE_EG_URL_SHARE = "http://game-cdn.example/res/img/fb/share/eg/share.png";
	public static final String FB_IMAGE_CP_URL_SHARE_FORMAT = "http://game-cdn.example/res/img/fb/share/cp/share_pack_%d.png";
	public static final String TWITTER_IMAGE_NI_URL_FORMAT = "http://game-cdn.example/res/img/fb/share/ni/%s/share.png";

	// TWITTER STR
	public static final String TWITTER_PACK_FINISHED_URL_FORMAT = "http://www.puzzle-site.example/%s/pack/%d/";
	public static final String TWITTER_END_GAME_URL_FORMAT = "http://www.puzzle-site.example/%s/end/";

	// WEB
	public static final String TAGS_URL_FORMAT = "%s/android/%d/%s/tags.json";

	// BUCKET

	public static String getBucketUrl() {
        int localeId = SettingsManager.getLocaleSelected().getId();
        String country = Locale.getDefault().getCountry();
        
        // Locales always served from the EU bucket
        if (localeId == 1 || localeId == 3 || localeId == 6 ||
                localeId == 7 || localeId == 9 || localeId == 10) {
        	return BUCKET_EU;
        }

        // Remaining locales depend on the device country
        if (localeId == 2) {
        	// Both "GB" and "UK" match, ignoring case. For locale 2, "AU" picks the AU bucket and
        	// any other country, such as "FR", gets US.
        	if (country.equalsIgnoreCase("GB") || country.equalsIgnoreCase("UK")) {
        		return BUCKET_EU;
        	} else if (country.equalsIgnoreCase("AU")) {
        		return BUCKET_AU;
        	}
        	return BUCKET_US;
        }
        
        // Locales 4 and 5 use EU for one country each ("ES" and "PT") and US for every other
        // country.
        if (localeId == 4) {
        	if (country.equalsIgnoreCase("ES")) {
        		return BUCKET_EU;
        	}
        	return BUCKET_US;
        }

        if (localeId == 5) {
        	if (country.equalsIgnoreCase("PT")) {
        		return BUCKET_EU;
        	}
        	return BUCKET_US;
        }
        // Any locale id not listed above, such as 8, uses the US bucket.
        return BUCKET_US;
	}
	
}
