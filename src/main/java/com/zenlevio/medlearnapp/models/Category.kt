/*
 * Gson fills id and title from one category object and ignores other keys.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("id")
    val id: Int,

    @SerializedName("title")
    val title: String
)
