/*
 * Holds one lecture-details state: failure and loading flags, optional details and a message.
 */
package com.zenlevio.medlearnapp.viewModel

import com.zenlevio.medlearnapp.models.LectureDetailsResponse

data class LectureDetailsUiState(

    val fail: Boolean,
    val isLoading: Boolean,
    val lectures: LectureDetailsResponse?,
    val message:String?

)
