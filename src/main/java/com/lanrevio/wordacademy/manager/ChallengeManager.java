package com.lanrevio.wordacademy.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanrevio.wordacademy.AppController;
import com.lanrevio.wordacademy.model.Challenge;
import com.lanrevio.wordacademy.model.ChallengeJson;
import com.lanrevio.wordacademy.utils.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * The challenge of assets/challenge/challenge.json and its rules: a series of letter grids where the
 * words found go into three columns by length, points over the whole challenge with thresholds
 * paying hints, and a wait between two grids. The player's state is kept by ChallengeTimer and the
 * app preferences.
 */
public class ChallengeManager {

    private static final String CHALLENGE_ASSET = "challenge/challenge.json";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private static final String PREF_FOUND_COUNT = "challenge_found_count";
    private static final String PREF_UNLOCK_TIME = "challenge_unlock_time";

    private static ChallengeManager sInstance;

    private Challenge mChallenge;
    private Data mData;

    public interface OnGameDataReadyListener {
        void onGameDataReady(String[][] grid);
    }

    /**
     * The rules read from the challenge file besides the ChallengeJson fields.
     */
    private static class Data {
        int target;
        int threshold1;
        int threshold2;
        int reward1;
        int reward2;
        int reward3;
        int bonusValue;
        int durationMinutes;
        List<Grid> grids;
    }

    /**
     * One grid: its letters, the word length of each column, the rows of each column, and the
     * words it accepts.
     */
    private static class Grid {
        String[][] grid;
        int[] lengths;
        int[] slots;
        List<String> words;
    }

    private ChallengeManager() {
        try {
            InputStream inputStream = AppController.getInstance().getAssets().open(CHALLENGE_ASSET);
            String json = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
            inputStream.close();
            Gson gson = new Gson();
            ChallengeJson challengeJson = gson.fromJson(json, ChallengeJson.class);
            mData = gson.fromJson(json, Data.class);
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            mChallenge = new Challenge(challengeJson, dateFormat.parse(challengeJson.getStart()).getTime(),
                    dateFormat.parse(challengeJson.getEnd()).getTime());
        } catch (IOException | ParseException e) {
            throw new IllegalStateException("Cannot read " + CHALLENGE_ASSET, e);
        }
    }

