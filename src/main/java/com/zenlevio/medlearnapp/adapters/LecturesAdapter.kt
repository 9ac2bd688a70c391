/*
 * Shows a list of Lecture objects as rows with their titles, and opens a lecture's details when
 * its row is tapped. onCreateViewHolder inflates a row, and onBindViewHolder passes the lecture at
 * that position to the view holder. The view holder puts the lecture's id and title into a Bundle,
 * keyed by string resources, and navigates with it, so the details screen must read the values
 * back under the same resource strings.
 */
package com.zenlevio.medlearnapp.adapters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Lecture
import kotlinx.android.synthetic.main.item_lecutre.view.*

class LecturesAdapter(private val lectures: List<Lecture>) :
    RecyclerView.Adapter<LecturesAdapter.LecturesViewHolder>() {


    inner class LecturesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on every bind, so a recycled row's click listener is replaced and opens only the
         * lecture it now shows.
         */
        fun bindLecture(lecture: Lecture) {
            itemView.itemLectureTv.text = lecture.title
            itemView.setOnClickListener {
                loadDetails(lecture)
            }

        }

        fun loadDetails(lecture: Lecture) {
            val details = Bundle()
            details.putInt(itemView.context.getString(R.string.id), lecture.id)
            details.putString(itemView.context.getString(R.string.lecture), lecture.title)
            // findNavController searches up from the row view for the hosting NavController, and
            // navigate throws if this action is not reachable from the current destination.
            itemView.findNavController()
                .navigate(R.id.action_lecturesFragment_to_lectureDetailsFragment, details)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LecturesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_lecutre, parent, false)

        return LecturesViewHolder(v)
    }

    override fun getItemCount(): Int {
        return lectures.size
    }

    override fun onBindViewHolder(holder: LecturesViewHolder, position: Int) {
        holder.bindLecture(lectures[position])
    }


}
