/*
 * Holds one lecture record as Gson reads it from JSON. Each @SerializedName key repeats its
 * property name, so renaming a Kotlin property leaves the JSON mapping unchanged.
 */
package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * Only the four package-level fields are nullable. The rest are non-null types, but Gson fills
 * absent keys by reflection, bypassing Kotlin's null checks, so a missing string can still hold
 * null.
 */
data class Lecture(
    @SerializedName("id") val id:Int,
    @SerializedName("title") val title: String,
    @SerializedName("author") val author: String,
    @SerializedName("videoLink") val videoLink: Int,
    @SerializedName("bannerFileName") val bannerFileName: String,
    @SerializedName("bannerURL") val bannerURL: String,
    @SerializedName("created_at") val created_at: String,
    @SerializedName("updated_at") val updated_at: String,
    @SerializedName("course_id") val course_id: Int,
    @SerializedName("slug") val slug: String,
    @SerializedName("pass_percentage") val pass_percentage: Int,
    @SerializedName("adFileName") val adFileName: String,
    @SerializedName("adTargetURL") val adTargetURL: String,
    @SerializedName("order") val order: Int,
    @SerializedName("active") val active: Int,
    @SerializedName("notes_package_level") val notes_package_level: Int?,
    @SerializedName("questions_package_level") val questions_package_level: Int?,
    @SerializedName("slides_package_level") val slides_package_level: Int?,
    @SerializedName("video_package_level") val video_package_level: Int?,
)
