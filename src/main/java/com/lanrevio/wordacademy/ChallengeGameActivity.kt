/*
 * Runs one word-challenge game screen. The player drags letters on a GameView, which reports the
 * typed sequence back through callbacks; accepted words fly into three length-based columns of
 * word slots, and progress and reward thresholds are updated. The screen finishes once the
 * challenge reports completion. Game state lives in the ChallengeManager singleton and in
 * ChallengeTimer (found words, joker word and row, level, play time), which this activity reads
 * and writes. onCreate must assign the progress views before it builds the fade animators that
 * target them, and the word lists are filled at the first pre-draw pass. Play time builds up
 * between onResume and onPause.
 */
package com.lanrevio.wordacademy

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.util.SparseArray
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.reward.RewardItem
import com.lanrevio.wordacademy.helper.RewardAdHelper
import com.lanrevio.wordacademy.dialog.HelpDialog
import com.lanrevio.wordacademy.dialog.HintDialog
import com.lanrevio.wordacademy.dialog.TutoDialog
import com.lanrevio.wordacademy.common.AchievementManager
import com.lanrevio.wordacademy.customview.ChallengeProgressBar
import com.lanrevio.wordacademy.customview.GameView
import com.lanrevio.wordacademy.listener.GameEventListener
import com.lanrevio.wordacademy.manager.AnalyticsTracker
import com.lanrevio.wordacademy.manager.ChallengeManager
import com.lanrevio.wordacademy.manager.ChallengeTimer
import com.lanrevio.wordacademy.manager.PlayerManager
import com.lanrevio.wordacademy.util.DensityUtils

import java.util.Locale

/**
 * Acts as the GameView callback and game event listener, so letter-sequence events land in the
 * overrides below.
 */
class ChallengeGameActivity : BaseGameActivity(), GameView.OnGameViewCallback, GameEventListener {
    private lateinit var wordTypedPreviewTextView: TextView
    private lateinit var progressLabel: TextView
    private lateinit var progressMaxLabel: TextView
    private lateinit var progressSeparator: View
    private lateinit var progressBar: ChallengeProgressBar
    private lateinit var backBtn: ImageView
    /**
     * Both sets are built at the end of onCreate over the same six views: fade-in shows the
     * typed-word preview while hiding the progress row and back button, and fade-out reverses it.
     */
    private lateinit var fadeOutTypedWordAnimation: AnimatorSet
    private lateinit var fadeInTypedWordAnimation: AnimatorSet
    private lateinit var gameView: GameView

    /**
     * Wall-clock time of the most recent onResume; addPlayTime measures the session from here.
     */
    private var resumeTimeMillis = 0L
    /**
     * Set by animateAcceptedWord once the manager reports completion. Word-animation callbacks
     * then leave the screen, and onPause skips adding time because that path already did.
     */
    private var gameFinished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is inflated before super.onCreate, so it is already in place during the base
        // class's own onCreate.
        setContentView(R.layout.activity_challenge_game)
        super.onCreate(savedInstanceState)

        gameView = findViewById(R.id.game_view)

        wordTypedPreviewTextView = findViewById(R.id.word_typed_preview_label)

        // mutate gives this view its own drawable state, so the multiply filter does not tint
        // other users of the same image resource.
        val tutoDrawable = findViewById<ImageView>(R.id.tuto_iv).drawable.mutate()
        tutoDrawable.setColorFilter(ResourcesCompat.getColor(resources, R.color.text_on_white, null), PorterDuff.Mode.MULTIPLY)

        backBtn = findViewById(R.id.back_btn)
        backBtn.setOnClickListener { finish() }

        // A rewarded ad grants one indication, and the count label is refreshed after the base
        // handler runs.
        rewardAdHelper = object : RewardAdHelper(this) {
            override fun onRewarded(reward: RewardItem) {
                PlayerManager.creditIndication(1)
                super.onRewarded(reward)
                updateIndicationsUI()
            }
        }

        updateIndicationsUI()

