/*
 * Backs the subscription screens with four observable streams: the package list, the user's
 * current plan, plan changes and cancellation. Each public method enqueues one asynchronous
 * Retrofit call, passing the stored auth value and, except for the package list, the stored token.
 * Its callback then publishes one UI-state object on the matching MutableLiveData. The streams are
 * independent, so calls may overlap in any order. States are set with value rather than postValue,
 * so callbacks must arrive on the main thread.
 */
package com.zenlevio.medlearnapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlevio.medlearnapp.models.LoginRegistrationResponse
import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.Package
import com.zenlevio.medlearnapp.models.PackagesResponse
import com.zenlevio.medlearnapp.models.UserPlan
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PackagesViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = PackagesViewModel::class.java.simpleName
    private var sharedPreferenceUtils = SharedPreferenceUtils(application)
    private var retrofit = RetrofitBuilder()
    /**
     * Each mutable holder is writable only inside this class, or this module for the internal
     * ones. Observers should subscribe to the read-only underscore-prefixed LiveData declared
     * after it.
     */
    private val allPackagesML = MutableLiveData<AllPackageUiState>()
    val _allPackages: LiveData<AllPackageUiState> = allPackagesML
    internal val getPlan = MutableLiveData<GetUserPlanUiState>()
    val _getPlan: LiveData<GetUserPlanUiState> = getPlan
    internal val updatePlan = MutableLiveData<UpdateUserPlanUiState>()
    val _updatePlan: LiveData<UpdateUserPlanUiState> = updatePlan
    internal val cancelSubscription = MutableLiveData<UpdateUserPlanUiState>()
    val _cancelSubscription: LiveData<UpdateUserPlanUiState> = cancelSubscription

    /**
     * Defaults describe a finished, non-failed state, so callers pass only what differs;
     * emitAllPackagesUiState(isLoading = true) yields fail=false and packages=null.
     */
    private fun emitAllPackagesUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        packages: List<Package>? = null
    ) {
        allPackagesML.value =
            AllPackageUiState(fail = fail, isLoading = isLoading, packages = packages)
    }

    fun getAllPackages() {
        // The loading state goes out before the request, and the callback replaces it because
        // isLoading defaults to false.
        emitAllPackagesUiState(isLoading = true)
        retrofit.allPackages().getAllPackages(auth =sharedPreferenceUtils.auth).enqueue(object : Callback<MainResponse<PackagesResponse>> {
            override fun onResponse(
                call: Call<MainResponse<PackagesResponse>>,
                response: Response<MainResponse<PackagesResponse>>
            ) {
                // fail follows the HTTP status: a 404 gives fail=true with packages=null. A 200
                // whose body or data is missing gives fail=false with packages=null, so observers
                // must handle a null list even on success.
                emitAllPackagesUiState(fail = !response.isSuccessful, packages = response.body()?.data?.packages)
            }

            override fun onFailure(call: Call<MainResponse<PackagesResponse>>, t: Throwable) {
                // Transport or parsing errors end loading with fail=true and no packages.
                emitAllPackagesUiState(fail = true)
            }

        })
    }

    /**
     * Unlike getAllPackages, no loading state is emitted first, so updatePlan keeps its previous
     * value until the call completes. stripePlanId is forwarded unchanged after auth and token.
     */
    fun updateUserPlan(stripePlanId: String) {
        fun emitUiState(
            fail: Boolean = true,
            isLoading: Boolean = false,
            response: MainResponse<LoginRegistrationResponse>? = null
        ) {
            updatePlan.value =
                UpdateUserPlanUiState(fail = fail, isLoading = isLoading, response = response)
        }

        retrofit.updateUserPlan().updateUserPlan(sharedPreferenceUtils.auth,sharedPreferenceUtils.token,stripePlanId).enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
            override fun onResponse(
                call: Call<MainResponse<LoginRegistrationResponse>>,
                response: Response<MainResponse<LoginRegistrationResponse>>
            ) {
                if (response.isSuccessful) {
                    // body() can still be null on a 2xx reply, giving observers a null response
                    // with fail=false.
                    emitUiState(fail = false, isLoading = false, response = response.body())
                } else {
                    emitUiState(fail = false, isLoading = true)
                }
            }

            override fun onFailure(call: Call<MainResponse<LoginRegistrationResponse>>, t: Throwable) {
                emitUiState(fail = false, isLoading = true)
            }

        })
    }

    fun cancelSubscription() {
        fun emitUiState(
            fail: Boolean = true,
            isLoading: Boolean = false,
            response: MainResponse<LoginRegistrationResponse>? = null
        ) {
            cancelSubscription.value =
                UpdateUserPlanUiState(fail = fail, isLoading = isLoading, response = response)
        }

        // Cancellation uses the same service object as plan updates but sends no plan id. Its
        // outcome goes to cancelSubscription, not updatePlan, although both use
        // UpdateUserPlanUiState.
        retrofit.updateUserPlan()
            .cancelSubscription(sharedPreferenceUtils.auth,sharedPreferenceUtils.token).enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    response: Response<MainResponse<LoginRegistrationResponse>>
                ) {
                    if (response.isSuccessful) {
                        emitUiState(fail = false, isLoading = false, response = response.body())
                    } else {
                        emitUiState(fail = false, isLoading = true)
                    }
                }

                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    t: Throwable
                ) {
                    emitUiState(fail = false, isLoading = true)
                }

            })
    }

    fun getUserPlan() {
        fun emitUiState(
            fail: Boolean = true,
            isLoading: Boolean = false,
            response: MainResponse<UserPlan>? = null
        ) {
            getPlan.value =
                GetUserPlanUiState(fail = fail, isLoading = isLoading, response = response)
        }

        // Nothing is emitted before the request, so _getPlan holds no value until the first
        // response arrives.
        retrofit.updateUserPlan().getUserPlan(sharedPreferenceUtils.auth,sharedPreferenceUtils.token).enqueue(object : Callback<MainResponse<UserPlan>> {
            override fun onResponse(
                call: Call<MainResponse<UserPlan>>,
                response: Response<MainResponse<UserPlan>>
            ) {
                if (response.isSuccessful) {
                    emitUiState(fail = false, isLoading = false, response = response.body())
                } else {
                    emitUiState(fail = false, isLoading = true)
                }
            }

            override fun onFailure(call: Call<MainResponse<UserPlan>>, t: Throwable) {
                emitUiState(fail = false, isLoading = true)
            }

        })
    }
}
