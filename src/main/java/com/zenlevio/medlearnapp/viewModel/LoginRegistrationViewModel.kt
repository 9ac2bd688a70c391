/*
 * Runs the login, fbLogin, registration, occupation and logout-others requests through
 * RetrofitBuilder and publishes each outcome as LiveData for the UI. Each action first publishes a
 * loading state and then enqueues its call. The Retrofit callback then replaces that state with
 * either the response's data, status and message or a fail state. Every action writes to its own
 * private or internal MutableLiveData, and the UI sees it only through a read-only getter. Login,
 * fbLogin, registration and logout-others all use LoginUiState, while occupations use
 * OccupationsUiState. The auth value is read from SharedPreferenceUtils once for three of the
 * calls, and the other two read it again on every call.
 */
package com.zenlevio.medlearnapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenlevio.medlearnapp.models.LoginRegistrationResponse
import com.zenlevio.medlearnapp.models.MainResponse
import com.zenlevio.medlearnapp.models.Occupation
import com.zenlevio.medlearnapp.models.OccupationResponse
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginRegistrationViewModel(application: Application) : AndroidViewModel(application) {
    val TAG = LoginRegistrationViewModel::class.java.simpleName
    var sharedPref = SharedPreferenceUtils(application)
    /**
     * auth is copied once, when the object is built. fbLogin, login and register send this copy,
     * so a later change to sharedPref.auth does not reach them unless this property is reassigned.
     */
    var auth = sharedPref.auth
    var serviceBuilder = RetrofitBuilder()

    /**
     * This is internal rather than private, so other code in the module can set the fbLogin state
     * directly. The login, register, logout-others and occupations streams are private.
     */
    internal val fbloginData: MutableLiveData<LoginUiState> = MutableLiveData()
    val _getFBLoginData: LiveData<LoginUiState>
        get() = fbloginData

    private val loginData: MutableLiveData<LoginUiState> = MutableLiveData()
    val _getLoginData: LiveData<LoginUiState>
        get() = loginData

    private val registerData: MutableLiveData<LoginUiState> = MutableLiveData()
    val _getRegisterData: LiveData<LoginUiState>
        get() = registerData

    private val logoutOthers: MutableLiveData<LoginUiState> = MutableLiveData()
    val _logoutOthers: LiveData<LoginUiState>
        get() = logoutOthers

    /**
     * Wraps the arguments in a LoginUiState and assigns it to loginData. Assigning value must
     * happen on the main thread. status defaults to -9 for states built without a server reply,
     * such as the loading state.
     */
    private fun emitLoginUi(
        fail: Boolean = false,
        isLoading: Boolean = false,
        loginRegistrationResponse: LoginRegistrationResponse? = null,
        status: Int? = -9,
        message: List<String>? = null
    ) {
        val uiModel =
            LoginUiState(fail, isLoading, loginRegistrationResponse, status, message)
        loginData.value = uiModel
    }

    /**
     * Has the same shape and defaults as emitLoginUi but writes registerData. Being internal, it
     * can also be called from elsewhere in the module.
     */
    internal fun emitRegistrationUi(
        fail: Boolean = false,
        isLoading: Boolean = false,
        loginRegistrationResponse: LoginRegistrationResponse? = null,
        status: Int? = -9,
        message: List<String>? = null
    ) {
        val uiModel =
            LoginUiState(fail, isLoading, loginRegistrationResponse, status, message)
        registerData.value = uiModel
    }

    fun fbLogin(email: String, gender: Int, name: String) {

        // Local helper, so inside this class only fbLogin writes fbloginData. It uses the same
        // defaults as emitLoginUi.
        fun emitFbLoginUi(
            fail: Boolean = false,
            isLoading: Boolean = false,
            loginRegistrationResponse: LoginRegistrationResponse? = null,
            status: Int? = -9,
            message: List<String>? = null
        ) {
            val uiModel =
                LoginUiState(fail, isLoading, loginRegistrationResponse, status, message)
            fbloginData.value = uiModel
        }

        // Loading is published before the request is enqueued, so observers see isLoading true
        // until one of the two callbacks replaces the state.
        emitFbLoginUi(isLoading = true)
        serviceBuilder.fbLogin().userFBLogin(auth, email, gender, name)
            .enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    t: Throwable
                ) {
                    // Retrofit routes network and body conversion errors here. The published state
                    // carries no response, a null message and status -9.
                    emitFbLoginUi(fail = true)
                }

                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    response: Response<MainResponse<LoginRegistrationResponse>?>
                ) {
                    // isSuccessful means an HTTP code in 200..299. The body's data, status and
                    // message are passed through unchanged, and each one is null when the body is
                    // null.
                    if (response.isSuccessful) {
                        emitFbLoginUi(
                            fail = false,
                            isLoading = false,
                            response.body()?.data,
                            response.body()?.status,
                            response.body()?.message
                        )
                    } else {
                        emitFbLoginUi(fail = true, status = response.body()?.status)
                    }
                }
            })
    }

    fun login(email: String, password: String) {
        // Publishes loading for the login stream only. The fbLogin and register streams keep
        // whatever they last held.
        emitLoginUi(isLoading = true)
        serviceBuilder.login().userLogin(auth, email, password)
            .enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    t: Throwable
                ) {
                    emitLoginUi(fail = true)
                }


                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    response: Response<MainResponse<LoginRegistrationResponse>?>
                ) {
                    if (response.isSuccessful) {
                        emitLoginUi(
                            fail = false,
                            isLoading = false,
                            response.body()?.data,
                            response.body()?.status!!,
                            response.body()?.message
                        )
                    } else {
                        // A non-2xx reply publishes only fail = true, with no response, a null
                        // message and the default status -9.
                        emitLoginUi(fail = true)
                    }
                }
            })
    }

    fun register(name: String, email: String, password: String, occupation: Int) {
        // Uses the registerData stream, so login and registration progress can be observed
        // separately on the same screen.
        emitRegistrationUi(isLoading = true)
        serviceBuilder.register().userRegistration(auth, name, email, password, occupation)
            .enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    t: Throwable
                ) {
                    // A transport failure publishes fail = true with no response data.
                    emitRegistrationUi(fail = true)
                }


                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    response: Response<MainResponse<LoginRegistrationResponse>?>
                ) {
                    if (response.isSuccessful) {
                        emitRegistrationUi(
                            fail = false,
                            isLoading = false,
                            response.body()?.data,
                            response.body()?.status,
                            message = response.body()?.message
                        )
                    } else {
                        emitRegistrationUi()
                    }
                }
            })
    }

    /**
     * Holds the occupations state separately from the login-type streams, because it carries a
     * list of Occupation instead of a LoginRegistrationResponse.
     */
    private val occupationLiveData = MutableLiveData<OccupationsUiState>()
    val _occupations: LiveData<OccupationsUiState>
        get() = occupationLiveData

    private fun emitOccupationsUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        occupations: List<Occupation>? = null
    ) {
        val dataToEmit = OccupationsUiState(
            fail, isLoading, occupations
        )

        occupationLiveData.value = dataToEmit
    }

    fun getOccupations() {
        emitOccupationsUiState(isLoading = true)
        // Reads sharedPref.auth at call time, unlike the cached auth property used by login,
        // register and fbLogin.
        serviceBuilder.getOccupations().getOccupation(sharedPref.auth)
            .enqueue(object : Callback<MainResponse<OccupationResponse>> {
                override fun onFailure(call: Call<MainResponse<OccupationResponse>>, t: Throwable) {
                    emitOccupationsUiState(fail = true)
                }

                override fun onResponse(
                    call: Call<MainResponse<OccupationResponse>>,
                    response: Response<MainResponse<OccupationResponse>>
                ) {
                    // On a 2xx reply, data?.occupations is published. A missing body gives fail =
                    // false with a null list, so observers must handle null even when the call did
                    // not fail.
                    if (response.isSuccessful) {
                        emitOccupationsUiState(
                            false, false, response.body()?.data?.occupations
                        )
                    } else {
                        // A non-2xx reply publishes fail = true, not loading, and no list.
                        emitOccupationsUiState(
                            true, false, null
                        )
                    }
                }
            })
    }

    /**
     * Sends token to the logoutOthers endpoint with the current auth and reports progress through
     * the logoutOthers stream. The local emitUiState helper writes only that stream and uses the
     * same defaults as the other emitters.
     */
    fun logoutOthers(token: String) {
        fun emitUiState(
            fail: Boolean = false,
            isLoading: Boolean = false,
            loginRegistrationResponse: LoginRegistrationResponse? = null,
            status: Int? = -9,
            message: List<String>? = null
        ) {
            val uiModel =
                LoginUiState(fail, isLoading, loginRegistrationResponse, status, message)
            logoutOthers.value = uiModel
        }

        emitUiState(isLoading = true)
        serviceBuilder.logoutOthers().logoutOthers(sharedPref.auth, token)
            .enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    t: Throwable
                ) {
                    // A transport failure publishes fail = true. In that case no token is stored,
                    // because the storing step runs only in onResponse.
                    emitUiState(fail = true)
                }


                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>?>,
                    response: Response<MainResponse<LoginRegistrationResponse>?>
                ) {
                    // Any token in the returned data is saved to sharedPref.token before a state
                    // is published. Observers reacting to the success state therefore already find
                    // the new token stored.
                    response.body()?.data?.token?.let { sharedPref.token = it }
                    if (response.isSuccessful) {
                        emitUiState(
                            fail = false,
                            isLoading = false,
                            response.body()?.data,
                            response.body()?.status,
                            response.body()?.message
                        )
                    } else {
                        // A non-2xx reply publishes fail = true with default status -9.
                        emitUiState(fail = true)
                    }
                }
            })
    }
}