        // Help acts on the currently selected word. The joker gets its prefix revealed in place;
        // any other word is written straight into the joker's row and scored as if found. With no
        // selection, the no-hint handler runs instead.
        findViewById<View>(R.id.ib_help).setOnClickListener {
            val selectedWord = ChallengeManager.getInstance().selectedWord
            if (selectedWord != null) {
                ChallengeTimer.helpCount++
                updateIndicationsUI()

                // The column is chosen by length: a word matching the first configured length goes
                // to column 1, the second to column 2, anything else to column 3. With lengths 4,
                // 5 and 6, a five-letter word gets 2.
                val lengths = ChallengeManager.getInstance().getWordLengths(ChallengeTimer.level)
                val wordSlot = if (selectedWord.length == lengths[0]) 1
                else if (selectedWord.length == lengths[1]) 2
                else 3

                if (selectedWord == ChallengeTimer.jokerWord) {
                    showWordHint(selectedWord, selectedWord.length, ChallengeTimer.jokerIndex, ChallengeTimer.jokerLength, wordSlot)
                } else {
                    val isBonus = ChallengeManager.getInstance().currentChallenge?.bonusWords?.contains(selectedWord) ?: false

                    val slot = if (selectedWord.length == lengths[0]) 1
                    else if (selectedWord.length == lengths[1]) 2
                    else 3
                    // The row is jokerIndex + 1, because jokerIndex is 0-based while the view ids
                    // count from 1.
                    setWordText(slot, ChallengeTimer.jokerIndex + 1, selectedWord)

                    // Bonus words advance progress by the manager's bonus value, other words by
                    // one.
                    val points = if (isBonus) ChallengeManager.getInstance().bonusValue else 1

                    // Runs when the GameView word animation ends. If this word completed the
                    // challenge, play time is recorded before finishing.
                    animateAcceptedWord(selectedWord, points, isBonus) {
                        AnalyticsTracker.getInstance().onWordCompleted()

                        if (gameFinished) {
                            addPlayTime()

                            startActivity(Intent(this@ChallengeGameActivity, ChallengeGridFinishActivity::class.java))
                            ChallengeManager.getInstance().finishChallenge()
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            } else {
                onNoHintAvailable()
            }
        }

        val challengeManager = ChallengeManager.getInstance()

        // Besides drawing progress, this assigns the progress bar, labels and separator fields.
        // The animators built at the end of onCreate target them, so this call must come first or
        // the lateinit access throws.
        updateProgress(challengeManager)

        val gameView = findViewById<GameView>(R.id.game_view)
        // Game data from the manager is handed to the view, and the callback set next routes
        // letter events to this activity.
        ChallengeManager.getInstance().setOnGameDataReady { gameView.setGameData(it) }
        gameView.setOnGameViewCallback(this)

        challengeManager.currentChallenge?.let { challenge ->
            findViewById<ImageView>(R.id.challenge_btn_image).setImageResource(challenge.iconId)
        }

        findViewById<View>(R.id.challenge_click_view).setOnClickListener {
            // Both dialogs share one tag, so while either is showing, further taps on these two
            // buttons do nothing and double taps cannot stack dialogs.
            if (supportFragmentManager.findFragmentByTag("help_dialog_fragment") == null) {
                ChallengeTimer.helpClickCount++
                HintDialog.create().show(supportFragmentManager, "help_dialog_fragment")
            }
        }

        findViewById<View>(R.id.help_fl).setOnClickListener {
            if (supportFragmentManager.findFragmentByTag("help_dialog_fragment") == null) {
                ChallengeTimer.helpShown = true
                HelpDialog.create(true).show(supportFragmentManager, "help_dialog_fragment")
            }
        }

        val mainBg = findViewById<View>(R.id.main_bg)
        // Sizing depends on measured heights, so it waits for the first pre-draw pass. The
        // listener removes itself so this runs once, and returning true lets that frame draw.
        gameView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The background covers a top margin, a quarter of the game view left after the
                // header, footer button and spacing, and the footer. For example, a 1600 px view
                // minus 400 px of those dimensions adds 300 px plus spacing_3.
                val height = (DensityUtils.toPx(4f)
                        + resources.getDimension(R.dimen.spacing_9)
                        + Math.round((gameView.height
                        - resources.getDimension(R.dimen.header_height_game)
                        - resources.getDimension(R.dimen.game_height_footer_btn)
                        - resources.getDimension(R.dimen.spacing_10)) * 0.25f + resources.getDimension(R.dimen.spacing_3)) + findViewById<View>(R.id.footer_rl).height)

                mainBg.layoutParams.height = height.toInt()

                // Word slots are filled once here, from the words already found before this screen
                // opened.
                fillWordLists()

                gameView.viewTreeObserver.removeOnPreDrawListener(this)

                return true
            }
        })

