/*
 * Applies the user's plan to the plans screen. The shared progress bar follows isLoading, and a
 * failure offers a retry of the plan request. When a plan arrives, the packages are requested, the
 * level is kept on the fragment and in shared preferences, and the free button and cancel link are
 * switched by whether the level is 0.
 */
package com.zenlevio.medlearnapp.fragments

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.GetUserPlanUiState

class UserPlanObserver(private val fragment: PlansFragment) :
    Observer<GetUserPlanUiState> {

    override fun onChanged(uiState: GetUserPlanUiState?) {
        if (null == uiState) {
            return
        }
        if (uiState.isLoading) {
            fragment.requireView().findViewById<ProgressBar>(R.id.plansFragmentProgBar)
                .visibility = View.VISIBLE
        } else {
            fragment.requireView().findViewById<ProgressBar>(R.id.plansFragmentProgBar)
                .visibility = View.GONE
        }
        if (uiState.fail) {
            fragment.context?.let {
                AlertDialog.Builder(it)
                    .setMessage(R.string.failed_to_get_data)
                    .setCancelable(false)
                    .setPositiveButton(fragment.getString(R.string.retry)
                    ) { dialog, _ ->
                        dialog?.dismiss()
                        fragment.viewModel.getUserPlan()
                    }.show()
            }
        }
        val userPlan = uiState.response?.data
        if (userPlan != null) {
            // Packages are requested only after a plan has arrived, so a failed plan request
            // leaves the package list empty until a retry succeeds.
            fragment.viewModel.getAllPackages()
            fragment.currentPlanLevel = userPlan.plan_level
            fragment.sharedPref.planLevel = fragment.currentPlanLevel
            // A null current_cycle becomes the text "null" through toString.
            fragment.currentPlanCycle = userPlan.current_cycle.toString()

            // A paid level hides the free button with INVISIBLE, which keeps its space in the
            // layout, and shows the cancel link. Level 0 does the opposite and removes the link
            // with GONE.
            if (userPlan.plan_level != 0) {
                fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentFreeBTN).visibility =
                    View.INVISIBLE
                fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.plansFragmentCancelSubscriptionTV).visibility =
                    View.VISIBLE
            } else {
                fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentFreeBTN).visibility =
                    View.VISIBLE
                fragment.requireView()
                    .findViewById<AppCompatTextView>(R.id.plansFragmentCancelSubscriptionTV).visibility =
                    View.GONE
            }
        }
    }
}
