/*
 * Dialog click handler that closes the dialog and asks the fragment's view model to fetch the
 * occupations again.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

class AccountOccupationsRetryListener(private val observer: AccountOccupationsObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        observer.fragment.viewModel.getOccupations()
    }
}
