/*
 * Bundles one lecture with its slides, notes, questions and quiz session from a single Gson
 * response.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key questions fills the property named question.
 */
data class LectureDetailsResponse(
    @SerializedName("lecture") val lecture:Lecture,
    @SerializedName("slides") val slides: List<Slide>,
    @SerializedName("notes") val notes: List<Notes>,
    @SerializedName("questions") val question: List<Question>,
    @SerializedName("quiz_session") val quizSession: QuizSession,

    )
