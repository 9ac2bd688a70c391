/*
 * Holds a quiz retake's state, keeping the whole server response, which may be null.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.QuizAnswer

data class RetakeQuizUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val response: MainResponse<QuizAnswer>?
)
