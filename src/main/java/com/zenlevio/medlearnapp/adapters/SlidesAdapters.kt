/*
 * Shows slide images in a list, using the same row layout and loading flow as the notes list. Each
 * Slide's imageFileName is joined to a fixed storage base address, and Picasso loads the result
 * into the row's image view.
 */
package com.zenlevio.medlearnapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Slide
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_slide_notes.view.*

class SlidesAdapters(val slides: List<Slide>) :
    RecyclerView.Adapter<SlidesAdapters.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Called again for each recycled row, so a new load starts for the slide now at that
         * position.
         */
        fun bindView(slide: Slide) {
            Picasso.with(itemView.context).load("https://files.example/storage/" + slide.imageFileName)
                .into(itemView.itemSlideNoteIV, object : Callback {
                    // Hides the progress bar once Picasso has put the image in place, and the bar
                    // is visible until this runs.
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

    override fun getItemCount(): Int = slides.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(slides[position])
    }
}
