/*
 * Pairs a question_id with a status string read from JSON by Gson. It is Parcelable through
 * @Parcelize and also Serializable.
 */
package com.zenlevio.medlearnapp.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Answered (
    @SerializedName("question_id")
    val question_id: Int,

    @SerializedName("status")
    val status: String
) : Serializable, Parcelable
