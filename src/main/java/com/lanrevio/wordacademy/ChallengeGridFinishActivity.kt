/*
 * Shows the end-of-grid-challenge result screen: the title, the elapsed time as minutes and
 * seconds, a score ratio from ChallengeManager, the challenge icon and a letter-grade badge. All
 * of it is read in onCreate from the elapsed time stored by ChallengeTimer. The same time also
 * drives the share text, and the grade thresholds are written twice, once for the badge drawable
 * and once for the share string, so the two must change together.
 */
package com.lanrevio.wordacademy

import android.os.Bundle
import android.support.annotation.DrawableRes
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.lanrevio.wordacademy.manager.ChallengeManager
import com.lanrevio.wordacademy.manager.ChallengeTimer
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Activity showing the challenge is finished and congrats for the player.
 */
class ChallengeGridFinishActivity : BaseChallengeResultActivity() {

    /**
     * Reads the stored grid time again and converts it to whole seconds, so the shared grade comes
     * from the same scale as the badge.
     */
    override val shareText: String
        get() {
            val timeMillis = ChallengeTimer.getChallengeGridTime()
            return getString(R.string.share_challenge_grid, getNoteGrade(timeMillis / 1000))
        }

    /**
     * Stores 0 as the grid time before closing the screen.
     */
    override fun resetTimerAndFinish() {
        ChallengeTimer.setChallengeGridTime(0L)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Adjust.trackEvent(AdjustEvent(getString(R.string.adjust_gameplayed_token)))

        val challenge = ChallengeManager.getInstance().getCurrentChallenge()
        if (challenge != null) {
            setTitleText(challenge.name)
            val timeMillis = ChallengeTimer.getChallengeGridTime()
            // Integer division drops the milliseconds: 125_900 ms becomes 125 s, shown as 2 min 5
            // s.
            val timeSeconds = timeMillis / 1000
            val numberFormat = DecimalFormat("#.##")
            // With "#.##" and CEILING, a ratio of 1.231 is shown as 1.24, never rounded down.
            numberFormat.roundingMode = RoundingMode.CEILING
            setMessage(getString(R.string.challenge_grid_completed_text_1, (timeSeconds / 60).toInt(), (timeSeconds % 60).toInt()))
            setSubMessage(getString(R.string.challenge_grid_completed_text_2, numberFormat.format(ChallengeManager.getInstance().getScoreRatio(timeSeconds))))

            setIcon(challenge.iconId)

            setBadgeIcon(getNoteIconRes(timeSeconds))
        }
    }

    @DrawableRes
    private fun getNoteIconRes(timeSeconds: Long): Int {
        when {
            // Any time up to 300 s earns the top note.
            timeSeconds <= 300 -> return R.drawable.ic_note_aplus
            timeSeconds >= 600 -> return R.drawable.ic_note_b
            else -> {
                // For example, 450 s gives (150 / 300) * 4 = 2.0, floored to 2.
                val idx = Math.floor(((timeSeconds - 300).toDouble() / 300) * 4).toInt()
                when {
                    idx < 1 -> return R.drawable.ic_note_aplus
                    idx <= 1 -> return R.drawable.ic_note_a
                    idx <= 2 -> return R.drawable.ic_note_amoins
                    idx <= 3 -> return R.drawable.ic_note_bplus
                    else -> return R.drawable.ic_note_b
                }
            }
        }
    }

    /**
     * Returns the letter for the share text. Its thresholds mirror getNoteIconRes, so 375 s gives
     * "A" here and the A badge there.
     */
    private fun getNoteGrade(timeSeconds: Long): String {
        when {
            timeSeconds <= 300 -> return "A+"
            timeSeconds >= 600 -> return "B"
            else -> {
                val idx = Math.floor(((timeSeconds - 300).toDouble() / 300) * 4).toInt()
                when {
                    idx < 1 -> return "A+"
                    idx <= 1 -> return "A"
                    idx <= 2 -> return "A-"
                    idx <= 3 -> return "B+"
                    else -> return "B"
                }
            }
        }
    }
}
