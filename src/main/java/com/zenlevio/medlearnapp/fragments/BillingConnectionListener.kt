/*
 * Follows the billing client's connection. A successful setup starts a query of the subscription
 * purchase history. A lost connection shows a non-cancelable dialog whose retry button reconnects
 * and whose cancel button only dismisses it.
 */
package com.zenlevio.medlearnapp.fragments

import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.zenlevio.medlearnapp.R

class BillingConnectionListener(val fragment: PlansFragment) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResponseCode: Int) {
        // Any other setup code is ignored: no dialog is shown and no query is made.
        if (billingResponseCode ==BillingClient.BillingResponse.OK) {
            fragment.mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, PurchaseHistoryListener(this))
        }
    }

    override fun onBillingServiceDisconnected() {

        val context = fragment.context
        // The dialog is skipped when the fragment is not attached.
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage("Failed to connect your billing account")
                .setCancelable(false)
                .setPositiveButton(fragment.getString(R.string.retry),RetryBillingConnectionListener(this))
                .setNegativeButton(R.string.cancel,CancelBillingDialogListener)
                .show()
        }
    }
}
