/*
 * Holds category list state as mutable failure and loading flags plus a nullable list.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.Category

data class CategoriesUiState(
    var fail: Boolean,
    var isLoading: Boolean,
    var categories : List<Category>?
)
