/*
 * Gson model for one notes record: an image file name linked to a lecture through lecture_id, with
 * server timestamps.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * Both timestamps stay raw strings, and nothing here parses them as dates.
 */
data class Notes (
    @SerializedName("id")
    val id: Int,
    @SerializedName("imageFileName")
    val imageFileName: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("lecture_id")
    val lectureId: Int
) {
}
