/*
 * Shows note images in a list, one row per Notes entry, each row holding an image view and a
 * progress bar. Binding joins a fixed storage base address with the note's imageFileName and has
 * Picasso load that image into the row asynchronously.
 */
package com.zenlevio.medlearnapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Notes
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_slide_notes.view.*

class NotesAdapters(val notes: List<Notes>) : RecyclerView.Adapter<NotesAdapters.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(note: Notes) {
            Picasso.with(itemView.context).load("https://files.example/storage/" + note.imageFileName)
                .into(itemView.itemSlideNoteIV, object : Callback {
                    // Picasso calls this once the image is set, and the progress bar stays visible
                    // until then.
                    override fun onSuccess() {
                        itemView.itemSlideNoteProgBar.visibility = View.GONE
                    }

                    override fun onError() {

                    }
                })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_slide_notes, parent, false)
        )

    override fun getItemCount(): Int = notes.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(notes[position])
    }
}
