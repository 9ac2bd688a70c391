package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * A course of the catalogue; packageLevel is the plan level its badge stands for.
 */
data class Course(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("author") val author: String,
    @SerializedName("imageFileName") val imageFileName: String,
    @SerializedName("packageTitle") val packageTitle: String,
    @SerializedName("packageLevel") val packageLevel: Int
)
