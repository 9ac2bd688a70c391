package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

object PlansFragmentShowDialogClosure1x1 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
