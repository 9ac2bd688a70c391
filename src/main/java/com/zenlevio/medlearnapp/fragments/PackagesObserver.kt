/*
 * Shows the packages loaded for the plans screen. The shared progress bar follows isLoading, and a
 * failure offers a retry that requests the packages again. A loaded list is kept on the fragment
 * and drawn as buttons for the current cycle, and then the scroll view and the three cycle buttons
 * are made visible.
 */
package com.zenlevio.medlearnapp.fragments

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Package
import com.zenlevio.medlearnapp.viewModel.AllPackageUiState

class PackagesObserver(private val fragment: PlansFragment) :
    Observer<AllPackageUiState> {

    override fun onChanged(uiState: AllPackageUiState?) {
        if (null == uiState) {
            return
        }
        // UserPlanObserver and UpdatePlanObserver set the same progress bar, so the last state to
        // arrive decides whether it shows.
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
                        fragment.viewModel.getAllPackages()
                    }.show()
            }
        }
        if (uiState.packages != null) {
            // The cast needs the list to be an ArrayList; any other List type throws. The list is
            // kept on the fragment so a cycle button can redraw it later.
            fragment.packages = uiState.packages as ArrayList<Package>
            fragment.selectPackages(fragment.packages)
            fragment.requireView().findViewById<NestedScrollView>(R.id.plansFragmentScrollView).visibility = View.VISIBLE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentMonthlyBTN).visibility = View.VISIBLE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentSixMonthsBTN).visibility = View.VISIBLE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentOneYearBTN).visibility = View.VISIBLE
        }
    }
}
