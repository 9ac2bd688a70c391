/*
 * Holds one answer as Gson reads it from JSON, with snake_case keys bound to camelCase properties.
 * @Parcelize and Serializable let it travel in Bundles or intents.
 */
package com.zenlevio.medlearnapp.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Answer (
    @SerializedName("id")
    val id: Int,

    @SerializedName("text")
    val text: String,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("updated_at")
    val updatedAt: String,

    @SerializedName("question_id")
    val questionId: Int
) : Serializable, Parcelable
