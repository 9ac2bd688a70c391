/*
 * Shows a list of Course items as RecyclerView rows and opens the lecture screen for the course
 * the user taps. onCreateViewHolder inflates item_course rows, and onBindViewHolder hands the
 * course at each position to CoursesViewHolder.setView. setView loads the cover image, fills the
 * package badge and the title text, and wires three click targets to onClicked. onClicked records
 * the chosen course in SharedPreferenceUtils and also as intent extras, then starts
 * LecturesActivity.
 */
package com.zenlevio.medlearnapp.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.activities.LecturesActivity
import com.zenlevio.medlearnapp.models.Course
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Binding and row count both read courses directly, so position n always shows courses[n].
 */
class CoursesAdapter(val courses: List<Course>) :
    RecyclerView.Adapter<CoursesAdapter.CoursesViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoursesViewHolder {
        return CoursesViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_course, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return courses.size
    }


    override fun onBindViewHolder(holder: CoursesViewHolder, position: Int) {
        holder.setView(courses[position])
    }


    class CoursesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val TAG = CoursesAdapter::class.java.simpleName


        /**
         * Views are looked up again on every bind. Because holders are recycled, each value set
         * here overwrites the previous course's value, except where the level switch below sets
         * nothing.
         */
        fun setView(course: Course) {

            val courseImage: AppCompatImageView = itemView.findViewById(R.id.itemCourseImage)
            // The image address is the file name appended to a fixed storage path. The title
            // progress bar is hidden only when the load succeeds; on error it stays visible.
            Picasso.with(itemView.context)
                .load("https://content.example/storage/${course.imageFileName}")
                .into(courseImage,
                    object : Callback {

                        override fun onSuccess() {
                            val titleProgBar: ProgressBar =
                                itemView.findViewById(R.id.itemCourseTitleProgBar)
                            titleProgBar.visibility = View.GONE
                        }


                        override fun onError() {}
                    })


            // The image, the package badge and the title text all call onClicked, so any of them
            // opens the same course.
            courseImage.setOnClickListener {
                onClicked(course)
            }


            val packageTitleTV: AppCompatTextView = itemView.findViewById(R.id.itemCoursePackageTV)
            packageTitleTV.text = course.packageTitle


            packageTitleTV.setOnClickListener {
                onClicked(course)
            }


            // Levels 0 to 3 each set both the badge background and the text color; level 2 uses
            // black text and the others white. Any other level sets nothing, so a recycled row
            // keeps the badge colors of the course it showed before.
            when (course.packageLevel) {


                0 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV)
                        .setBackgroundColor(itemView.context.resources.getColor(R.color.colorFree))

                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV).setTextColor(itemView.context.resources.getColor(
                        android.R.color.white))
                }


                1 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV)
                        .setBackgroundColor(itemView.context.resources.getColor(R.color.colorBasic))


                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV).setTextColor(itemView.context.resources.getColor(
                        android.R.color.white))
                }

                2 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV)
                        .setBackgroundColor(itemView.context.resources.getColor(R.color.colorPremium))

                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV).setTextColor(itemView.context.resources.getColor(
                        android.R.color.black))
                }


                3 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV)
                        .setBackgroundColor(itemView.context.resources.getColor(R.color.colorElite))

                    itemView.findViewById<AppCompatTextView>(R.id.itemCoursePackageTV).setTextColor(itemView.context.resources.getColor(
                        android.R.color.white))
                }
            }



            val lectTitleExplanationTV: AppCompatTextView =
                itemView.findViewById(R.id.itemCourseTitleTV)
            // Title and author go on two lines of one text view, for example "Anatomy\nSmith".
            lectTitleExplanationTV.text = "${course.title}\n${course.author}"

            lectTitleExplanationTV.setOnClickListener {
                onClicked(course)
            }
        }


        fun onClicked(course: Course) {
            val lectureActivityIntent = Intent(itemView.context, LecturesActivity::class.java)
            val sharedPreferenceUtils = SharedPreferenceUtils(itemView.context)
            // The course id and title are saved before the activity starts, so the lecture screen
            // can read them either from preferences or from the extras.
            sharedPreferenceUtils.setCurrentCourseID(course.id)
            sharedPreferenceUtils.setLectTitle(course.title)
            // The extra keys are the text of the lecture and id string resources, so the reading
            // side must look them up with those same resources.
            lectureActivityIntent.putExtra(itemView.context.getString(R.string.lecture),
                course.title)

            lectureActivityIntent.putExtra(itemView.context.getString(R.string.id),
                course.id)

            itemView.context.startActivity(lectureActivityIntent)
        }
    }

}
