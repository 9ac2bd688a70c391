/*
 * Lists a question's answers as tappable text rows and passes each tap to the listener given to
 * the constructor. onBindViewHolder hands the view holder both the answer at that position and
 * this shared listener, so the holder keeps no listener field of its own. The hosting code decides
 * what choosing an answer does.
 */
package com.zenlevio.medlearnapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Answer
import kotlinx.android.synthetic.main.item_question_answer.view.*

class QuestionAnswersAdapter(
    private val answers: List<Answer>,
    private val onAnswerClickListener: OnAnswerClickListener
) :
    RecyclerView.Adapter<QuestionAnswersAdapter.QuestionAnswerViewHolder>() {

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onBindViewHolder(holder: QuestionAnswerViewHolder, position: Int) {
        holder.bindView(answers[position], onAnswerClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionAnswerViewHolder {
        return QuestionAnswerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_question_answer,
                parent,
                false
            )
        )
    }


    class QuestionAnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(answer: Answer, onAnswerClickListener: OnAnswerClickListener) {
            itemView.itemQuestionAnswerTV.text = answer.text
            // The listener is set on the text view rather than the whole row, so only taps on the
            // text report the answer, and each rebind replaces the previous answer's listener.
            itemView.itemQuestionAnswerTV.setOnClickListener {
                onAnswerClickListener.onAnswerClick(answer)
            }
        }

    }
}
