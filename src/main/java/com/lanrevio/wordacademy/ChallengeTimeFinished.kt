/*
 * Shows the results screen when a timed challenge ends, filling the inherited result layout from
 * the current challenge. It unlocks achievement 2, sets the icon, title, elapsed time and average
 * time per grid, and picks a mention text from the elapsed time. Then it clears the challenge
 * timer. Without a current challenge it logs a non-fatal exception and closes.
 */
package com.lanrevio.wordacademy

import android.os.Bundle
import android.support.annotation.StringRes
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.lanrevio.wordacademy.common.AchievementManager
import com.lanrevio.wordacademy.manager.ChallengeManager
import com.lanrevio.wordacademy.manager.ChallengeTimer
import java.text.DecimalFormat

class ChallengeTimeFinished : BaseChallengeResultActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AchievementManager.getInstance().unlock(2)

        val challenge = ChallengeManager.getInstance().currentChallenge

        if (challenge != null) {
            setIcon(challenge.iconId)
            setTitleText(
                String.format(
                    getString(R.string.challenge_completed_title, challenge.name)
                )
            )

            // The division truncates, e.g. 125900 ms gives 125 s, shown below as 2 min 5 s; any
            // total under one second becomes 0.
            val totalTime = ChallengeTimer.getTotalTime() / 1000 // total time, in sec
            // The results message is only replaced when some time was recorded.
            if (totalTime != 0L) {
                val mins = totalTime / 60
                val secs = totalTime % 60
                val df = DecimalFormat("#.##")
                val averageTimePerGrid = df.format(
                    ChallengeManager.getInstance().getAverageGridTime(totalTime)
                )
                setMessage(getString(R.string.challenge_completed_results, mins, secs, averageTimePerGrid))
                setSubMessage(null)
            }

            @StringRes val mentionId: Int
            // Graduate when no time was recorded or at least 450 s elapsed: 450 gives (450 - 300)
            // / 300 = 0.5, which is graduate, while 449 falls to honors.
            if (totalTime == 0L || (totalTime > 300 && (totalTime - 300) / 300f >= .5f)) {
                mentionId = R.string.challenge_completed_graduate
            } else {
                mentionId = R.string.challenge_completed_honors
            }
            showMention(mentionId)
            setBadgeIcon(R.drawable.ic_hat_mini)


            // Reset the current grid and the start time
            ChallengeTimer.setCurrentGrid(-1)
            // These resets run only after getTotalTime has been read above.
            ChallengeTimer.setStartTime(0)
        } else {
            // With no current challenge there is nothing to show, so the screen closes right after
            // logging.
            Crashlytics.logException(IllegalStateException("Pas de challenge précédent à afficher."))
            finish()
        }
    }

    /**
     * Makes the mention label visible and lets the mention picture size its height from its
     * content.
     */
    private fun showMention(@StringRes mentionId: Int) {
        val mentionTextView = findViewById<TextView>(R.id.mention_text)
        mentionTextView.visibility = View.VISIBLE
        mentionTextView.setText(mentionId)
        val mentionImageView = findViewById<ImageView>(R.id.mention_picture)
        mentionImageView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mentionImageView.adjustViewBounds = true
    }

    override val shareText: String
        get() = getString(R.string.share_challenge_end)

    override fun closeScreen() {
        finish()
    }
}
