/*
 * Gson shape that maps a JSON object's "packages" array to a list of Package models.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class PackagesResponse (
    @SerializedName("packages")
    val packages: List<Package>
) {
}
