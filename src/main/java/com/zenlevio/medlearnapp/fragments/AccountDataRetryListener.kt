/*
 * Dialog button handler that dismisses the dialog and resends the fragment's current name, gender,
 * birth date and occupation through updateUserData.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

class AccountDataRetryListener(val observer: AccountDataObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        observer.fragment.viewModel.updateUserData(observer.fragment.name, observer.fragment.genderId,
                observer.fragment.dateOfBirth, observer.fragment.occupationId)
    }
}
