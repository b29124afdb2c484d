/*
 * Represents one word-search level: a grid of letter strings, the words to find, and for each word
 * the list of grid coordinates that spell it. Grid, words and solutions arrive either as JSON
 * strings from the database, which the constructor parses, or as fields filled by Gson, and the
 * get...Json methods turn them back into JSON. Progress (status, hints used, solution used) is
 * written to the level_progression table by updating first and inserting when no row matched.
 * Parceling writes the nested arrays with explicit sizes so that getFromParcel can rebuild them in
 * the same order.
 */
package com.lanrevio.wordacademy.model;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.utils.AppLog;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class Level implements Parcelable {

    public static final int STATUS_RESOLVED = 1;

    public static final int STATUS_UNRESOLVED = 0;

    /**
     * Returned by checkWord when the played sequence matches no word.
     */
    public static final int INVALID_WORD = -1;

    @SerializedName("i")
    private int mId;
    @SerializedName("g")
    private String mGrid[][];
    @SerializedName("w")
    private String mWordsArray[];
    @SerializedName("p")
    private int mPackId;
    // position in the pack
    private int mPosition;
    private int mStatus;
    private int mIndications;
    /**
     * One entry per word, in the order of mWordsArray; each entry is that word's list of
     * coordinates, one per letter.
     */
    @SerializedName("c")
    private ArrayList<int[][]> mSolutionArray;
    @SerializedName("f")
    private float mFindBy;
    private boolean mSolutionUsed;

    /**
     * Set at run time, as Game does when loading a pack, to show whether the level may be played.
     */
    private boolean mIsAvailable;

    /**
     * The three JSON strings are the grid, the word list and the per-word coordinates, in the same
     * format the get...Json methods produce.
     */
    public Level(int id, String gridJson, String wordsArrayJson, int status, int indications, float findBy, String solutionArrayJson, boolean solutionUsed) {
        mId = id;

        Gson gson = new Gson();
        mGrid = gson.fromJson(gridJson, String[][].class);
        mWordsArray = gson.fromJson(wordsArrayJson, String[].class);
        mSolutionArray = gson.fromJson(solutionArrayJson, new TypeToken<ArrayList<int[][]>>() {
        }.getType());
        mStatus = status;
        mIndications = indications;
        mFindBy = findBy;
        mSolutionUsed = solutionUsed;
    }

    /**
     * Status is always saved and the hint count only on request. When the update matches no row,
     * LEVEL_ID is added and a new row is inserted, so each level has at most one row created from
     * here.
     */
    public void saveProgression(boolean saveIndications) {
        ContentValues contentValues = new ContentValues(3);
        contentValues.put("STATUS", mStatus);
        if (saveIndications)
            contentValues.put("INDICATIONS", mIndications);

        int rowUpdate = AppController.getInstance().getContentResolver().update(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"), contentValues, "LEVEL_ID = ?", new String[]{String.valueOf(mId)});
        if (rowUpdate == 0) {
            contentValues.put("LEVEL_ID", mId);
            AppController.getInstance().getContentResolver().insert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"), contentValues);
        }
    }

    /**
     * Same update-then-insert as saveProgression, storing the current status along with
     * SOLUTION_USED set to 1.
     */
    public void useSolution() {
        mSolutionUsed = true;
        ContentValues contentValues = new ContentValues(3);
        contentValues.put("STATUS", mStatus);
        contentValues.put("SOLUTION_USED", mSolutionUsed ? 1 : 0);

        int rowUpdate = AppController.getInstance().getContentResolver().update(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"), contentValues, "LEVEL_ID = ?", new String[]{String.valueOf(mId)});
        if (rowUpdate == 0) {
            contentValues.put("LEVEL_ID", mId);
            AppController.getInstance().getContentResolver().insert(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"), contentValues);
        }
    }

    /**
     * The match ignores case and returns the first matching index, so with words CAT and DOG the
     * input dog gives 1 and cow gives INVALID_WORD.
     */
    public int checkWord(final String wordPlay) {
        int i;
        for (i = 0; i < mWordsArray.length; i++) {
            if (mWordsArray[i].equalsIgnoreCase(wordPlay)) {
                break;
            }
        }

        return i < mWordsArray.length ? i : INVALID_WORD;
    }

    public void useIndication() {
        mIndications++;
    }

    /**
     * Writes to the database only when the status actually changes, saving the hint count with it.
     */
    public void setResolved() {
        if (mStatus != STATUS_RESOLVED) {
            mStatus = STATUS_RESOLVED;
            saveProgression(true);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getId() {
        return mId;
    }

    public String[][] getGrid() {
        return mGrid;
    }

    public String getGridJson() {
        Gson gson = new Gson();
        return gson.toJson(mGrid);
    }

    public String[] getWordsArray() {
        return mWordsArray;
    }

    public String getWordsArrayJson() {
        Gson gson = new Gson();
        return gson.toJson(mWordsArray);
    }

    public int getPackId() {
        return mPackId;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isResolved() {
        return mStatus == STATUS_RESOLVED;
    }

    public int getIndications() {
        return mIndications;
    }

    public boolean isAvailable() {
        return mIsAvailable;
    }

    public float getFindBy() {
        return mFindBy;
    }

    public ArrayList<int[][]> getSolutionArray() {
        return mSolutionArray;
    }

    public String getSolutionArrayJson() {
        Gson gson = new Gson();
        return gson.toJson(mSolutionArray);
    }

    public boolean isSolutionUsed() {
        return mSolutionUsed;
    }

    public void setAvailable(boolean isAvailable) {
        mIsAvailable = isAvailable;
    }

    /**
     * Logs each grid row with its cells joined by " | ".
     */
    public void displayGrid() {
        AppLog.d("#######################");
        AppLog.d("# GRID");
        AppLog.d("#######################");
        for (int i = 0; i < mGrid.length; i++) {
            StringBuilder line = new StringBuilder();
            for (int j = 0; j < mGrid[i].length; j++) {
                line.append(mGrid[i][j]);
                if (j < mGrid[i].length - 1) {
                    line.append(" | ");
                }
            }
            AppLog.d(line.toString());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        // The row count comes first, then each row as its own string array, so rows may differ in
        // length.
        final int gridSize = mGrid.length;
        dest.writeInt(gridSize);
        for (int i = 0; i < gridSize; i++) {
            dest.writeStringArray(mGrid[i]);
        }
        dest.writeStringArray(mWordsArray);
        dest.writeInt(this.mPosition);
        dest.writeInt(this.mStatus);
        dest.writeInt(this.mIndications);
        dest.writeFloat(this.mFindBy);
        dest.writeByte((byte) (mSolutionUsed ? 1 : 0));
        // The solutions are written as the word count, an array of per-word letter counts, then
        // each coordinate as an int array.
        final int countWord = mSolutionArray.size();
        dest.writeInt(countWord);
        int countLettersByWord[] = new int[countWord];
        for (int i = 0; i < countWord; i++) {
            countLettersByWord[i] = mSolutionArray.get(i).length;
        }
        dest.writeIntArray(countLettersByWord);
        for (int i = 0; i < countWord; i++) {
            for (int j = 0; j < countLettersByWord[i]; j++) {
                dest.writeIntArray(mSolutionArray.get(i)[j]);
            }
        }
        dest.writeInt(this.mPackId);
        dest.writeByte((byte) (mIsAvailable ? 1 : 0));
    }

    public void getFromParcel(Parcel in) {
        mId = in.readInt();
        final int tabIntParams[] = new int[2];
        final int gridSize = in.readInt();
        tabIntParams[0] = gridSize;
        tabIntParams[1] = gridSize;
        // Allocates a square array, but every row is then replaced by the array read from the
        // parcel, so the row lengths come from the parcel.
        mGrid = (String[][]) Array.newInstance(String.class, tabIntParams);
        for (int i = 0; i < gridSize; i++) {
            mGrid[i] = in.createStringArray();
        }
        mWordsArray = in.createStringArray();
        mPosition = in.readInt();
        mStatus = in.readInt();
        mIndications = in.readInt();
        mFindBy = in.readFloat();
        mSolutionUsed = in.readByte() != 0;
        final int countWord = in.readInt();
        int countLettersByWord[] = new int[countWord];
        // Reads back the per-word letter counts written by writeToParcel, in the same order.
        in.readIntArray(countLettersByWord);
        mSolutionArray = new ArrayList<>(countWord);
        for (int i = 0; i < countWord; i++) {
            // Each word gets letters × 2 ints, so every coordinate written must hold exactly two
            // values for the read below to fit.
            mSolutionArray.add((int[][]) Array.newInstance(int.class, new int[]{countLettersByWord[i], 2}));
            for (int j = 0; j < countLettersByWord[i]; j++) {
                in.readIntArray(mSolutionArray.get(i)[j]);
            }
        }
        mPackId = in.readInt();
        mIsAvailable = in.readByte() != 0;
    }

    public Level(Parcel in) {
        getFromParcel(in);
    }

    /**
     * Lets Android rebuild a Level from a parcel through the Level(Parcel) constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Level[size];
        }
    };


}
