/*
 * Runs an authentication check and publishes its progress as IsAuthUiState values through
 * LiveData. checkAuth first emits a loading state, then enqueues an asynchronous request built
 * from the stored auth and token values. The callback then replaces that state with either the
 * response body or a failure flag, and clears isLoading in both cases.
 */
package com.zenlevio.medlearnapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.UserProfileResponse
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashViewModel(application: Application) : AndroidViewModel(application) {

    val TAG = SplashViewModel::class.java.simpleName

    var sharedPref = SharedPreferenceUtils(application)
    var retrofit = RetrofitBuilder()
    private val authenticated = MutableLiveData<IsAuthUiState>()
    /**
     * Observers get a read-only view, so only this class can change the state.
     */
    val get_authenticated: LiveData<IsAuthUiState>
        get() = authenticated

    fun checkAuth() {

        // Each call builds a whole new state, so any argument left out takes its default; the
        // defaults together describe loading with no response.
        fun emitUi(
            fail: Boolean = false,
            isLoading: Boolean = true,
            response: MainResponse<UserProfileResponse>? = null
        ) {
            authenticated.value = IsAuthUiState(
                fail = fail,
                isLoading = isLoading,
                response = response
            )
        }

        // loading ui
        emitUi()

        val call = retrofit.isAuthenticated().checkAuth(sharedPref.getAuth(), sharedPref.getToken())
        call.enqueue(object : Callback<MainResponse<UserProfileResponse>> {
            override fun onResponse(
                call: Call<MainResponse<UserProfileResponse>>,
                response: Response<MainResponse<UserProfileResponse>>
            ) {
                // A 2xx status with an empty body still gives fail false and a null response.
                if (response.isSuccessful) {
                    // success
                    emitUi(isLoading = false, response = response.body())
                } else {
                    // server answered with an error status
                    emitUi(fail = true, isLoading = false)
                }
            }

            // Retrofit calls this for network or processing errors, not for HTTP error statuses.
            override fun onFailure(
                call: Call<MainResponse<UserProfileResponse>>,
                t: Throwable
            ) {
                // fail
                emitUi(fail = true, isLoading = false)
            }
        })
    }

}
