/*
 * Tracks quiz progress decoded by Gson: a current question number and a list of Answered entries.
 */
package com.zenlevio.medlearnapp.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * currentQuestion is a var so it can change in place, which also changes this data class's equals
 * and hashCode.
 */
@kotlinx.android.parcel.Parcelize
data class QuizSession(@SerializedName("current_question")
                      var currentQuestion: Int,
                               @SerializedName("answered")
                      val answered: List<Answered>) : Serializable,Parcelable
