/*
 * Holds one quiz question decoded by Gson from JSON keys named in each @SerializedName, with its
 * answer choices nested as a list of Answer objects and timestamps kept as raw strings.
 */
package com.zenlevio.medlearnapp.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Parcelize generates the Parcelable code from every constructor property, including the answers
 * list, so Answer must itself be parcelable for this to build.
 */
@kotlinx.android.parcel.Parcelize
data class Question(@SerializedName("id")
                   val id: Int,

                   @SerializedName("content")
                   val content: String,

                   @SerializedName("hint")
                   val hint: String,

                   @SerializedName("rightAnswer")
                   val rightAnswer:Int,

                   @SerializedName("imageFileName")
                   val imageFileName:String,

                   @SerializedName("created_at")
                   val createdAt: String,

                   @SerializedName("updated_at")
                   val updatedAt: String,

                   @SerializedName("lecture_id")
                   val lectureId: Int,

                   @SerializedName("answers")
                   val answers: List<Answer>) : Serializable, Parcelable
