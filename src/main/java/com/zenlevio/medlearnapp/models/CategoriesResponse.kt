/*
 * Wraps the JSON object whose categories array Gson turns into Category items.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class CategoriesResponse(
    @SerializedName("categories")
    val categories: List<Category>
)
