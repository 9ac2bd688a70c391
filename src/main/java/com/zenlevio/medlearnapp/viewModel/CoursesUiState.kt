/*
 * Holds course list state as mutable failure and loading flags plus a nullable list.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.Course

data class CoursesUiState(
    var fail: Boolean,
    var isLoading: Boolean,
    var courses : List<Course>?
)
