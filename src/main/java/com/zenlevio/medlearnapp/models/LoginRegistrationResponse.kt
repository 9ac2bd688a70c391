/*
 * Carries the email, token and plan level returned by login or registration, each nullable and
 * possibly absent.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

data class LoginRegistrationResponse(
    @SerializedName("email") val email: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("plan_level") val plan_level: Int?,
)
