/*
 * Drives the plans screen through its view model and the billing client. onViewCreated wires four
 * observers, asks for the user's plan, whose arrival triggers the packages request, and connects
 * the billing client; the cycle buttons set cycle and redraw the package buttons. Tapping a
 * package stores its stripe plan id for the cycle and launches the subscription flow for the
 * matching SKU, and the purchase result decides whether that id is sent to the server. The
 * observers and listeners read and write the public fields below.
 */
package com.zenlevio.medlearnapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.models.Package
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.PackagesViewModel

/**
 * The plans screen: the user's plan, the packages with their fee for the chosen billing cycle, and
 * subscribing through the billing client. A purchase that succeeds sends the package's stripe plan
 * id for that cycle to the server.
 */
class PlansFragment : Fragment(), PurchasesUpdatedListener {

    /**
     * viewModel and sharedPref are set in onCreateView, and the observers reach them through the
     * fragment.
     */
    lateinit var viewModel: PackagesViewModel
    lateinit var sharedPref: SharedPreferenceUtils
    lateinit var mBillingClient: BillingClient
    /**
     * The user's plan level, written by UserPlanObserver and CancelSubscriptionObserver; 0 is the
     * free plan. selectPackages marks the package whose id equals it.
     */
    var currentPlanLevel = 0
    var currentPlanCycle = ""
    var packages = ArrayList<Package>()
    /**
     * Stripe plan id of the last package tapped. It is kept so that onPurchasesUpdated and the
     * retry in UpdatePlanObserver send the same id.
     */
    var stripePlanId = ""
    val skuList = ArrayList<String>()

    // 0 monthly, 1 six months, 2 one year
    private var cycle = 0

    /**
     * SKUs in the order subscribe indexes them: three cycles for each of three package levels.
     */
    val BasicMonthlyKey = "basic_monthly"
    val Basic6MonthKey = "basic_6_months"
    val BasicYearKey = "basic_yearly"
    val PremiumMonthlyKey = "premium_monthly"
    val Premium6MonthKey = "premium_6_months"
    val PremiumYearKey = "premium_yearly"
    val EliteMonthlyKey = "elite_monthly"
    val Elite6MonthKey = "elite_6_months"
    val EliteYearKey = "elite_yearly"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProviders.of(this).get(PackagesViewModel::class.java)
        sharedPref = SharedPreferenceUtils(requireContext())
        return inflater.inflate(R.layout.fragment_plans, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel._getPlan.observe(viewLifecycleOwner, UserPlanObserver(this))
        viewModel._allPackages.observe(viewLifecycleOwner, PackagesObserver(this))
        viewModel._updatePlan.observe(viewLifecycleOwner, UpdatePlanObserver(this))
        viewModel._cancelSubscription.observe(viewLifecycleOwner, CancelSubscriptionObserver(this))
        viewModel.getUserPlan()

        // Built before startConnection because the connection listener and the purchase flow use
        // this client; the fragment itself receives the purchase updates.
        mBillingClient = BillingClient.newBuilder(requireContext()).setListener(this).build()
        startConnection()

        view.findViewById<AppCompatTextView>(R.id.plansFragmentCancelSubscriptionTV)
            .setOnClickListener(CancelSubscriptionClickListener(this))
        listOf(R.id.plansFragmentMonthlyBTN, R.id.plansFragmentSixMonthsBTN, R.id.plansFragmentOneYearBTN)
            .forEachIndexed { index, id ->
                view.findViewById<AppCompatButton>(id).setOnClickListener {
                    // The index in the list above becomes the cycle, 0, 1 or 2, which selects the
                    // fee in selectPackages and the plan id and SKU in subscribe.
                    cycle = index
                    selectPackages(packages)
                }
            }
    }

    fun startConnection() {
        mBillingClient.startConnection(BillingConnectionListener(this))
    }

    /**
     * One button a package, with its fee for the chosen cycle; the user's current plan is marked.
     */
    fun selectPackages(packages: ArrayList<Package>) {
        // All buttons are removed first, so each call, such as a tap on a cycle button, redraws
        // the list without duplicates.
        val list = requireView().findViewById<LinearLayout>(R.id.plansFragmentPackagesLL)
        list.removeAllViews()
        for (pack in packages) {
            val fee = when (cycle) {
                0 -> pack.perMonthFee
                1 -> pack.perThreeMonthsFee
                else -> pack.perYearFee
            }
            val current = if (pack.id == currentPlanLevel) " " + getString(R.string.your_plan) else ""
            list.addView(AppCompatButton(requireContext()).apply {
                // For example, a package titled "Basic" with a fee of 10 shows "Basic: 10",
                // followed by the your-plan text when its id equals currentPlanLevel.
                text = "${pack.title}: $fee$current"
                setOnClickListener { subscribe(pack) }
            })
        }
    }

    private fun subscribe(pack: Package) {
        // cycle picks one of the three ids in the same order as the fees in selectPackages.
        stripePlanId = listOf(pack.stripePlanId1m, pack.stripePlanId3m, pack.stripePlanId1y)[cycle]
        // The index is (id - 1) * 3 + cycle, so id 2 with cycle 1 gives 4, Premium6MonthKey. Ids
        // must run from 1 to 3, because any other id falls outside the nine keys and throws.
        val sku = listOf(
            BasicMonthlyKey, Basic6MonthKey, BasicYearKey,
            PremiumMonthlyKey, Premium6MonthKey, PremiumYearKey,
            EliteMonthlyKey, Elite6MonthKey, EliteYearKey
        )[(pack.id - 1) * 3 + cycle]
        mBillingClient.launchBillingFlow(
            requireActivity(),
            BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.SUBS).build()
        )
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        // Only an OK code with a non-null list sends the stored plan id. A cancelled flow, an
        // error, or OK without purchases shows the not-completed dialog.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            viewModel.updateUserPlan(stripePlanId)
        } else {
            showDialog(getString(R.string.purchase_not_completed))
        }
    }

    private fun showDialog(message: String) {
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, DismissDialogListener)
            .show()
    }
}
