package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's profile under the "user" key; packageId is the user's plan level.
 */
data class UserProfileResponse(
    @SerializedName("user") val user: User
) {
    data class User(
        @SerializedName("name") val name: String,
        @SerializedName("email") val email: String,
        @SerializedName("photo") val photo: String?,
        @SerializedName("gender") val gender: Int,
        @SerializedName("dob") val dob: String,
        @SerializedName("package_id") val packageId: Int,
        @SerializedName("is_fb") val fb: Int
    ) {
        /**
         * 0 for an account made with email and password, else a Facebook account.
         */
        fun isFB(): Int = fb
    }
}
