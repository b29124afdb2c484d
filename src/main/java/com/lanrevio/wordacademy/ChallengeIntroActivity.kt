/*
 * Runs the challenge intro screen: progress toward the objectives, reward tooltips, a status line
 * and a play button that stays locked until the challenge end time passes. A repeating
 * CountDownTimer calls updatePlayButton every 2 s while the screen is resumed. That method
 * compares ChallengeManager's end time with the clock and either shows a countdown, swaps in a
 * rewarded-ad button, or enables play. Watching a rewarded ad moves the end time to now and
 * launches the game when the ad closes. A game that returns RESULT_OK closes this screen too.
 */
package com.lanrevio.wordacademy

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.reward.RewardItem
import com.localytics.android.Localytics
import com.lanrevio.wordacademy.common.AchievementManager
import com.lanrevio.wordacademy.customview.ChallengeProgressBar
import com.lanrevio.wordacademy.helper.ChallengeView
import com.lanrevio.wordacademy.helper.RewardAdHelper
import com.lanrevio.wordacademy.manager.ChallengeManager
import com.lanrevio.wordacademy.manager.ChallengeTimer
import com.lanrevio.wordacademy.manager.SettingsManager
import com.lanrevio.wordacademy.util.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class ChallengeIntroActivity : BaseGameActivity() {
    private lateinit var progressBar: ChallengeProgressBar
    private lateinit var playBtnView: TextView

    /**
     * Inflated in onCreate and laid over the play button; only updatePlayButton makes it visible.
     */
    private var rewardButton: ConstraintLayout? = null

    /**
     * Opens the challenge game when the play button is clicked.
     */
    private val playClickListener: (View?) -> Unit = {
        val tagEventAttributes = HashMap<String, String>()
        tagEventAttributes.put("GameType", "challenge")
        Localytics.tagEvent(getString(R.string.localytics_event_clicked_play), tagEventAttributes)
        val intent = Intent(this@ChallengeIntroActivity, ChallengeGameActivity::class.java)
        startActivityForResult(intent, 44)
    }
    /**
     * Refreshes the play button every 2 seconds.
     */
    private val timer: CountDownTimer = object : CountDownTimer((ChallengeManager.getInstance().getDurationMinutes() + 1L) * 60_000, 2_000) {
        override fun onTick(millisUntilFinished: Long) {
            updatePlayButton()

        }

        override fun onFinish() {
        }
    }
    private var rewardVideoAd: RewardAdHelper? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code 44 links this result to the launch in playClickListener, so a finished game
        // also closes the intro.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_intro)

        findViewById<View>(R.id.back_btn).setOnClickListener { finish() }

        playBtnView = findViewById(R.id.play_btn)

        // Inflated with no parent, so rootLayout.addView below must supply its layout params.
        rewardButton = LayoutInflater.from(this).inflate(R.layout.layout_challenge_reward_btn, null, false) as ConstraintLayout
        rewardButton?.setOnClickListener {
            // Clickability is turned off and back on around showAd.
            it.isClickable = false
            rewardVideoAd!!.showAd("challenge")
            it.isClickable = true
        }

        val rootLayout = findViewById<ConstraintLayout?>(R.id.root_layout)
        if (null != rootLayout) {
            val rewardBtnLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            // Binding left, right and bottom to the play button puts the reward button in the same
            // spot, so the two take turns by visibility.
            rewardBtnLayoutParams.leftToLeft = R.id.play_btn
            rewardBtnLayoutParams.rightToRight = R.id.play_btn
            rewardBtnLayoutParams.bottomToBottom = R.id.play_btn

            rewardButton?.visibility = View.INVISIBLE
            rootLayout.addView(rewardButton, rewardBtnLayoutParams)
        }
        val manager = ChallengeManager.getInstance()

        val challenge = manager.getCurrentChallenge()
        if (challenge != null) {
            progressBar = findViewById(R.id.progress_bar)

            if (challenge.iconId != 0) {
                findViewById<ImageView>(R.id.challenge_logo).setImageResource(challenge.iconId)
            } else {
                findViewById<ImageView>(R.id.challenge_logo).visibility = View.GONE
            }

            val progressMaxView = findViewById<AppCompatTextView>(R.id.progress_max_label)
            progressMaxView.text = "${manager.getTotal()}"
        }
        // A rewarded-ad helper exists only while the challenge has not ended and more than one
        // rewarded ad is left. For example, max 3 and count 2 leaves 1, so no helper is made and
        // the button never appears.
        val maxAds = ChallengeTimer.getMaxRewardedAds()
        val isChallengeExpired = ChallengeManager.getInstance().getEndTimeMillis() <= System.currentTimeMillis()
        val adCount = ChallengeTimer.getRewardedAdsCount()
        val rewardedAdsLeft = maxAds - adCount
        if (!isChallengeExpired && rewardedAdsLeft > 1) {
            rewardVideoAd = object : RewardAdHelper(this) {
                // Set only by onRewarded, so a closed ad that gave no reward does not start the
                // game.
                private var rewardClaimed = false
                override fun onRewarded(item: RewardItem) {
                    super.onRewarded(item)
                    rewardClaimed = true
                    // Marks every rewarded ad as used and moves the challenge end time to the
                    // current moment, which is the value updatePlayButton compares against the
                    // clock.
                    ChallengeTimer.setRewardedAdsCount(maxAds)
                    ChallengeManager.getInstance().setEndTimeMillis(System.currentTimeMillis())
                    AchievementManager.getInstance().increaseCount(1)
                }

                override fun onRewardedVideoAdClosed() {
                    super.onRewardedVideoAdClosed()
                    // The game is launched only after the ad is closed, and the flag is cleared so
                    // a later close does not launch it again.
                    if (rewardClaimed) {
                        playClickListener.invoke(null)
                        rewardClaimed = false
                    }
                }

                override fun onAdUnavailable() {
                    super.onAdUnavailable()
                    // Refreshes the button at once instead of waiting up to 2 s for the next timer
                    // tick.
                    updatePlayButton()
                }
            }
        }
    }

    /**
     * Updates #play_btn:
     * - while the challenge is not available yet, shows the remaining time and disables the button,
     *   or shows the rewarded video button instead when an ad is ready
     * - otherwise shows the play label and enables the button
     */
    private fun updatePlayButton() {
        val endTimeMillis = ChallengeManager.getInstance().getEndTimeMillis()
        val currentMillis = System.currentTimeMillis()
        val timeRemaining = endTimeMillis - currentMillis
        if (timeRemaining > 0) {
            // One minute is added before formatting: 90_000 ms remaining is passed as 150_000 ms.
            val remainingTime = DensityUtils.formatRemainingTime(this, timeRemaining + 60_000)
            // The same "more than one ad left" test as in onCreate. After a reward the count
            // equals the max, so the reward button stops appearing.
            val isCountDownActive = ChallengeTimer.getMaxRewardedAds() - ChallengeTimer.getRewardedAdsCount() > 1
            if (isCountDownActive && rewardVideoAd != null && rewardVideoAd!!.isAdReady()) {
                if (rewardVideoAd?.isAdReady() == true) {
                    val rootLayout = findViewById<ConstraintLayout?>(R.id.root_layout)

                    rewardButton?.visibility = View.VISIBLE
                    playBtnView.visibility = View.INVISIBLE

                    val timerView = rewardButton?.findViewById<TextView>(R.id.timer_label)
                    timerView?.text = remainingTime
                }
                return
            }

            playBtnView.visibility = View.VISIBLE
            rewardButton?.visibility = View.INVISIBLE

            // The countdown text is put after a line break, then the whole label is uppercased
            // with the default locale.
            var label = getString(R.string.home_challenge_available_in) + "\n" + remainingTime
            label = label.uppercase(java.util.Locale.getDefault())
            val spannableStringBuilder = SpannableStringBuilder(label)
            val challenge = ChallengeManager.getInstance().getCurrentChallenge()
            if (challenge != null) {
                // Colors only the trailing time text, measured back from the end by the length of
                // remainingTime.
                spannableStringBuilder.setSpan(ForegroundColorSpan(challenge.color), spannableStringBuilder.length - remainingTime.length, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            playBtnView.text = spannableStringBuilder
            // Turning off clickability locks the button during the countdown. The click listener
            // is attached only in the else branch below.
            playBtnView.isClickable = false
            playBtnView.setBackgroundResource(R.drawable.bg_white_round_shadow)
        } else {
            playBtnView.visibility = View.VISIBLE
            rewardButton?.visibility = View.INVISIBLE

            val playBtnStr = getString(R.string.challenge_objectives_play)
            playBtnView.text = playBtnStr.uppercase(java.util.Locale.getDefault())
            // Reached once the end time is at or before now, including right after a rewarded ad.
            playBtnView.setOnClickListener(playClickListener)
        }
    }

    private fun updateTooltip(manager: ChallengeManager, progressBar: ChallengeProgressBar, container: View, position: ChallengeProgressBar.TooltipPosition) {
        // Every tooltip is hidden once all items are found.
        if (manager.getFoundCount() == manager.getTotal()) {
            container.visibility = View.GONE
            return
        }

        val statsLP = container.layoutParams as ConstraintLayout.LayoutParams
        val tooltipCoords = progressBar.getTooltipCoordinates(position)
        // Places the tooltip's top at the progress bar's y coordinate and centers it on x. For
        // example, x = 200 and a width of 80 give a left margin of 160.
        val topMarginPx = tooltipCoords[1].toInt()
        val leftMarginPx = (tooltipCoords[0] - container.width / 2f).toInt()

        // requestLayout runs only when a margin actually changes, since this is called from a
        // pre-draw pass.
        if (statsLP.topMargin != topMarginPx || statsLP.leftMargin != leftMarginPx) {
            statsLP.topMargin = topMarginPx
            statsLP.leftMargin = leftMarginPx
            container.requestLayout()
        }

        val pointsTarget: Int
        when (position) {
            ChallengeProgressBar.TooltipPosition.POSITION_1 -> {
                // Each position pairs a points threshold with its reward label. The third uses the
                // total as its threshold.
                pointsTarget = manager.getSeparator1()
                container.findViewById<TextView>(R.id.joker_label).text = "+" + manager.getReward1()
            }
            ChallengeProgressBar.TooltipPosition.POSITION_2 -> {
                pointsTarget = manager.getSeparator2()
                container.findViewById<TextView>(R.id.joker_label).text = "+" + manager.getReward2()
            }
            ChallengeProgressBar.TooltipPosition.POSITION_3 -> {
                pointsTarget = manager.getTotal()
                container.findViewById<TextView>(R.id.joker_label).text = "+" + manager.getReward3()
            }
            else -> pointsTarget = 0
        }
        container.findViewById<TextView>(R.id.points_label).text = getString(R.string.challenge_objectives_points, pointsTarget)
        // The check mark shows once the found count reaches the threshold. For example, 40 found
        // against a separator of 40 shows it.
        container.findViewById<View>(R.id.check_picture)
                .visibility = if (manager.getFoundCount() >= pointsTarget) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        super.onPause()
        rewardVideoAd?.pause(this)
        // Stopping the timer here halts the 2 s refreshes while the screen is not visible.
        timer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardVideoAd?.destroy(this)
    }

    override fun onResume() {
        super.onResume()
        rewardVideoAd?.resume(this)

        val manager = ChallengeManager.getInstance()
        // The progress bar takes fractions of the total: 30 found of 120 gives 0.25, and
        // separators of 40 and 80 give 0.33 and 0.67.
        progressBar.progress = manager.getFoundCount().toFloat() / manager.getTotal()
        progressBar.separator1 = manager.getSeparator1().toFloat() / manager.getTotal()
        progressBar.separator2 = manager.getSeparator2().toFloat() / manager.getTotal()

        val progressLabel = findViewById<AppCompatTextView>(R.id.progress_label)
        progressLabel.text = "${manager.getFoundCount()}"
        // A full bar is marked by recoloring the count label.
        if (manager.getFoundCount() == manager.getTotal()) {
            progressLabel.setTextColor(Color.parseColor("#ffc800"))
        }

        val challenge = manager.getCurrentChallenge()
        if (challenge != null) {
            val rootLayout = findViewById<View>(android.R.id.content)
            ChallengeView(rootLayout).bindChallenge(challenge)

            val endTime = Date(challenge.endTime)
            val locale = SettingsManager.getLocaleSelected()
            // The end time is shown as hours and minutes in the locale chosen in settings, not the
            // device locale.
            val dateFormatter = SimpleDateFormat("HH:mm", java.util.Locale(locale.iso))
            if (manager.getFoundCount() == manager.getTotal()) {
                val congratsLabel = findViewById<TextView>(R.id.time_text)
                val textLP = congratsLabel.layoutParams as ConstraintLayout.LayoutParams
                // Anchoring the text below congrats_title makes room for the title that is shown
                // next.
                textLP.topToBottom = R.id.congrats_title
                congratsLabel.text = getString(R.string.challenge_objectives_congrats_desc)
                findViewById<View>(R.id.congrats_title).visibility = View.VISIBLE
            } else if (manager.getFoundCount() == 0) {
                val welcomeLabel = findViewById<TextView>(R.id.time_text)
                welcomeLabel.text = getString(R.string.challenge_objectives_welcome, dateFormatter.format(endTime))
            } else {
                val daysRemaining = ChallengeTimer.getRemaining()

                val welcomeLabel = findViewById<TextView>(R.id.time_text)
                // Uses the quantity string for the remaining count, filled in with that count and
                // the formatted end time.
                welcomeLabel.text = String.format(
                        resources.getQuantityText(R.plurals.challenge_objectives_in_progress, daysRemaining).toString(),
                        daysRemaining, dateFormatter.format(endTime))
            }
        }

        // Tooltip placement needs measured sizes, so it waits for the first pre-draw, where
        // container.width is known. The listener then removes itself, so each resume places the
        // tooltips once. Returning true lets that frame draw.
        progressBar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                updateTooltip(manager, progressBar, findViewById<View>(R.id.tooltip), ChallengeProgressBar.TooltipPosition.POSITION_1)
                updateTooltip(manager, progressBar, findViewById<View>(R.id.tooltip2), ChallengeProgressBar.TooltipPosition.POSITION_2)
                updateTooltip(manager, progressBar, findViewById<View>(R.id.tooltip3), ChallengeProgressBar.TooltipPosition.POSITION_3)

                progressBar.viewTreeObserver.removeOnPreDrawListener(this)

                return true
            }
        })
        // Started after the views are bound, so its first tick can update the play button.
        timer.start()
    }


    companion object
}
