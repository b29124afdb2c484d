/*
 * Tracks one play session on a pack: the current level, which of its words the player has found
 * and how many letter hints each word has received. getIndexOfGoodWord marks found words;
 * isLevelResolved saves the level and, once every level of the pack is resolved, loads the next
 * pack from the content provider. hasNewPackUnlocked then switches to that pack through
 * moveToNextPack. The per-word hint counts decide both the order of hints and canDisplaySolution,
 * and reset clears them whenever the level changes. The state is parcelable so it can be passed
 * between Android components.
 */
package com.lanrevio.wordacademy.model;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.common.profile.ProfileManager;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.manager.AppEventFacebookManager;
import com.lanrevio.wordacademy.manager.PlayerManager;
import com.lanrevio.wordacademy.manager.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class Game implements Parcelable {

    private Pack mPack;
    private Level mLevel;
    private int mNumLevel;
    /**
     * One flag per word of the current level, in the order of Level.getWordsArray(); a flag turns
     * true once that word is played.
     */
    private boolean[] mWordFindArray;
    /**
     * Number of letters revealed by hints for each word; a word whose count equals its length has
     * no hint left.
     */
    private int[] mCountIndicationsByWordsList;
    /**
     * Index into the level's solution list of the word whose coordinates are requested; -1 means
     * none.
     */
    public int mIndexWordSolution = -1;
    /**
     * True only just after the pack became completed for the first time; hasNewPackUnlocked reads
     * it and moveToNextPack clears it.
     */
    private boolean mHasNewPackUnlocked;
    /**
     * Next pack, loaded once every level of the current pack is resolved; null when no such pack
     * exists or none has been loaded yet.
     */
    private Pack mNextPack;
    private String mNameLastPack;

    /**
     * numLevel is a zero-based index into the pack's levels; both arrays start with all words
     * unfound and zero hints.
     */
    public Game(Pack pack, int numLevel) {
        mPack = pack;
        mLevel = pack.getLevels().get(numLevel);
        mNumLevel = numLevel;
        mWordFindArray = new boolean[mLevel.getWordsArray().length];
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
    }

    public void reset() {
        mWordFindArray = new boolean[mLevel.getWordsArray().length];
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
        mIndexWordSolution = -1;
    }

    public boolean isLastLevelOfPack() {
        // Levels are indexed from zero, so in a pack of 10 levels the last one is 9.
        return mNumLevel == mPack.getLevels().size() - 1;
    }

    /**
     * The index advances even past the end, so after a false return mNumLevel equals the level
     * count while mLevel still holds the last level.
     */
    public boolean nextLevel() {

        mNumLevel++;
        if (mNumLevel < mPack.getLevels().size()) {
            mLevel = mPack.getLevels().get(mNumLevel);
            reset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the word's index or INVALID_WORD; playing an already found word only sets its flag
     * again.
     */
    public int getIndexOfGoodWord(String letterSequencePlayed) {
        int indexWordFind = mLevel.checkWord(letterSequencePlayed);
        if (indexWordFind != Level.INVALID_WORD) {
            mWordFindArray[indexWordFind] = true;
        }

        return indexWordFind;
    }

    public boolean firstWordIsFind() {
        return mWordFindArray[0];
    }

    public boolean isAllWordFind() {
        int countWordFind = 0;
        for (boolean find : mWordFindArray) {
            if (find) {
                countWordFind++;
            }
        }

        // A level with no words counts as fully found.
        return countWordFind == mWordFindArray.length;
    }

    /**
     * Returns true as soon as every word is found, whether or not a next pack exists; along the
     * way it saves the level and may load mNextPack.
     */
    public boolean isLevelResolved(Activity activity) {

        if (isAllWordFind()) {
            // The event is sent only for the first resolution, because setResolved below changes
            // the status that this check reads.
            if (!mLevel.isResolved())
                AppEventFacebookManager.sendLevelAchievedEvent(activity,
                        mPack.getPosition() + 1,
                        mLevel.getPosition(),
                        mLevel.getIndications(),
                        mLevel.getId(),
                        mPack.getId());

            mLevel.setResolved();

            // Must come after setResolved, because the pack check reads the status of the current
            // level too.
            mHasNewPackUnlocked = checkIfPackIsCompleted();

            // Also runs when the pack was completed on an earlier visit, so replaying a finished
            // pack still loads the following one.
            if (allLevelOfPackResolved()) {
                // Looks up the pack in the selected locale whose position is one higher, with a
                // subquery counting its levels.
                Cursor data = AppController.getInstance().getContentResolver().query(
                        Uri.parse(WAPContract.BASE_CONTENT_URI + "/pack"),
                        new String[]{"_id", "NAME", "SIZE", "POINTS", "POSITION",
                                "STATUS", "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"},
                        "LOCALE_ID = ? AND POSITION = ?",
                        new String[]{String.valueOf(SettingsManager.getLocaleSelected().getId()), String.valueOf(mPack.getPosition() + 1)}, null);

                if (data.getCount() > 0) {
                    data.moveToFirst();

                    mNextPack = new Pack(data.getInt(data.getColumnIndexOrThrow("_id")), data.getString(data.getColumnIndexOrThrow("NAME")), data.getInt(data.getColumnIndexOrThrow("SIZE")),
                            data.getInt(data.getColumnIndexOrThrow("POINTS")), data.getInt(data.getColumnIndexOrThrow("STATUS")),
                            data.getInt(data.getColumnIndexOrThrow("POSITION")));
                    mNextPack.setCountLevelInPack(data.getInt(data.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK")));
                    mNextPack.setAvailable(true);

                    data.close();

                    // Loads that pack's levels sorted by POSITION; index numbers them from 1 in
                    // that order.
                    data = AppController.getInstance().getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"), null, "PACK_ID = ?",
                            new String[]{String.valueOf(mNextPack.getId())}, "POSITION ASC");
                    List<Level> levelList = new ArrayList<>(data.getCount());
                    int index = 0;
                    while (data.moveToNext()) {
                        index++;

                        Level level = new Level(data.getInt(data.getColumnIndexOrThrow("_id")),
                                data.getString(data.getColumnIndexOrThrow("GRID")),
                                data.getString(data.getColumnIndexOrThrow("WORDS")),
                                data.getInt(data.getColumnIndexOrThrow("STATUS")),
                                data.getInt(data.getColumnIndexOrThrow("INDICATIONS")),
                                data.getFloat(data.getColumnIndexOrThrow("FIND_BY")),
                                data.getString(data.getColumnIndexOrThrow("SOLUTION")),
                                data.getInt(data.getColumnIndexOrThrow("SOLUTION_USED")) == 1);
                        level.setPosition(index);
                        // Each level is available only if it is the first or the one before it is
                        // resolved; with resolved, resolved, unresolved, unresolved the flags are
                        // true, true, true, false.
                        if (levelList.size() == 0 || levelList.size() > 0 && levelList.get(levelList.size() - 1).isResolved()) {
                            level.setAvailable(true);
                        }
                        levelList.add(level);
                    }

                    data.close();

                    mNextPack.addLevels(levelList);

                } else {
                    data.close();
                    mNextPack = null;
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Has a side effect: when it returns true, the game has already moved to the next pack.
     */
    public boolean hasNewPackUnlocked() {
        if (mHasNewPackUnlocked && mNextPack != null) {
            moveToNextPack();
            return true;
        } else {
            return false;
        }
    }

    public boolean isEndGame() {
        // Also true before any next pack was loaded and right after moveToNextPack, since both
        // leave mNextPack null.
        return mNextPack == null;
    }

    public void moveToNextPack() {
        mNameLastPack = mPack.getName();
        mPack = new Pack(mNextPack);
        mNextPack = null;
        mHasNewPackUnlocked = false;
        // mLevel is level 0 while the index is -1, so a later nextLevel() moves the index to 0 and
        // loads level 0 again; getFromParcel turns -1 into 0.
        mNumLevel = -1;
        mLevel = mPack.getLevels().get(0);
        reset();
    }

    private boolean allLevelOfPackResolved() {
        for (Level level : mPack.getLevels()) {
            if (!level.isResolved()) {
                return false;
            }
        }

        return true;
    }

    private boolean checkIfPackIsCompleted() {
        // setCompleted makes later calls return false, so the reward is credited once per pack.
        if (!mPack.isCompleted() && allLevelOfPackResolved()) {
            mPack.setCompleted();
            PlayerManager.creditIndication(ProfileManager.getRewardedIndicationsPerCompletedPack());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns {word index, letters revealed} for the next hint, or null when every word is found
     * or no unfound word has a letter left.
     */
    public int[] useIndication() {
        int[] indexWordIndexCharacter = null;
        if (!isAllWordFind()) {
            indexWordIndexCharacter = getIndexWordIndexCharacterForIndication();
            if (indexWordIndexCharacter != null) {
                mLevel.useIndication();

                // The level's hint counter always goes up, but PlayerManager is told of the hint
                // only while the level is still unresolved.
                if (!mLevel.isResolved())
                    PlayerManager.useIndication();
            }
        }

        return indexWordIndexCharacter;
    }

    /**
     * Clears the counts, then asks for as many hints as the level has letters, giving every hint
     * in order; found words are skipped, so the list can be shorter. The counts are left full
     * afterwards.
     */
    public List<int[]> getAllIndexWordIndexCharacterForIndication() {
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
        int countLetters = 0;
        for (int i = 0; i < mLevel.getWordsArray().length; i++) {
            countLetters += mLevel.getWordsArray()[i].length();
        }
        List<int[]> allIndexWordIndexCharacter = new ArrayList<>(countLetters);
        for (int i = 0; i < countLetters; i++) {
            int[] indexWordIndexCharacter = getIndexWordIndexCharacterForIndication();
            if (indexWordIndexCharacter != null)
                allIndexWordIndexCharacter.add(indexWordIndexCharacter);
        }

        return allIndexWordIndexCharacter;
    }

    /**
     * Replays as many hints as the level has recorded, rebuilding the counts and the list of
     * revealed letters, for example after the game is restored.
     */
    public List<int[]> getAllIndexWordIndexCharacterForIndicationUsed() {
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
        List<int[]> allIndexWordIndexCharacter = new ArrayList<>(mLevel.getIndications());
        for (int i = 0; i < mLevel.getIndications(); i++) {
            int[] indexWordIndexCharacter = getIndexWordIndexCharacterForIndication();
            if (indexWordIndexCharacter != null)
                allIndexWordIndexCharacter.add(indexWordIndexCharacter);
        }

        return allIndexWordIndexCharacter;
    }

    /**
     * Picks the unfound word with the fewest revealed letters, taking the lowest index on a tie.
     * For CAT and HOUSE with counts 0,0 the results are {0,1}, then {1,1}, then {0,2}.
     */
    private int[] getIndexWordIndexCharacterForIndication() {
        int[] indexWordIndexCharacter = new int[2];
        int smallestCountIndication = -1;
        int indexSmallestCountIndication = 0;
        for (int i = 0; i < mLevel.getWordsArray().length; i++) {
            // The comparison is strict, so an earlier word keeps a tie; words that are found or
            // already fully revealed are never picked.
            if (!mWordFindArray[i] && (smallestCountIndication == -1 || mCountIndicationsByWordsList[i] < smallestCountIndication) && mCountIndicationsByWordsList[i] < mLevel.getWordsArray()[i].length()) {
                smallestCountIndication = mCountIndicationsByWordsList[i];
                indexSmallestCountIndication = i;
            }
        }
        // Still -1 means no word qualified, so there is no hint to give.
        if (smallestCountIndication == -1)
            indexWordIndexCharacter = null;
        else {
            indexWordIndexCharacter[0] = indexSmallestCountIndication;
            // The count is raised before it is returned, so the second value is the number of
            // letters now revealed, starting at 1.
            mCountIndicationsByWordsList[indexSmallestCountIndication]++;
            indexWordIndexCharacter[1] = mCountIndicationsByWordsList[indexSmallestCountIndication];
        }

        return indexWordIndexCharacter;
    }

    /**
     * True only when every unfound word has had all its letters revealed by hints; a level with
     * every word found also returns true.
     */
    public boolean canDisplaySolution() {
        for (int i = 0; i < mLevel.getWordsArray().length; i++) {
            if (!mWordFindArray[i] && mCountIndicationsByWordsList[i] < mLevel.getWordsArray()[i].length()) {
                return false;
            }
        }
        return true;
    }

    public void nextCoordinatesSolution() {
        mIndexWordSolution++;
    }

    public void resetIndexCoordinatesSolution() {
        mIndexWordSolution = -1;
    }

    public int[][] getCoordinatesSolutionOfWord() {
        ArrayList<int[][]> solutionArray = mLevel.getSolutionArray();
        // Returns null while the index is -1 or past the last solution entry.
        return mIndexWordSolution != -1 && mIndexWordSolution <= solutionArray.size() - 1 ? solutionArray.get(mIndexWordSolution) : null;
    }

    public Pack getPack() {
        return mPack;
    }

    public Level getLevel() {
        return mLevel;
    }

    public int getNumLevel() {
        return mNumLevel;
    }

    public String getNameLastPack() {
        return mNameLastPack;
    }

    public int getIndexWordSolution() {
        return mIndexWordSolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match getFromParcel; mLevel is not written and is rebuilt from the
        // pack at the stored index.
        dest.writeParcelable(mPack, flags);
        dest.writeInt(mNumLevel);
        dest.writeBooleanArray(mWordFindArray);
        dest.writeIntArray(mCountIndicationsByWordsList);
        dest.writeByte((byte) (mHasNewPackUnlocked ? 1 : 0));
        dest.writeParcelable(mNextPack, flags);
        dest.writeString(mNameLastPack);
        dest.writeInt(mIndexWordSolution);
    }

    public void getFromParcel(Parcel in) {
        mPack = in.readParcelable(getClass().getClassLoader());
        mNumLevel = in.readInt();

        // Keeps the index in range: -1 becomes 0, and 7 in a five-level pack becomes 4.
        if (mNumLevel >= mPack.getLevels().size())
            mNumLevel = mPack.getLevels().size() - 1;
        else if (mNumLevel < 0)
            mNumLevel = 0;

        mLevel = mPack.getLevels().get(mNumLevel);
        // Allocated to the current word count before the read, since Parcel's read-into methods
        // expect the written array to have the same length.
        mWordFindArray = new boolean[mLevel.getWordsArray().length];
        in.readBooleanArray(mWordFindArray);
        mCountIndicationsByWordsList = new int[mLevel.getWordsArray().length];
        in.readIntArray(mCountIndicationsByWordsList);
        mHasNewPackUnlocked = in.readByte() != 0;
        mNextPack = in.readParcelable(getClass().getClassLoader());
        mNameLastPack = in.readString();
        mIndexWordSolution = in.readInt();
    }

    public Game(Parcel in) {
        getFromParcel(in);
    }

    /**
     * Lets Android rebuild a Game from a parcel through the Game(Parcel) constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Game[size];
        }
    };
}
