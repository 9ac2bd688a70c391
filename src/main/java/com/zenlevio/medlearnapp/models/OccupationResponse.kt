/*
 * Gson shape that maps a JSON object's "occupations" array to Occupation models.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class OccupationResponse (
    @SerializedName("occupations")
    val occupations: List<Occupation>
) {
}
