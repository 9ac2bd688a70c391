/*
 * Holds logout state as mutable failure and loading flags plus a fixed, nullable integer status.
 */
package com.zenlevio.medlearnapp.viewModel

data class LogoutUiState(
    var fail: Boolean,
    var isLoading: Boolean,
    val status : Int?
)
