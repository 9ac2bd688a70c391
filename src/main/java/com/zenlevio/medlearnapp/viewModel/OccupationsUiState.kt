/*
 * Holds occupation list state as read-only failure and loading flags plus a nullable list.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.Occupation

data class OccupationsUiState(
    val fail : Boolean,
    val isLoading : Boolean,
    val occupations : List<Occupation>?
)