        // playTogether reads the list when called, so the same list can be cleared and refilled
        // for the second set.
        var animatorList: ArrayList<Animator> = ArrayList()
        animatorList.add(ObjectAnimator.ofFloat(wordTypedPreviewTextView, View.ALPHA, 0f, 1f))
        animatorList.add(ObjectAnimator.ofFloat(progressLabel, View.ALPHA, 1f, 0f))
        animatorList.add(ObjectAnimator.ofFloat(progressMaxLabel, View.ALPHA, 1f, 0f))
        animatorList.add(ObjectAnimator.ofFloat(progressSeparator, View.ALPHA, 1f, 0f))
        animatorList.add(ObjectAnimator.ofFloat(progressBar, View.ALPHA, 1f, 0f))
        animatorList.add(ObjectAnimator.ofFloat(backBtn, View.ALPHA, 1f, 0f))
        fadeInTypedWordAnimation = AnimatorSet()
        fadeInTypedWordAnimation.duration = 250L
        fadeInTypedWordAnimation.playTogether(animatorList)

        animatorList.clear()
        animatorList.add(ObjectAnimator.ofFloat(wordTypedPreviewTextView, View.ALPHA, 1f, 0f))
        animatorList.add(ObjectAnimator.ofFloat(progressLabel, View.ALPHA, 0f, 1f))
        animatorList.add(ObjectAnimator.ofFloat(progressMaxLabel, View.ALPHA, 0f, 1f))
        animatorList.add(ObjectAnimator.ofFloat(progressSeparator, View.ALPHA, 0f, 1f))
        animatorList.add(ObjectAnimator.ofFloat(progressBar, View.ALPHA, 0f, 1f))
        animatorList.add(ObjectAnimator.ofFloat(backBtn, View.ALPHA, 0f, 1f))
        fadeOutTypedWordAnimation = AnimatorSet()
        fadeOutTypedWordAnimation.duration = 250L
        fadeOutTypedWordAnimation.playTogether(animatorList)

    }

    /**
     * Shows the first hintLength letters and masks the rest with dots, in row wordIndex + 1 of
     * column slot. A word whose length differs from wordLength is ignored. For PLANET with
     * hintLength 2, the slot shows PL●●●●.
     */
    private fun showWordHint(word: String, wordLength: Int, wordIndex: Int, hintLength: Int, slot: Int) {
        if (word.length == wordLength) {
            val resId = resources.getIdentifier(String.format(Locale.US, "word_list_%d_%d", wordIndex + 1, slot), "id", packageName)
            val wordView = findViewById<TextView>(resId)

            var text = word.substring(0, hintLength)
            for (i in hintLength..wordLength - 1) {
                text += "●"
            }

            wordView.text = text
        }
    }

    private fun updateProgress(challengeManager: ChallengeManager) {
        progressBar = findViewById(R.id.progress_bar)
        // Values are fractions of the total: 6 found out of 20 gives 0.3. The two separators mark
        // the reward thresholds on the same scale.
        progressBar.progress = challengeManager.foundCount.toFloat() / challengeManager.total
        progressBar.separator1 = challengeManager.separator1.toFloat() / challengeManager.total
        progressBar.separator2 = challengeManager.separator2.toFloat() / challengeManager.total

        progressLabel = findViewById(R.id.progress_label)
        progressLabel.text = challengeManager.foundCount.toString()
        // The count switches to the highlight colour only when the found count equals the total.
        if (challengeManager.foundCount == challengeManager.total) {
            progressLabel.setTextColor(Color.parseColor("#ffc800"))
        }

        progressSeparator = findViewById(R.id.progress_separator)

        progressMaxLabel = findViewById(R.id.progress_max_label)
        progressMaxLabel.text = challengeManager.total.toString()
    }

    /**
     * The fade-in starts only on the first change while the preview is not visible; later letters
     * just update the text.
     */
    override fun onLetterSequenceChanged(word: String) {
        AnalyticsTracker.getInstance().onTypingStarted()

        if (wordTypedPreviewTextView.visibility != View.VISIBLE) {
            fadeInTypedWordAnimation.start()
            wordTypedPreviewTextView.visibility = View.VISIBLE
        }

        wordTypedPreviewTextView.text = word
    }

    override fun onLetterSequenceFinished(word: String?) {
        // A null or empty sequence is ignored entirely, leaving the preview as it is.
        if (word != null && word.isNotEmpty()) {
            AnalyticsTracker.getInstance().onSubmit()

            if (wordTypedPreviewTextView.visibility != View.INVISIBLE) {
                fadeOutTypedWordAnimation.start()
                wordTypedPreviewTextView.visibility = View.INVISIBLE
            }

            val manager = ChallengeManager.getInstance()

            val hasGoodLength = manager.hasLength(word.length)
            val joker = ChallengeTimer.jokerWord
            // isBonus holds what isValidWord reports. Because of short-circuiting,
            // handleSpecialWord is consulted only when that is false.
            val isBonus = manager.isValidWord(word)

            // A word passing either check is placed only if the challenge uses its length or it
            // matches the joker; otherwise the input is just cleared.
            if (isBonus || manager.handleSpecialWord(this, word)) {
                // A word counts as the joker when it has the joker's length and contains its
                // first jokerLength letters.
                val containsJoker = joker?.let { jokerWord ->
                    word.length == jokerWord.length && word.contains(jokerWord.substring(0, ChallengeTimer.jokerLength))
                } == true

                if (hasGoodLength || containsJoker) {
                    // computeWordSlot still needs the joker set at this point, so that a joker
                    // word gets its reserved row.
                    val slot = computeWordSlot(word)
                    val wordSlot = computeWordSlot(word)

                    // The slot is computed before the word joins the found list
                    manager.words = manager.words + word

                    // The joker is cleared only after its slot was computed; clearing it first
                    // would send the word to the next free row instead.
                    if (containsJoker) {
                        ChallengeTimer.jokerWord = null
                    }

                    gameView.clearSelection()

                    val points = if (isBonus) manager.bonusValue else 1

                    // The word text is written only when the fly animation ends. The screen then
                    // either finishes or clears the selection for the next word.
                    animateAcceptedWord(word, points, true) {
                        setWordText(wordSlot[0], wordSlot[1], word)

                        AnalyticsTracker.getInstance().onWordCompleted()

                        if (gameFinished) {
                            addPlayTime()

                            startActivity(Intent(this@ChallengeGameActivity, ChallengeGridFinishActivity::class.java))
                            manager.finishChallenge()
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            gameView.clearSelection()
                        }
                    }
                } else {
                    clearWordInput()
                }
            } else if (manager.words.contains(word)) {
                clearWordInput()
            } else {
                AnalyticsTracker.getInstance().onWordRejected()
                // Unknown words are reported to analytics and shown as incorrect.
                gameView.letterSequenceIsIncorrect(null, -1)
            }
        }
    }

    /**
     * Replacing the end listener with null drops any onEnd that animateAcceptedWord registered, so
     * a later animation end cannot run it.
     */
    private fun clearWordInput() {
        gameView.cancelWordAnimation()
        gameView.setOnWordAnimationEndListener(null)
        gameView.highlightSolutionWord(null, 0)
    }

    /**
     * Starts the fly animation from the centre of the word's column title and registers onEnd for
     * its end. It then applies the points to the found count, crediting a reward for each
     * threshold crossed.
     */
    private fun animateAcceptedWord(word: String, points: Int, play: Boolean, onEnd: () -> Unit) {
        val manager = ChallengeManager.getInstance()

        val lengths = manager.getWordLengths(ChallengeTimer.level)
        val wordSlot = if (word.length == lengths[0]) 1
        else if (word.length == lengths[1]) 2
        else 3
        val titleView = findViewById<View>(resources.getIdentifier(String.format(Locale.US, "word_list_title_%d", wordSlot), "id", packageName))

        // getIdentifier yields 0 for an unknown name and findViewById then returns null, so the
        // animation origin is skipped in that case.
        if (titleView != null) {
            gameView.animateFrom(titleView.getX() + titleView.width / 2f, titleView.getY() + titleView.height / 2f)
        }

        gameView.setOnWordAnimationEndListener(onEnd)
        gameView.highlightSolutionWord(null, 0)

        val foundCount = manager.foundCount
        // Progress is capped at total, so bonus points beyond the end are lost.
        val newFoundCount = Math.min(manager.total, foundCount + points)
        if (newFoundCount > foundCount) {
            // A reward is paid when its threshold lies in (foundCount, newFoundCount]. With
            // foundCount 4, separator1 5 and 3 points, the new count of 7 crosses it once. A later
            // word starting from 5 fails 5 + 1 <= 5, so it pays nothing again.
            if (foundCount + 1 <= manager.separator1 && newFoundCount >= manager.separator1) {
                PlayerManager.creditIndication(manager.reward1)
            }

            if (foundCount + 1 <= manager.separator2 && newFoundCount >= manager.separator2) {
                PlayerManager.creditIndication(manager.reward2)
            }

            if (foundCount + 1 <= manager.total && newFoundCount >= manager.total) {
                PlayerManager.creditIndication(manager.reward3)
            }

            manager.foundCount = newFoundCount
            updateIndicationsUI()
            if (manager.foundCount >= manager.total) {
                AchievementManager.getInstance().unlock(3)
            }
        }

        // gameFinished is acted on later by onEnd, after the animation, not here.
        if (manager.isComplete) {
            gameFinished = true
        }

        // Refreshes the bar and labels, looking the progress views up again.
        updateProgress(manager)
    }

    override fun onSettlementGridFinished(isPlaying: Boolean, canDrawLine: Boolean) {

    }

    override fun onResume() {
        super.onResume()

        // Each resume starts a new timed session.
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()

        // A finished challenge already added this session before finish(), so adding it here would
        // count it twice.
        if (!gameFinished) {
            addPlayTime()
        }
    }

    private fun addPlayTime() {
        var playTimeInMs = ChallengeTimer.playTimeMillis
        // Adds the time since the last resume: resuming at 10000 ms and pausing at 25000 ms adds
        // 15000 ms.
        playTimeInMs += System.currentTimeMillis() - resumeTimeMillis
        ChallengeTimer.playTimeMillis = playTimeInMs
    }

    override fun onInitFinished() {

    }

    /**
     * Returns [column 1..3, row 1-based]. A word of the joker's length holding its prefix takes the joker row.
     * Other words take the row after the found words of the same length, stepping past the joker
     * row. With a length-5 joker at index 1 and two length-5 words found: 2 ≥ 1 becomes 3, giving
     * row 4. With none found, 0 < 1 gives row 1.
     */
    private fun computeWordSlot(word: String): IntArray {
        val level = ChallengeTimer.level
        val manager = ChallengeManager.getInstance()
        val wordsList = manager.words
        var rowIndex: Int
        val joker = ChallengeTimer.jokerWord
        val jokerIndex = ChallengeTimer.jokerIndex

        val containsJoker = joker?.let { jokerWord ->
            word.length == jokerWord.length && word.contains(jokerWord.substring(0, ChallengeTimer.jokerLength))
        } == true

        if (containsJoker) {
            rowIndex = jokerIndex
        } else {
            rowIndex = wordsList.filter { it.length == word.length }.size

            if (joker != null && joker.length == word.length && rowIndex >= jokerIndex) {
                rowIndex++
            }
        }

        val lengths = manager.getWordLengths(level)
        val slot: Int = if (word.length == lengths[0]) 1
        else if (word.length == lengths[1]) 2
        else 3

        // rowIndex is 0-based while view ids are 1-based, hence the + 1. A length matching neither
        // of the first two configured lengths falls into column 3.
        return intArrayOf(slot, rowIndex + 1)
    }

    /**
     * Writes a found word into row index of column slot and adds the bonus icon where it applies.
     * It then colours the word with the column's colour resource challenge_word_list_<slot>.
     */
    private fun setWordText(slot: Int, index: Int, word: String) {
        val resId = resources.getIdentifier(String.format(Locale.US, "word_list_%d_%d", index, slot), "id", packageName)
        val wordView = findViewById<TextView>(resId)
        wordView.text = word
        setBonusIcon(wordView, word)
        wordView.setTextColor(ResourcesCompat.getColor(wordView.resources, wordView.resources.getIdentifier(String.format(Locale.US, "challenge_word_list_%d", slot), "color", packageName), null))
    }

    private fun fillWordLists() {
        val challengeManager = ChallengeManager.getInstance()
        val wordsList = challengeManager.words
        val level = ChallengeTimer.level
        val lengths = challengeManager.getWordLengths(level)

        // Found words are grouped by length into insertion-ordered sets, so rows follow the order
        // in which words were found and a repeated word appears once. Lengths this level does not
        // use are dropped.
        val wordsSet = SparseArray<MutableSet<String>>()
        wordsSet.put(lengths[0], LinkedHashSet())
        wordsSet.put(lengths[1], LinkedHashSet())
        wordsSet.put(lengths[2], LinkedHashSet())

        for (word in wordsList) {
            val l = word.length
            if (wordsSet.indexOfKey(l) >= 0) {
                wordsSet.get(l).add(word)
            }
        }

        val joker = ChallengeTimer.jokerWord
        val jokerLength = ChallengeTimer.jokerLength
        val jokerIndex = ChallengeTimer.jokerIndex

        // These values are attached to crash reports for this session.
        Crashlytics.setString("found_words", ChallengeTimer.foundWords)
        Crashlytics.setString("joker_word", ChallengeTimer.jokerWord)
        Crashlytics.setString("found_bonus_words", ChallengeTimer.foundBonusWords)

        fillWordList(1, wordsSet[lengths[0]], lengths[0], challengeManager.getSlotCount(level, 1),
                ResourcesCompat.getColor(resources, R.color.challenge_word_list_1, null), joker, jokerIndex, jokerLength)
        fillWordList(2, wordsSet[lengths[1]], lengths[1], challengeManager.getSlotCount(level, 2),
                ResourcesCompat.getColor(resources, R.color.challenge_word_list_2, null), joker, jokerIndex, jokerLength)
        fillWordList(3, wordsSet[lengths[2]], lengths[2], challengeManager.getSlotCount(level, 3),
                ResourcesCompat.getColor(resources, R.color.challenge_word_list_3, null), joker, jokerIndex, jokerLength)
    }

    /**
     * Fills one column: its title and colour, then the joker hint when the joker has this length,
     * then found words in order with the joker row skipped, then dot placeholders for the
     * remaining rows. Found words beyond total are not shown.
     */
    private fun fillWordList(slot: Int, words: Set<String>?, wordLength: Int, total: Int, color: Int, hint: String?, jokerIndex: Int, jokerLength: Int) {
        var i = 0
        val title = findViewById<TextView>(resources.getIdentifier(String.format(Locale.US, "word_list_title_%d", slot), "id", packageName))
        title.text = getString(R.string.challenge_in_game_letters, wordLength)
        (title.background as GradientDrawable).setColor(color)

        hint?.let { hintNotNull ->
            showWordHint(hintNotNull, wordLength, jokerIndex, jokerLength, slot)
        }

        words?.let { wordsSet ->
            for (word in wordsSet) {
                // Skips the joker row when this column holds the joker. With jokerIndex 1, total 4
                // and two words, the first goes to row 1 and the second jumps to row 3, while row
                // 2 keeps the hint.
                if (hint != null && hint.length == wordLength && i == jokerIndex) {
                    i++
                }

                if (i < total) {
                    i++

                    Crashlytics.setString("word_list_id", String.format(Locale.US, "word_list_%d_%d", i, slot))
                    // The id being filled is attached to crash reports just before it is looked
                    // up.
                    val textView = findViewById<TextView>(resources.getIdentifier(String.format(Locale.US, "word_list_%d_%d", i, slot), "id", packageName))
                    textView.text = word
                    textView.setTextColor(color)

                    setBonusIcon(textView, word)
                }
            }
        }

        // One dot per letter, so a five-letter column shows ●●●●●.
        var placeholder = ""
        for (k in 1..wordLength) {
            placeholder += "●"
        }

        // Rows i + 1 through total get placeholders, except the joker row, which keeps its hint.
        // In the example above, only row 4 is filled here.
        for (k in i..total - 1) {
            if (!(hint != null && hint.length == wordLength && k == jokerIndex)) {
                val textView = findViewById<TextView>(resources.getIdentifier(String.format(Locale.US, "word_list_%d_%d", k + 1, slot), "id", packageName))
                textView.setTextColor(Color.parseColor("#7f9dbf"))
                textView.text = placeholder
            }
        }
    }

    /**
     * Only words listed as bonus words of the current challenge get an icon.
     */
    private fun setBonusIcon(textView: TextView, word: String) {
        val challenge = ChallengeManager.getInstance().currentChallenge

        if (challenge != null && challenge.bonusWords.contains(word)) {
            val imageDrawable = ResourcesCompat.getDrawable(textView.resources, textView.resources.getIdentifier("" + challenge.iconId, "drawable", packageName), null)

            if (imageDrawable != null) {
                // setCompoundDrawables uses the drawable's own bounds, so a 15 dp square is set
                // first. The icon sits at the end of the text with 3 dp padding.
                val side = DensityUtils.toPx(15f)
                textView.compoundDrawablePadding = DensityUtils.toPx(3f)
                imageDrawable.bounds = Rect(0, 0, side, side)
                textView.setCompoundDrawables(null, null, imageDrawable, null)
            }
        }
    }

    override fun showTutorial() {
        TutoDialog.newInstance().show(supportFragmentManager, "tuto_fragment")
    }

    override fun sendHelpEmail() {
        sendMail(getString(R.string.variables_contact_email),
                getString(R.string.popup_help_mail_subject), null, null)
    }

    override fun onHelpDismissed() {

    }

    /**
     * The count, its icons and the help label turn to the normal colour while indications remain
     * and to the no-indications colour at zero.
     */
    override fun updateIndicationsUI() {
        super.updateIndicationsUI()

        val indicationCount = PlayerManager.getIndications()

        val color = if (indicationCount > 0) {
            ResourcesCompat.getColor(resources, R.color.text_on_color,  null)
        } else {
            resources.getColor(R.color.no_indications)
        }

        val indicationsCountTextView = findViewById<TextView>(R.id.count_indications_tv)
        indicationsCountTextView.text = indicationCount.toString()
        indicationsCountTextView.setTextColor(color)

        for (textDrawable in indicationsCountTextView.compoundDrawables) {
            // Compound drawable slots may be null. Each present one is mutated before tinting so
            // other views sharing it keep their colour, and SRC_IN paints it fully in the chosen
            // colour.
            textDrawable?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        findViewById<TextView>(R.id.tv_help).setTextColor(color)
    }
}
