/*
 * Holds one UI state for a user-profile request: failure and loading flags and the optional
 * response.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.UserProfileResponse

data class IsAuthUiState(
     val fail:Boolean,
     val isLoading: Boolean,
     val response:MainResponse<UserProfileResponse>?
    )
