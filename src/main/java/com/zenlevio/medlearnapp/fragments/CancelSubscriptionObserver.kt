/*
 * Reflects the cancel request on the plans screen. The cancel link is disabled while the request
 * runs, and a failure offers a retry that repeats the request. A reply with status 1 switches the
 * user to the free plan, both on screen and in shared preferences.
 */
package com.zenlevio.medlearnapp.fragments

import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.UpdateUserPlanUiState

class CancelSubscriptionObserver(private val fragment: PlansFragment) :
    Observer<UpdateUserPlanUiState> {
    override fun onChanged(uiState: UpdateUserPlanUiState?) {
        if (null == uiState) {
            return
        }
        if (uiState.isLoading) {
            //Cancelling is disabled while the request is running
            fragment.requireView()
                .findViewById<AppCompatTextView>(R.id.plansFragmentCancelSubscriptionTV).isEnabled =
                false
        } else {
            // The link is enabled again for every non-loading state, failed ones included, so the
            // user can try again.
            fragment.requireView()
                .findViewById<AppCompatTextView>(R.id.plansFragmentCancelSubscriptionTV).isEnabled =
                true
        }
        if (uiState.fail) {
            fragment.context?.let {
                AlertDialog.Builder(it)
                    .setMessage(R.string.fail_to_do_process)
                    .setCancelable(false)
                    .setPositiveButton(fragment.getString(R.string.retry)
                    ) { dialog, _ ->
                        dialog?.dismiss()
                        // Retry sends the same cancel request again, and its new states come back
                        // through this observer.
                        fragment.viewModel.cancelSubscription()
                    }
                    .setNegativeButton(
                        fragment.getString(R.string.cancel)
                    ) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .show()
            }
        }
        // Status 1 marks success. The cancel link is hidden and the free button shown, and level
        // 0, the free level, is stored so that later reads of sharedPref see a free user. The
        // cycle text is cleared.
        if (uiState.response?.status == 1) {
            fragment.requireView()
                .findViewById<AppCompatTextView>(R.id.plansFragmentCancelSubscriptionTV).visibility =
                View.GONE
            fragment.requireView().findViewById<AppCompatButton>(R.id.plansFragmentFreeBTN).visibility =
                View.VISIBLE
            fragment.currentPlanLevel = 0
            fragment.sharedPref.planLevel = fragment.currentPlanLevel
            fragment.currentPlanCycle = ""
        }
    }
}
