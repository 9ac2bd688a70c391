package com.zenlevio.medlearnapp.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A progress dialog that the user cannot dismiss; screens show and hide it around their requests.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    init {
        setCancelable(false)
        setContentView(ProgressBar(context))
    }

    fun isLoadingDialogIsShown(): Boolean = isShowing
}
