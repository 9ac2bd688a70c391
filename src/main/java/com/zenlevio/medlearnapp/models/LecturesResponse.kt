/*
 * Wraps the Lecture list that Gson reads from the JSON key lectures.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class LecturesResponse(
    @SerializedName("lectures") val lectures: List<Lecture>
)
