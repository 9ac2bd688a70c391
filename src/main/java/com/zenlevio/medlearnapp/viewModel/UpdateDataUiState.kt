/*
 * Holds the state of a data update: a failure flag, a loading flag and a nullable server reply.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.LoginRegistrationResponse
import com.zenlevio.medlearnapp.models.MainResponse

data class UpdateDataUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val response: MainResponse<LoginRegistrationResponse>?
)
