/*
 * Handles each state of a photo upload: the loading dialog follows isLoading, a failure opens a
 * retry dialog, and the server's reply is reported by a toast.
 */
package com.zenlevio.medlearnapp.fragments

import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.UpdatePhotoUiState

class AccountPhotoObserver(val fragment: AccountFragment) : Observer<UpdatePhotoUiState> {
    override fun onChanged(uiState: UpdatePhotoUiState?) {
        if (uiState == null) return

        if (uiState.isLoading) {
            fragment.loadingDialog.show()
        } else fragment.loadingDialog.hide()

        // A failure dialog and a toast can both appear for the same state, because the reply is
        // still checked below.
        if (uiState.fail) {
            fragment.context?.let { context ->
                AlertDialog.Builder(context)
                        .setMessage(R.string.fail_to_update_photo)
                        .setCancelable(false)
                        .setPositiveButton(fragment.getString(R.string.retry), AccountPhotoRetryListener(this))
                        .show()
            }
        }

        val list = uiState.response?.message
        val status = uiState.response?.status

        // Status 1 wins over any messages. Otherwise a non-empty message list is shown through
        // List.toString, so a single message "Too big" appears as "[Too big]".
        if (status != null && status == 1) {
            Toast.makeText(fragment.context, fragment.getString(R.string.updated_successfully), Toast.LENGTH_SHORT).show()
        } else if (list != null && !list.isEmpty()) {
            Toast.makeText(fragment.context, list.toString(), Toast.LENGTH_SHORT).show()
        }
    }


}
