/*
 * Gson envelope pairing an integer status and an optional message list with a payload of type T.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "messages" fills the singular-named message property.
 */
data class MainResponse<T> (
    @SerializedName("status")
    val status: Int,
    @SerializedName("messages")
    val message: List<String>?,
    @SerializedName("data")
    val data: T
)
