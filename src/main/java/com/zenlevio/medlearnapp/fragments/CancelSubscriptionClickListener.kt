/*
 * Asks the user to confirm before the view model's cancel request is made, and
 * CancelSubscriptionObserver handles the result. "No" only closes the dialog, and nothing is shown
 * when the fragment is not attached.
 */
package com.zenlevio.medlearnapp.fragments

import android.view.View

import androidx.appcompat.app.AlertDialog

class CancelSubscriptionClickListener(private val fragment: PlansFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.context?.let {
            AlertDialog.Builder(it)
                .setMessage("Are you sure you want to cancel your current subscription?")
                .setCancelable(false)
                .setPositiveButton(
                    "Yes"
                ) { dialog, _ ->
                    dialog?.dismiss()
                    fragment.viewModel.cancelSubscription()
                }
                .setNegativeButton(
                    "No"
                ) { dialog, _ ->
                    dialog?.dismiss()
                }
                .show()
        }
    }
}
