package com.zenlevio.medlearnapp.models

import com.google.gson.annotations.SerializedName

/**
 * Wraps the list under the "courses" key of the response.
 */
data class CoursesResponse(
    @SerializedName("courses") val courses: List<Course>
)
