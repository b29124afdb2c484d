package com.lanrevio.wordacademy.model

import com.google.gson.annotations.SerializedName

/**
 * Presentation of the [Challenge] Model as JSON.
 */
class ChallengeJson(
    @field:SerializedName("a") var id: Int,
    @field:SerializedName("name") var name: String,
    @field:SerializedName("desc") var description: String,
    @field:SerializedName("datestart") var start: String,
    @field:SerializedName("dateend") var end: String,
    @field:SerializedName("color") var color: String,
    @field:SerializedName("icon") var iconId: String,
    @field:SerializedName("bonuswords") var words: String
)
