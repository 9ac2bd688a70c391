/*
 * Gson model of a subscription package: its title, badge image name, fees for one month, three
 * months and a year, and a Stripe plan id for each term.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * isBestValue arrives as an Int, not a Boolean, so callers compare it themselves. The plan-id
 * suffixes 1m, 3m and 1y line up by term with the three Double fee fields.
 */
data class Package (
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("badgeFileName")
    val badgeFileName: String,
    @SerializedName("perMonthFee")
    val perMonthFee: Double,
    @SerializedName("perThreeMonthsFee")
    val perThreeMonthsFee: Double,
    @SerializedName("perYearFee")
    val perYearFee: Double,
    @SerializedName("isBestValue")
    val isBestValue: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("stripe_plan_id_1m")
    val stripePlanId1m: String,
    @SerializedName("stripe_plan_id_3m")
    val stripePlanId3m: String,
    @SerializedName("stripe_plan_id_1y")
    val stripePlanId1y: String
) {
}
