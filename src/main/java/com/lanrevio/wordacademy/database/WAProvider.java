package com.lanrevio.wordacademy.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

/**
 * WordAcademy Content provider
 */
public class WAProvider extends ContentProvider {

    // mDBHelper for access to local SQLite database
    private DBHelper mDBHelper;

    // The URI Matcher used by this content provider.
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    // Integers used to identify types of URI to parse in order to compare the Uri that matches a pattern provided to the UriMatcher
    private static final int LOCALE = 100;
    private static final int PACK = 200;
    private static final int PACK_UNIQUE = 201;
    private static final int LEVEL = 300;
    private static final int PACK_PROGRESSION = 400;
    private static final int LEVEL_PROGRESSION = 500;
    private static final int PACK_LEVEL_PROGRESSION = 600;
    private static final int PARSE_PROGRESSION = 700;

    /**
     * Build UriMatcher which compare the Uri that matches a pattern
     *
     * @return UriMatcher with patterns
     */
    private static UriMatcher buildUriMatcher() {

        // A path that was never registered makes match() return NO_MATCH, which every switch below
        // sends to its default throw.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_LOCALE, LOCALE);
        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_PACK, PACK);
        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_PACK_UNIQUE, PACK_UNIQUE);
        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_LEVEL, LEVEL);
        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_PACK_PROGRESSION, PACK_PROGRESSION);
        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_LEVEL_PROGRESSION, LEVEL_PROGRESSION);
        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_PACK_LEVEL_PROGRESSION, PACK_LEVEL_PROGRESSION);
        uriMatcher.addURI(WAPContract.CONTENT_AUTHORITY, WAPContract.PATH_PARSE_PROGRESSION, PARSE_PROGRESSION);

        return uriMatcher;
    }

    /**
     * Create Content Provider
     *
     * @return true if the provider was successfully loaded; false otherwise
     */
    @Override
    public boolean onCreate() {
        mDBHelper = new DBHelper(getContext());
        return true;
    }

    /**
     * Query from SQLite database
     *
     * @param uri           uri to know the type of query
     * @param projection    The list of columns to put into the cursor ,null return all columns
     * @param selection     selection criteria to apply when filtering rows ,null return all rows
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from "selectionArgs", in order that they appear in the selection
     * @return a Cursor containing the results of the query
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Execute a query
        Cursor cursor;
        // A writable connection is the only kind on which DBHelper.onOpen turns foreign keys on.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        // Get type of URI
        int uriType = sUriMatcher.match(uri);

        // There is no case for PACK_PROGRESSION, so querying that URI throws.
        switch (uriType) {
            case WAProvider.LOCALE: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("LOCALE");
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            break;

            case WAProvider.PACK: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                // Packs with no progression row are returned too, with a null STATUS.
                qb.setTables(WAPContract.PACK_JOIN_PACK_PROGRESSION);
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            break;

            case WAProvider.PACK_UNIQUE: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("PACK");
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            break;

            case WAProvider.LEVEL: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                // Comma join with no condition. Without a selection linking E.PACK_ID to P._id,
                // every level is paired with every pack.
                qb.setTables(WAPContract.LEVEL_PACK);
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            break;

            case WAProvider.LEVEL_PROGRESSION: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                // Levels with no progression row come back with null STATUS and INDICATIONS.
                qb.setTables(WAPContract.LEVEL_JOIN_LEVEL_PROGRESSION);
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
            break;

            case WAProvider.PACK_LEVEL_PROGRESSION: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(WAPContract.PACK_LEVEL_PROGRESSION);
                // Grouped by P._id, so each pack appears once however many joined rows it matches.
                // Aggregates in the projection are computed per pack.
                cursor = qb.query(db, projection, selection, selectionArgs, "P._id", null, sortOrder);
            }
            break;

            case WAProvider.PARSE_PROGRESSION: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(WAPContract.PARSE_PROGRESSION);
                // Grouped by L._id, so the result has one row per locale over all of its
                // progression rows.
                cursor = qb.query(db, projection, selection, selectionArgs, "L._id", null, sortOrder);
            }
            break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return cursor;
    }

    /**
     * Get type of URI
     *
     * @param uri of the query
     * @return always null
     */
    @Override
    public String getType(Uri uri) {
        // With null, the provider reports no MIME type for any URI.
        return null;
    }

    /**
     * Insert data in Content Provider
     *
     * @param uri    of the insert type query
     * @param values to insert
     * @return URI of insertion
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Get type of URI
        int uriType = sUriMatcher.match(uri);
        long id;

        switch (uriType) {
            case WAProvider.PACK_PROGRESSION: {
                // Unlike delete and update, insert sends no change notification.
                id = db.insert("PACK_PROGRESSION", null, values);
            }
            break;

            case WAProvider.LEVEL_PROGRESSION: {
                id = db.insert("LEVEL_PROGRESSION", null, values);
            }
            break;

            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
        return Uri.parse(WAPContract.BASE_CONTENT_URI + "/" + id);
    }

    /**
     * Delete data in Content Provider
     *
     * @param uri           of the delete type query
     * @param selection     selection criteria to apply when filtering rows ,null return all rows
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from "selectionArgs", in order that they appear in the selection
     * @return the number of rows deleted
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int uriType = sUriMatcher.match(uri);
        int rowDeleted = 0;
        switch (uriType) {
            case WAProvider.PACK_PROGRESSION: {
                rowDeleted = db.delete("PACK_PROGRESSION", selection, selectionArgs);
            }
            break;

            case WAProvider.LEVEL_PROGRESSION: {
                rowDeleted = db.delete("LEVEL_PROGRESSION", selection, selectionArgs);
            }
            break;

            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }

        // Observers of this exact URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowDeleted;
    }

    /**
     * Update data in Content Provider
     *
     * @param uri           of the update query
     * @param values        The new values to place in a row.
     * @param selection     selection criteria to apply when filtering rows
     * @param selectionArgs You may include ?s in selection, which will be replaced by the values from "selectionArgs", in order that they appear in the selection
     * @return number of row updated
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int uriType = sUriMatcher.match(uri);
        int rowsUpdated = 0;

        switch (uriType) {
            case WAProvider.PACK_PROGRESSION: {
                rowsUpdated = db.update("PACK_PROGRESSION", values, selection, selectionArgs);
            }
            break;

            case WAProvider.LEVEL_PROGRESSION: {
                rowsUpdated = db.update("LEVEL_PROGRESSION", values, selection, selectionArgs);
            }
            break;

            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }

        // Observers are notified even when the selection matched no row.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Insert an array of ContentValues in database
     *
     * @param uri    of the query
     * @param values array of ContentValues
     * @return number of insert
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int returnCount = 0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int uriType = sUriMatcher.match(uri);

        // One transaction covers the whole batch. If any row throws, setTransactionSuccessful is
        // never reached, and none of the rows are kept.
        SQLiteStatement statement = null;
        db.beginTransaction();
        try {
            switch (uriType) {
                case WAProvider.LOCALE: {
                    // Plain INSERT: a repeated _id violates the primary key and rolls back the
                    // whole batch.
                    statement = db.compileStatement("INSERT INTO LOCALE" +
                            "(_id, "
                            + "ISO, "
                            + "LANGUAGE, "
                            + "POSITION"
                            + ") VALUES (?,?,?,?);");
                    // The statement is compiled once and rebound for each row. bindString throws
                    // on a null value, so every key must be present in each ContentValues. Numeric
                    // text stored in INTEGER columns is converted to an integer.
                    for (ContentValues cv : values) {
                        statement.bindString(1, cv.getAsString("_id"));
                        statement.bindString(2, cv.getAsString("ISO"));
                        statement.bindString(3, cv.getAsString("LANGUAGE"));
                        statement.bindString(4, cv.getAsString("POSITION"));
                        statement.execute();
                    }
                    db.setTransactionSuccessful();
                    returnCount = values.length;
                }
                break;

                case WAProvider.PACK: {
                    statement = db.compileStatement("INSERT INTO PACK" +
                            "(_id, "
                            + "NAME, "
                            + "SIZE, "
                            + "POINTS, "
                            + "POSITION, "
                            + "LOCALE_ID"
                            + ") VALUES (?,?,?,?,?,?);");
                    for (ContentValues cv : values) {
                        statement.bindString(1, cv.getAsString("_id"));
                        statement.bindString(2, cv.getAsString("NAME"));
                        statement.bindString(3, cv.getAsString("SIZE"));
                        statement.bindString(4, cv.getAsString("POINTS"));
                        statement.bindString(5, cv.getAsString("POSITION"));
                        statement.bindString(6, cv.getAsString("LOCALE_ID"));
                        statement.execute();
                    }
                    db.setTransactionSuccessful();
                    returnCount = values.length;
                }
                break;

                case WAProvider.LEVEL: {
                    statement = db.compileStatement("INSERT INTO LEVEL" +
                            "(_id, "
                            + "GRID, "
                            + "WORDS, "
                            + "POSITION, "
                            + "PACK_ID, "
                            + "FIND_BY, "
                            + "SOLUTION"
                            + ") VALUES (?,?,?,?,?,?,?);");
                    for (ContentValues cv : values) {
                        statement.bindString(1, cv.getAsString("_id"));
                        statement.bindString(2, cv.getAsString("GRID"));
                        statement.bindString(3, cv.getAsString("WORDS"));
                        statement.bindString(4, cv.getAsString("POSITION"));
                        statement.bindString(5, cv.getAsString("PACK_ID"));
                        statement.bindString(6, cv.getAsString("FIND_BY"));
                        statement.bindString(7, cv.getAsString("SOLUTION"));
                        statement.execute();
                    }
                    db.setTransactionSuccessful();
                    returnCount = values.length;
                }
                break;

                case WAProvider.PACK_PROGRESSION: {
                    // OR REPLACE depends on the PRIMARY KEY on PACK_ID. A row for an existing pack
                    // replaces the old one instead of failing.
                    statement = db.compileStatement("INSERT OR REPLACE " +
                            " INTO PACK_PROGRESSION" +
                            "(PACK_ID, "
                            + "STATUS"
                            + ") VALUES (?,?);");

                    for (ContentValues cv : values) {
                        statement.bindString(1, cv.getAsString("PACK_ID"));
                        statement.bindString(2, cv.getAsString("STATUS"));
                        statement.execute();
                    }
                    db.setTransactionSuccessful();
                    returnCount = values.length;
                }
                break;

                case WAProvider.LEVEL_PROGRESSION: {
                    statement = db.compileStatement("INSERT OR REPLACE INTO LEVEL_PROGRESSION" +
                            "(LEVEL_ID, "
                            + "STATUS, "
                            + "INDICATIONS"
                            + ") VALUES (?,?,?);");

                    for (ContentValues cv : values) {
                        statement.bindString(1, cv.getAsString("LEVEL_ID"));
                        statement.bindString(2, cv.getAsString("STATUS"));
                        // INDICATIONS is always written as 0. SOLUTION_USED is not listed, so a
                        // replaced row ends up with a null SOLUTION_USED.
                        statement.bindString(3, "0");
                        statement.execute();
                    }
                    db.setTransactionSuccessful();
                    returnCount = values.length;
                }
                break;

                default:
                    // Throwing here skips setTransactionSuccessful, and the finally block still
                    // ends the transaction.
                    throw new UnsupportedOperationException("Unknown URI: " + uri);
            }
        } finally {
            db.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
        // Reports values.length, not a count read from the database. An empty array commits an
        // empty transaction and returns 0.
        return returnCount;
    }
}
