package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.LoginRegistrationResponse
import com.zenlevio.medlearnapp.models.MainResponse

/**
 * The response field is named stauts here; callers must use that name.
 */
data class UpdateDataUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val stauts: MainResponse<LoginRegistrationResponse>?
)
