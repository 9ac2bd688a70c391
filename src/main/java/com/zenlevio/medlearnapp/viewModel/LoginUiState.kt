/*
 * An immutable snapshot of a login-type request's progress, failure flag, returned data, status
 * and messages.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.LoginRegistrationResponse

data class LoginUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val response: LoginRegistrationResponse?,
    val status: Int?,
    val message: List<String>?
)
