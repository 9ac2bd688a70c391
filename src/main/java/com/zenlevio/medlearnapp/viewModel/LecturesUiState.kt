/*
 * Holds one lectures-list state: two flags, optional lectures and a message.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.Lecture

data class LecturesUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val lectures: List<Lecture>?,
    val message:String?
)
