/*
 * A shared, stateless click handler that dismisses the dialog it is called for; a null dialog is
 * ignored.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

object CancelBillingDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        invoke(dialog, which)
    }

    fun invoke(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
