package com.zenlevio.medlearnapp.fragments

import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

object PlansFragmentStartConnectionOnBillingSetupFinishedClosure1x1x1 : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(
        responseCode: Int,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
    }
}
