/*
 * Gson maps a badge JSON object onto four String fields, and achieved stays a raw string,
 * unparsed.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class Badge(

    @SerializedName("image")
    val image: String,

    @SerializedName("course_title")
    val course_title: String,

    @SerializedName("target_title")
    val target_title: String,

    @SerializedName("achieved")
    val achieved: String

)
