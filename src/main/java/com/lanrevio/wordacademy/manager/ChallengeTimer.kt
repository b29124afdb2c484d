package com.lanrevio.wordacademy.manager

import com.lanrevio.wordacademy.AppController

/**
 * The player's state in the current challenge, kept in the app preferences: the grid being played
 * (level), its play time, the word being revealed by hints (the joker) and the rewarded ads seen.
 * The help counters are only kept for the running grid.
 */
object ChallengeTimer {

    private const val PREF_LEVEL = "challenge_level"
    private const val PREF_JOKER_WORD = "challenge_joker_word"
    private const val PREF_JOKER_INDEX = "challenge_joker_index"
    private const val PREF_JOKER_LENGTH = "challenge_joker_length"
    private const val PREF_PLAY_TIME = "challenge_play_time"
    private const val PREF_TOTAL_TIME = "challenge_total_time"
    private const val PREF_FOUND_WORDS = "challenge_found_words"
    private const val PREF_FOUND_BONUS_WORDS = "challenge_found_bonus_words"
    private const val PREF_START_TIME = "challenge_start_time"
    private const val PREF_REWARDED_ADS = "challenge_rewarded_ads"

    /**
     * Rewarded videos that may unlock a grid early over one challenge.
     */
    private const val MAX_REWARDED_ADS = 3

    /**
     * Index of the grid being played; -1 once the challenge is over.
     */
    @JvmStatic
    var level: Int
        get() = AppController.prefsApp.getInt(PREF_LEVEL, 0)
        set(value) {
            AppController.editorApp.putInt(PREF_LEVEL, value).commit()
        }

    @JvmStatic
    var jokerWord: String?
        get() = AppController.prefsApp.getString(PREF_JOKER_WORD, null)
        set(value) {
            AppController.editorApp.putString(PREF_JOKER_WORD, value).commit()
        }

    /**
     * 0-based row of the joker word in its column.
     */
    @JvmStatic
    var jokerIndex: Int
        get() = AppController.prefsApp.getInt(PREF_JOKER_INDEX, 0)
        set(value) {
            AppController.editorApp.putInt(PREF_JOKER_INDEX, value).commit()
        }

    /**
     * Letters of the joker word revealed so far.
     */
    @JvmStatic
    var jokerLength: Int
        get() = AppController.prefsApp.getInt(PREF_JOKER_LENGTH, 0)
        set(value) {
            AppController.editorApp.putInt(PREF_JOKER_LENGTH, value).commit()
        }

    /**
     * Play time of the current grid, in ms.
     */
    @JvmStatic
    var playTimeMillis: Long
        get() = AppController.prefsApp.getLong(PREF_PLAY_TIME, 0L)
        set(value) {
            AppController.editorApp.putLong(PREF_PLAY_TIME, value).commit()
        }

    /**
     * The words found in the current grid, joined with ",".
     */
    @JvmStatic
    var foundWords: String
        get() = AppController.prefsApp.getString(PREF_FOUND_WORDS, "")!!
        set(value) {
            AppController.editorApp.putString(PREF_FOUND_WORDS, value).commit()
        }

    @JvmStatic
    var foundBonusWords: String
        get() = AppController.prefsApp.getString(PREF_FOUND_BONUS_WORDS, "")!!
        set(value) {
            AppController.editorApp.putString(PREF_FOUND_BONUS_WORDS, value).commit()
        }

    @JvmStatic
    var helpCount = 0

    @JvmStatic
    var helpClickCount = 0

    @JvmStatic
    var helpShown = false

    @JvmStatic
    fun getChallengeGridTime(): Long = playTimeMillis

    @JvmStatic
    fun setChallengeGridTime(timeMillis: Long) {
        playTimeMillis = timeMillis
    }

    /**
     * Sum of the finished grids' play times, in ms.
     */
    @JvmStatic
    fun getTotalTime(): Long = AppController.prefsApp.getLong(PREF_TOTAL_TIME, 0L)

    @JvmStatic
    fun setTotalTime(timeMillis: Long) {
        AppController.editorApp.putLong(PREF_TOTAL_TIME, timeMillis).commit()
    }

    @JvmStatic
    fun setCurrentGrid(grid: Int) {
        level = grid
    }

    /**
     * Start time of the challenge this state belongs to; 0 makes the next challenge start fresh.
     */
    @JvmStatic
    fun getStartTime(): Long = AppController.prefsApp.getLong(PREF_START_TIME, 0L)

    @JvmStatic
    fun setStartTime(startTime: Long) {
        AppController.editorApp.putLong(PREF_START_TIME, startTime).commit()
    }

    @JvmStatic
    fun getMaxRewardedAds(): Int = MAX_REWARDED_ADS

    @JvmStatic
    fun getRewardedAdsCount(): Int = AppController.prefsApp.getInt(PREF_REWARDED_ADS, 0)

    @JvmStatic
    fun setRewardedAdsCount(count: Int) {
        AppController.editorApp.putInt(PREF_REWARDED_ADS, count).commit()
    }

    /**
     * Whole days left before the current challenge ends, 0 when there is none or it is over.
     */
    @JvmStatic
    fun getRemaining(): Int {
        val challenge = ChallengeManager.getInstance().currentChallenge ?: return 0
        val left = challenge.endTime - System.currentTimeMillis()
        return if (left > 0) (left / (24 * 60 * 60 * 1000L)).toInt() else 0
    }
}
