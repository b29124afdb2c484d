/*
 * Shared constants for the content provider: the paths that WAProvider's UriMatcher maps to query
 * and write codes, the authority and base URI, and the FROM clauses its queries use.
 */
package com.lanrevio.wordacademy.database;

import android.net.Uri;

/**
 * WAP Contract
 */
public class WAPContract {

    //Path
    public static final String PATH_LOCALE = "locale";
    public static final String PATH_PACK = "pack";
    public static final String PATH_PACK_UNIQUE = "pack_unique";
    public static final String PATH_LEVEL = "level";
    public static final String PATH_PACK_PROGRESSION = "pack_progression";
    public static final String PATH_LEVEL_PROGRESSION = "level_progression";
    public static final String PATH_PACK_LEVEL_PROGRESSION = "pack_level_progression";
    public static final String PATH_PARSE_PROGRESSION = "parse_progression";

    // The authority, which is how your code knows which Content Provider to
    // access
    public static final String CONTENT_AUTHORITY = "com.lanrevio.wordacademy.app";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    /**
     * The outer joins keep levels and packs that have no progression row; their progression
     * columns come back null.
     */
    public static final String LEVEL_JOIN_LEVEL_PROGRESSION = "LEVEL LEFT OUTER JOIN LEVEL_PROGRESSION ON _id = LEVEL_ID";
    public static final String PACK_JOIN_PACK_PROGRESSION = "PACK P LEFT OUTER JOIN PACK_PROGRESSION ON _id = PACK_ID";
    /**
     * Comma lists carry no join condition, so the caller's selection must link the aliases.
     * WAProvider groups the pack-level query by P._id and the parse query by L._id.
     */
    public static final String PACK_LEVEL_PROGRESSION = "PACK P, PACK_PROGRESSION PP";
    public static final String LEVEL_PACK = "PACK P, LEVEL E";
    public static final String PARSE_PROGRESSION = "LEVEL_PROGRESSION LP, LEVEL E, PACK P, LOCALE L";
}
