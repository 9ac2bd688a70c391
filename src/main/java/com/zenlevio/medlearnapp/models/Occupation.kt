/*
 * Gson model of one occupation: its id, title, and created and updated timestamps, all kept as the
 * server sends them.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class Occupation (
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
) {
}
