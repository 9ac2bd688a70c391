/*
 * Shows a list of courses, filtered by a category id held in the activity-scoped HomeViewModel.
 * Once the view exists, observeViewModel reacts to category changes by requesting either one
 * category's courses or all courses. It reacts to course state by switching between the progress
 * bar and the list, and by filling the RecyclerView. The view model must be obtained in
 * onCreateView before onViewCreated starts observing.
 */
package com.zenlevio.medlearnapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.adapters.CoursesAdapter
import com.zenlevio.medlearnapp.models.Course
import com.zenlevio.medlearnapp.viewModel.HomeViewModel

import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : Fragment() {
    private val TAG = HomeFragment::class.java.simpleName
    lateinit var viewModel: HomeViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Scoping to the activity shares one view model with the activity's other fragments. With
        // no attached activity, a NullPointerException is thrown.
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(HomeViewModel::class.java)
        }?: throw NullPointerException()


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    fun observeViewModel(){
        viewModel.get_categoryId.observe(viewLifecycleOwner, Observer {
            // Category id 0 means no filter: 0 loads all courses, while 5 loads only the courses
            // for category 5.
            if(it != 0){
                viewModel.getCoursesById(it)
            }else viewModel.getAllCourses()
        })
        viewModel.get_allCourses.observe(viewLifecycleOwner, Observer {
            if(it != null){

                // While loading, the progress bar replaces the list. Otherwise, the list is shown
                // again.
                if(it.isLoading){
                    view!!.homeFragmentProgBar.visibility = View.VISIBLE
                    view!!.homeFragmentRV.visibility = View.GONE
                } else {
                    view!!.homeFragmentProgBar.visibility = View.GONE
                    view!!.homeFragmentRV.visibility = View.VISIBLE
                }

                // Each non-null course list rebuilds the adapter, so a later category choice fully
                // replaces the shown courses.
                if (it.courses != null) {
                    setCoursesRecycler(it.courses!!)
                }
            }
        })
    }

    fun setCoursesRecycler(courses: List<Course>) {
        val coursesAdapter = CoursesAdapter(courses)
        // A new vertical layout manager is created for every update, together with the adapter.
        val viewManager = LinearLayoutManager(view!!.homeFragmentRV.context)
        viewManager.orientation = LinearLayoutManager.VERTICAL
        view!!.homeFragmentRV.apply {
            adapter = coursesAdapter
            layoutManager = viewManager
            setHasFixedSize(true)
        }
    }
}
