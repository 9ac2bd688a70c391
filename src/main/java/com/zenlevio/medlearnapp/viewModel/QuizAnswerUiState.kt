/*
 * Carries one quiz-answer load result: failure flag, loading flag, nullable answer.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.QuizAnswer

data class QuizAnswerUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val quizAnswer: QuizAnswer?
)
