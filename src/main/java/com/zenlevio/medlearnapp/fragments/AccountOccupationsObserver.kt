/*
 * Feeds the occupations loaded for the account screen into the fragment: each title and id is
 * appended to the fragment's two lists, and the spinner adapter is rebuilt from the titles. The
 * loading dialog follows isLoading, and a failure opens a retry dialog.
 */
package com.zenlevio.medlearnapp.fragments

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.OccupationsUiState

class AccountOccupationsObserver(val fragment: AccountFragment) : Observer<OccupationsUiState> {
    override fun onChanged(uiState: OccupationsUiState?) {
        if (uiState == null) return

        if (uiState.isLoading) {
            fragment.loadingDialog.show()
        } else fragment.loadingDialog.hide()

        // A null or empty list leaves the spinner as it was.
        if (uiState.occupations != null && !uiState.occupations.isEmpty()) {
            // Both lists are appended in the same step, so they stay index-aligned: the spinner
            // position of a title is also the index of its id in occupationsId.
            uiState.occupations.forEach { occupation ->
                fragment.occupationsTitle.add(occupation.title)
                fragment.occupationsId.add(occupation.id)
            }
            fragment.setOccupationSpinnerAdapter(fragment.occupationsTitle)
        }

        if (uiState.fail) {
            fragment.context?.let { context ->
                AlertDialog.Builder(context)
                        .setMessage(R.string.failed_to_get_data)
                        .setCancelable(false)
                        .setPositiveButton(fragment.getString(R.string.retry), AccountOccupationsRetryListener(this))
                        .show()
            }
        }
    }
}
