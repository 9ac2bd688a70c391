/*
 * Single shared receiver for SKU detail query results; its callback ignores both the response code
 * and the list.
 */
package com.zenlevio.medlearnapp.fragments

import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

object SkuDetailsListener : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(
        responseCode: Int,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
    }
}
