/*
 * Dialog click handler that dismisses the dialog, then calls startConnection on the fragment of
 * the given connection listener.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

class RetryBillingConnectionListener(private val connection: BillingConnectionListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        connection.fragment.startConnection()
    }
}
