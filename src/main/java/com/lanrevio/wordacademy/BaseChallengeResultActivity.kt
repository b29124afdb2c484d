/*
 * A result screen that sets its layout in onCreate. Subclasses supply shareText and fill the views
 * through the setters after super.onCreate, because the views exist only from then on. Back and
 * the close button both run closeScreen, which calls resetTimerAndFinish and then finish, so a
 * subclass can hook either step.
 */
package com.lanrevio.wordacademy

import android.content.Intent
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * A challenge result screen: an icon, a title, a message and its detail, a badge, and the buttons
 * to share shareText and to close the screen.
 */
abstract class BaseChallengeResultActivity : BaseActivity() {

    abstract val shareText: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenge_result)

        findViewById<View>(R.id.share_btn).setOnClickListener {
            // Shares plain text through a chooser that has no title.
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(Intent.createChooser(intent, null))
        }
        findViewById<View>(R.id.close_btn).setOnClickListener { closeScreen() }
    }

    override fun onBackPressed() {
        // Back behaves exactly like the close button.
        closeScreen()
    }

    open fun closeScreen() {
        resetTimerAndFinish()
    }

    open fun resetTimerAndFinish() {
        finish()
    }

    fun setIcon(@DrawableRes iconId: Int) {
        findViewById<ImageView>(R.id.icon_iv).setImageResource(iconId)
    }

    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.title_tv).text = title
    }

    fun setMessage(message: String) {
        findViewById<TextView>(R.id.message_tv).text = message
    }

    /**
     * Null hides the line.
     */
    fun setSubMessage(subMessage: String?) {
        val subMessageView = findViewById<TextView>(R.id.sub_message_tv)
        subMessageView.text = subMessage
        // Only null hides the line. An empty string still leaves it visible.
        subMessageView.visibility = if (subMessage == null) View.GONE else View.VISIBLE
    }

    fun setBadgeIcon(@DrawableRes iconId: Int) {
        findViewById<ImageView>(R.id.badge_iv).setImageResource(iconId)
    }
}
