/*
 * Dialog click handler that dismisses the dialog and has the fragment's view model request the
 * user profile again.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

class AccountProfileRetryListener(private val observer: AccountProfileObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        observer.fragment.viewModel.callUserProfile()
    }
}
