/*
 * Reacts to the billing client's purchase-history result by filling the fragment's SKU list with
 * nine subscription keys and starting an asynchronous subscription-details query for them. All
 * shared state is reached through listener.fragment: the list, the keys and the billing client all
 * live there, so that fragment's mBillingClient must be set up before this response arrives.
 */
package com.zenlevio.medlearnapp.fragments

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.SkuDetailsParams

// Once the purchase history is available, asks for the details of all subscription plans
class PurchaseHistoryListener(private val listener: BillingConnectionListener): PurchaseHistoryResponseListener{
    override fun onPurchaseHistoryResponse(responseCode: Int,purchases: MutableList<Purchase>?) {
        // Only an OK code with a non-null list goes on; the purchases themselves are not
        // inspected, and any other outcome leaves the list untouched and starts no query.
        if(responseCode== BillingClient.BillingResponse.OK&&purchases!=null){
            listener.fragment.skuList.add(listener.fragment.BasicMonthlyKey)
            listener.fragment.skuList.add(listener.fragment.Basic6MonthKey)
            listener.fragment.skuList.add(listener.fragment.BasicYearKey)
            listener.fragment.skuList.add(listener.fragment.PremiumMonthlyKey)
            listener.fragment.skuList.add(listener.fragment.Premium6MonthKey)
            listener.fragment.skuList.add(listener.fragment.PremiumYearKey)
            listener.fragment.skuList.add(listener.fragment.EliteMonthlyKey)
            listener.fragment.skuList.add(listener.fragment.Elite6MonthKey)
            listener.fragment.skuList.add(listener.fragment.EliteYearKey)
            val params = SkuDetailsParams.newBuilder()
            // The SUBS type makes the billing client look these keys up as subscriptions rather
            // than one-time products.
            params.setSkusList(listener.fragment.skuList).setType(BillingClient.SkuType.SUBS)
            // Results are delivered to SkuDetailsListener, not to this class.
            listener.fragment.mBillingClient.querySkuDetailsAsync(params.build(),
                SkuDetailsListener
            )
        }

    }
}
