/*
 * Reacts to each state of the account data update: the fragment's loading dialog follows
 * isLoading, a failure opens a retry dialog that cannot be dismissed by tapping outside, and any
 * other state copies the fragment's name into shared preferences. A server message, when present,
 * is shown as a toast.
 */
package com.zenlevio.medlearnapp.fragments

import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.UpdateDataUiState

class AccountDataObserver(val fragment: AccountFragment) : Observer<UpdateDataUiState> {
    override fun onChanged(state: UpdateDataUiState?) {
        if (state!!.isLoading) {
            fragment.loadingDialog.show()
        } else fragment.loadingDialog.hide()

        if (state.fail) {
            fragment.context?.let { context ->
                AlertDialog.Builder(context)
                        .setMessage(R.string.fail_to_do_process)
                        .setCancelable(false)
                        .setPositiveButton(fragment.getString(R.string.retry), AccountDataRetryListener(this))
                        .show()
            }
        } else {
            // This runs for every state that is not a failure, loading ones included, so the
            // stored username follows fragment.name each time.
            fragment.sharedPref.username = fragment.name
        }
        if (state.response?.message != null)
            // Only the first message of the list is shown.
            Toast.makeText(fragment.context, state.response?.message?.get(0), Toast.LENGTH_SHORT).show()
    }

}
