/*
 * Callback through which QuestionAnswersAdapter reports the answer the user tapped.
 */
package com.zenlevio.medlearnapp.adapters

import com.zenlevio.medlearnapp.models.Answer

interface OnAnswerClickListener {

    fun onAnswerClick(answer: Answer)


}
