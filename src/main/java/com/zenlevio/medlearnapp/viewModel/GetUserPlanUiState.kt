/*
 * UI state for a user plan request: failure flag, loading flag, optional response wrapper.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.UserPlan

data class GetUserPlanUiState(
    val fail: Boolean,
    val isLoading: Boolean,
    val response: MainResponse<UserPlan>?
)
