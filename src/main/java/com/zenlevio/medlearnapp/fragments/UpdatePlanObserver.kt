/*
 * Reflects the request that sends a purchased plan to the server. While it runs, the progress bar
 * replaces the package list and cycle buttons, which return for any other state. A reply with data
 * stores its plan level in shared preferences, and a failure opens a retry dialog that sends the
 * plan id again.
 */
package com.zenlevio.medlearnapp.fragments

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.UpdateUserPlanUiState

class UpdatePlanObserver(private val fragment: PlansFragment) :
    Observer<UpdateUserPlanUiState> {

    override fun onChanged(uiState: UpdateUserPlanUiState?) {
        if (null == uiState) {
            return
        }
        // With the list and cycle buttons gone, no other package can be tapped until the request
        // ends.
        if (uiState.isLoading) {
            fragment.requireView().findViewById<ProgressBar>(R.id.plansFragmentProgBar)
                .visibility = View.VISIBLE
            fragment.requireView().findViewById<NestedScrollView>(R.id.plansFragmentScrollView).visibility = View.GONE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentMonthlyBTN).visibility = View.GONE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentSixMonthsBTN).visibility = View.GONE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentOneYearBTN).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<ProgressBar>(R.id.plansFragmentProgBar)
                .visibility = View.GONE
            fragment.requireView().findViewById<NestedScrollView>(R.id.plansFragmentScrollView).visibility = View.VISIBLE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentMonthlyBTN).visibility = View.VISIBLE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentSixMonthsBTN).visibility = View.VISIBLE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentOneYearBTN).visibility = View.VISIBLE
        }
        val user = uiState.response?.data
        // Only the stored plan level is written here; the fragment's currentPlanLevel, which marks
        // the current package, keeps its value.
        user?.plan_level?.let {fragment.sharedPref.planLevel = it}//To update after purchase/successful upgrading
        if (uiState.fail) {
            fragment.context?.let {
                AlertDialog.Builder(it)
                    .setTitle("Failed to upgrade your plan")
                    .setMessage("if you press retry this will not cost you money")
                    .setCancelable(false)
                    .setPositiveButton(fragment.getString(R.string.retry)
                    ) { dialog, _ ->
                        dialog?.dismiss()
                        // Retry reuses fragment.stripePlanId from the last subscribe call and does
                        // not start the billing flow again, which matches the dialog's promise of
                        // no charge.
                        fragment.viewModel.updateUserPlan(fragment.stripePlanId)
                    }.show()
            }
        }
    }
}