    public static ChallengeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChallengeManager();
        }
        sInstance.startNewChallenge();
        return sInstance;
    }

    /**
     * The saved state belongs to the challenge that started at ChallengeTimer's start time. When
     * that is not this challenge, the player starts it from the first grid.
     */
    private void startNewChallenge() {
        if (ChallengeTimer.getStartTime() == mChallenge.getStartTime()) {
            return;
        }
        AppLog.d("[CHALLENGE] new challenge " + mChallenge.getId());
        setFoundCount(0);
        setEndTimeMillis(0);
        ChallengeTimer.setLevel(0);
        ChallengeTimer.setTotalTime(0);
        ChallengeTimer.setRewardedAdsCount(0);
        ChallengeTimer.setPlayTimeMillis(0);
        clearGrid();
        ChallengeTimer.setStartTime(mChallenge.getStartTime());
    }

    private void clearGrid() {
        setWords(new ArrayList<String>());
        ChallengeTimer.setJokerWord(null);
        ChallengeTimer.setJokerIndex(0);
        ChallengeTimer.setJokerLength(0);
        ChallengeTimer.setHelpCount(0);
        ChallengeTimer.setHelpClickCount(0);
        ChallengeTimer.setHelpShown(false);
    }

    /**
     * Levels past the last grid start again from the first one.
     */
    private Grid getGrid(int level) {
        return mData.grids.get(Math.max(level, 0) % mData.grids.size());
    }

    public Challenge getCurrentChallenge() {
        return mChallenge;
    }

    /**
     * Points scored over the whole challenge.
     */
    public int getFoundCount() {
        return AppController.prefsApp.getInt(PREF_FOUND_COUNT, 0);
    }

    public void setFoundCount(int foundCount) {
        AppController.editorApp.putInt(PREF_FOUND_COUNT, foundCount).commit();
    }

    public int getTotal() {
        return mData.target;
    }

    public int getSeparator1() {
        return mData.threshold1;
    }

    public int getSeparator2() {
        return mData.threshold2;
    }

    public int getReward1() {
        return mData.reward1;
    }

    public int getReward2() {
        return mData.reward2;
    }

    public int getReward3() {
        return mData.reward3;
    }

    public int getBonusValue() {
        return mData.bonusValue;
    }

    public int getDurationMinutes() {
        return mData.durationMinutes;
    }

    public int[] getWordLengths(int level) {
        return getGrid(level).lengths;
    }

    /**
     * @param column 1 to 3
     */
    public int getSlotCount(int level, int column) {
        return getGrid(level).slots[column - 1];
    }

    /**
     * True when a column of the current grid takes words of this length and still has a free row
     * (a row kept for the joker word is not free).
     */
    public boolean hasLength(int length) {
        Grid grid = getGrid(ChallengeTimer.getLevel());
        for (int column = 0; column < grid.lengths.length; column++) {
            if (grid.lengths[column] == length) {
                String joker = ChallengeTimer.getJokerWord();
                int used = countWords(length) + (joker != null && joker.length() == length ? 1 : 0);
                return used < grid.slots[column];
            }
        }
        return false;
    }

    private int countWords(int length) {
        int count = 0;
        for (String word : getWords()) {
            if (word.length() == length) {
                count++;
            }
        }
        return count;
    }

    /**
     * True for a bonus word of the challenge not found yet in this grid.
     */
    public boolean isValidWord(String word) {
        return mChallenge.getBonusWords().contains(word) && !getWords().contains(word);
    }

    /**
     * True for a word of the current grid not found yet.
     */
    public boolean handleSpecialWord(Context context, String word) {
        return getGrid(ChallengeTimer.getLevel()).words.contains(word) && !getWords().contains(word);
    }

    /**
     * The words found in the current grid, in the order found.
     */
    public List<String> getWords() {
        String foundWords = ChallengeTimer.getFoundWords();
        if (foundWords.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(foundWords.split(",")));
    }

    public void setWords(List<String> words) {
        List<String> bonusWords = new ArrayList<>();
        for (String word : words) {
            if (mChallenge.getBonusWords().contains(word)) {
                bonusWords.add(word);
            }
        }
        ChallengeTimer.setFoundWords(TextUtils.join(",", words));
        ChallengeTimer.setFoundBonusWords(TextUtils.join(",", bonusWords));
    }

    /**
     * True when every row of the three columns holds a word.
     */
    public boolean isComplete() {
        Grid grid = getGrid(ChallengeTimer.getLevel());
        for (int column = 0; column < grid.lengths.length; column++) {
            if (countWords(grid.lengths[column]) < grid.slots[column]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Spends one hint on the joker word: a word of the grid still to find, kept in the next free
     * row of its column. Each hint reveals one more letter; the hint that would reveal the last
     * letter gives the whole word, which then counts as found and is no longer the joker.
     *
     * @return the joker word, or null when no hint is left or no word is left to find
     */
    public String getSelectedWord() {
        if (!PlayerManager.canUseIndication()) {
            return null;
        }
        String joker = ChallengeTimer.getJokerWord();
        if (joker == null) {
            List<String> words = getWords();
            for (String word : getGrid(ChallengeTimer.getLevel()).words) {
                if (!words.contains(word) && hasLength(word.length())) {
                    joker = word;
                    break;
                }
            }
            if (joker == null) {
                return null;
            }
            ChallengeTimer.setJokerWord(joker);
            ChallengeTimer.setJokerIndex(countWords(joker.length()));
            ChallengeTimer.setJokerLength(0);
        }
        PlayerManager.useIndication();
        if (ChallengeTimer.getJokerLength() + 1 < joker.length()) {
            ChallengeTimer.setJokerLength(ChallengeTimer.getJokerLength() + 1);
        } else {
            ChallengeTimer.setJokerWord(null);
            List<String> words = getWords();
            words.add(joker);
            setWords(words);
        }
        return joker;
    }

    /**
     * Hands the letters of the current grid to the listener, at once.
     */
    public void setOnGameDataReady(OnGameDataReadyListener listener) {
        listener.onGameDataReady(getGrid(ChallengeTimer.getLevel()).grid);
    }

    /**
     * Ends the current grid: its play time joins the total, the next grid is set up and stays
     * locked for the challenge's duration. The grid's play time is kept for the finish screen.
     */
    public void finishChallenge() {
        ChallengeTimer.setTotalTime(ChallengeTimer.getTotalTime() + ChallengeTimer.getPlayTimeMillis());
        ChallengeTimer.setLevel(ChallengeTimer.getLevel() + 1);
        clearGrid();
        setEndTimeMillis(System.currentTimeMillis() + getDurationMinutes() * 60_000L);
    }

    /**
     * Time at which the next grid can be played; 0 when it can be played now.
     */
    public long getEndTimeMillis() {
        return AppController.prefsApp.getLong(PREF_UNLOCK_TIME, 0L);
    }

    public void setEndTimeMillis(long endTimeMillis) {
        AppController.editorApp.putLong(PREF_UNLOCK_TIME, endTimeMillis).commit();
    }

    /**
     * Words per minute in the grid just finished.
     */
    public double getScoreRatio(long timeSeconds) {
        Grid grid = getGrid(ChallengeTimer.getLevel() - 1);
        int words = 0;
        for (int slots : grid.slots) {
            words += slots;
        }
        return words * 60.0 / Math.max(1, timeSeconds);
    }

    /**
     * Minutes per finished grid.
     */
    public double getAverageGridTime(long totalTimeSeconds) {
        return totalTimeSeconds / 60.0 / Math.max(1, ChallengeTimer.getLevel());
    }
}
