/*
 * Holds failure and loading flags plus a user profile that may be null.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.UserProfileResponse

data class UserProfileUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val user: UserProfileResponse?
)
