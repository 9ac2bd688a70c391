package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

class PlansFragmentStartConnectionOnBillingServiceDisconnectedInlinedLetLambda1x1(private val connection: PlansFragmentStartConnectionClosure) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        connection.fragment.startConnection()
    }
}
