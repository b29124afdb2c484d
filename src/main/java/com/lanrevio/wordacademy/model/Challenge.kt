/*
 * Builds the runtime challenge from its JSON form by copying id, name and description. It resolves
 * the icon name to a drawable id and parses the color, falling back to black after logging the
 * error. Bonus words are split on commas and sorted.
 */
package com.lanrevio.wordacademy.model

import android.graphics.Color
import com.crashlytics.android.Crashlytics
import com.lanrevio.wordacademy.AppController

class Challenge(challengeJson: ChallengeJson, val startTime: Long, val endTime: Long) {
    val id: Int = challengeJson.id
    val name: String = challengeJson.name
    val description: String = challengeJson.description
    val iconId: Int
    val color: Int
    val bonusWords: List<String>

    init {
        val app = AppController.getInstance()
        // getIdentifier returns 0 when no drawable has that name.
        iconId = app.resources
            .getIdentifier(challengeJson.iconId, "drawable", app.packageName)
        color = try {
            Color.parseColor(challengeJson.color)
        } catch (e: IllegalArgumentException) {
            Crashlytics.logException(e)
            Color.BLACK
        }
        bonusWords = challengeJson.words.split(",").toList().sorted()
    }
}
