package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * The user's subscription: its plan level (0 is free) and billing cycle.
 */
data class UserPlan(
    @SerializedName("plan_level") val plan_level: Int,
    @SerializedName("current_cycle") val current_cycle: String?
)
