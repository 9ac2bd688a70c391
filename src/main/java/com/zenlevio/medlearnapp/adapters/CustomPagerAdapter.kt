/*
 * Gives a ViewPager one page per image string, each an item_slide_notes layout whose image Picasso
 * loads while a progress bar shows. Each page is keyed by its own root view: instantiateItem adds
 * and returns it, isViewFromObject compares by identity, and destroyItem removes that view.
 */
package com.zenlevio.medlearnapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.zenlevio.medlearnapp.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class CustomPagerAdapter : PagerAdapter {
    private val images: List<String>
    private val mContext: Context

    constructor(images: List<String>, mContext: Context) : super() {
        this.images = images
        this.mContext = mContext
    }


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }


    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        // Inflated without attaching, so the explicit addView below is what puts the page into the
        // pager.
        val layout = inflater.inflate(R.layout.item_slide_notes, collection, false) as ViewGroup
        val imageView = layout.findViewById<AppCompatImageView>(R.id.itemSlideNoteIV)
        val progBar = layout.findViewById<ProgressBar>(R.id.itemSlideNoteProgBar)

        Picasso.with(mContext)
            .load(images.get(position))
            .into(imageView, object : Callback {

                // The spinner hides only on success; a failed load leaves it showing over an empty
                // image.
                override fun onSuccess() {
                    progBar.visibility = View.GONE
                }


                override fun onError() {}
            })


        collection.addView(layout)
        return layout
    }


    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }


    /**
     * One page per image; an empty list gives no pages.
     */
    override fun getCount(): Int {
        return images.size
    }
}
