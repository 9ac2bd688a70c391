/*
 * UI state for the package list: failure, loading, optional packages.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.Package

data class AllPackageUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val packages: List<Package>?
)
