/*
 * Shows the lectures of the course whose id is stored in shared preferences. The view model is
 * taken from the parent fragment's scope. onViewCreated requests the lectures, sets the header and
 * the back button, and then starts observing. Each emitted state drives the progress bar, the
 * lecture list and, on failure, a retry dialog.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.adapters.LecturesAdapter
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.LecturesViewModel

class LecturesFragment : Fragment() {

    private lateinit var sharedPreferenceUtils: SharedPreferenceUtils
    private val TAG = LecturesFragment::class.java.simpleName
    var courseId = 0
    private lateinit var viewModel: LecturesViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Scoping to parentFragment shares one LecturesViewModel with the parent; the !! throws if
        // this fragment has no parent fragment.
        viewModel =
            parentFragment?.let { ViewModelProviders.of(it).get(LecturesViewModel::class.java) }!!

        return inflater.inflate(R.layout.fragment_lectures, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedPreferenceUtils = SharedPreferenceUtils(requireContext())

        // This local courseId shadows the field and is copied into it below, so the retry dialog
        // reuses the same id.
        val courseId = sharedPreferenceUtils.currentCourseId
        val lectTitle = sharedPreferenceUtils.getLectTitle()

        // The request starts before observing; LiveData still delivers the latest state once the
        // observer is registered.
        viewModel.getCourseLectures(courseId)
        this.courseId =courseId

        val header = requireView().findViewById(R.id.lecturesTitleTV) as AppCompatTextView
        header.text = lectTitle

        (requireView().findViewById(R.id.lectursesFragmentBackIV) as AppCompatImageView)
            .setOnClickListener { activity?.onBackPressed() }

        observeViewModel()
    }

    fun observeViewModel() {

        // The fragment itself is the lifecycle owner, so updates stop when it is destroyed.
        viewModel.get_lectures().observe(this, Observer {

            if (it != null) {

                // The progress bar follows isLoading on every state, whether or not lectures are
                // present.
                if (it.isLoading) {
                    val progBar = view!!.findViewById(R.id.lecturesProgBar) as ProgressBar
                    progBar.visibility = View.VISIBLE
                } else {
                    val progBar = view!!.findViewById(R.id.lecturesProgBar) as ProgressBar
                    progBar.visibility = View.GONE
                }

                if (it.lectures != null) {

                    // A new layout manager and adapter are built for every state that carries
                    // lectures, replacing the previous ones.
                    val layoutManager = LinearLayoutManager(activity)
                    layoutManager.orientation = RecyclerView.VERTICAL
                    val lectures = LecturesAdapter(it.lectures)

                    val recyclerView =
                        view!!.findViewById(R.id.lecturesRV) as RecyclerView
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.layoutManager = layoutManager
                    recyclerView.adapter = lectures

                } else {
                    val recyclerView =
                        view!!.findViewById(R.id.lecturesRV) as RecyclerView
                    recyclerView.visibility = View.GONE
                    // Detaching the adapter clears the old rows when a state carries no lectures.
                    recyclerView.adapter = null
                }

                if (it.fail) {
                    if (context != null) {
                        val alertDialog = AlertDialog.Builder(context!!)
                        alertDialog.setMessage(R.string.connection_failure)
                            .setCancelable(false)
                            .setPositiveButton(
                                getString(R.string.reconnect),
                                DialogInterface.OnClickListener { dialog, id ->
                                    dialog?.dismiss()
                                    // Retry uses the courseId field and delivers its result
                                    // through this same observer.
                                    viewModel.getCourseLectures(courseId)
                                }
                            )
                            .show()
                    }
                }
            }
        })

    }

}
