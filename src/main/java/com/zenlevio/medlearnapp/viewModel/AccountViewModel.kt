/*
 * Keeps the account screen's remote data in five separate LiveData channels: user profile,
 * occupation list, photo upload, password change and profile edit. Each action method builds a
 * state object holding a fail flag, a loading flag and a payload. It sets that object on a private
 * MutableLiveData, and the matching read-only LiveData passes it to observers. Each call runs as
 * an asynchronous Retrofit request that carries the auth value from SharedPreferenceUtils, and all
 * but the occupation request also carry the token. Its callback replaces the channel's state once
 * a reply or failure arrives. The channels share only the preferences and the RetrofitBuilder, so
 * their calls can be in flight at the same time.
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
import com.zenlevio.medlearnapp.models.UserProfileResponse
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountViewModel (application: Application) : AndroidViewModel(application) {
    private val TAG = AccountViewModel::class.java.simpleName
    /**
     * Auth and token are read from here at each call, not cached, so every request uses the values
     * stored at the moment it is made.
     */
    val sharedPref = SharedPreferenceUtils(application)

    /**
     * One builder serves all five actions, and each action asks it for its own API service.
     */
    val apiBuilder = RetrofitBuilder()

    //user profile data
    private val userData = MutableLiveData<UserProfileUiState>()
    /**
     * Read-only view of userData for observers, so only this class can push new profile states.
     */
    val _userData: LiveData<UserProfileUiState>
        get() = userData

    /**
     * Builds a fresh UserProfileUiState on every change, so observers get a whole new object each
     * time. Setting value rather than posting it must happen on the main thread.
     */
    private fun emitUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        response: UserProfileResponse? = null
    ) {
        val uiModel = UserProfileUiState(fail, isLoading, response)
        userData.value = uiModel
    }

    //get userProfile
    fun callUserProfile(){
        //start loading
        emitUiState(
            fail = false,
            isLoading = true
        )

        // Auth and token go as the first two arguments, and the reply is handled asynchronously by
        // the callback below.
        val api = apiBuilder.userData()
        api.getUserProfile(
            sharedPref.getAuth(),
            sharedPref.getToken(),
        )
            .enqueue(object : Callback<MainResponse<UserProfileResponse>> {
                override fun onResponse(
                    call: Call<MainResponse<UserProfileResponse>>,
                    response: Response<MainResponse<UserProfileResponse>>
                ) {
                    // On a 2xx status only the inner data is kept. If the body or its data is
                    // null, the state becomes fail=false, isLoading=false, response=null.
                    if(response.isSuccessful){
                        emitUiState(
                            isLoading = false,
                            response = response.body()?.data
                        )
                    }else{
                        emitUiState(
                            isLoading = false
                        )
                    }
                }

                // Reached on network or conversion errors, when there is no HTTP reply at all. The
                // throwable itself is not passed on to observers.
                override fun onFailure(call: Call<MainResponse<UserProfileResponse>>, t: Throwable) {
                    // emit fail
                    emitUiState(
                        fail = true,
                        isLoading = false
                    )
                }
            })
    }

    //occupation
    private val occupationLiveData = MutableLiveData<OccupationsUiState>()
    /**
     * Occupation states for observers, following the same read-only pattern as _userData.
     */
    val _occupations: LiveData<OccupationsUiState>
        get() = occupationLiveData

    /**
     * Same shape as emitUiState but writes to occupationLiveData. Because fail defaults to false,
     * the loading emit in getOccupations yields (false, true, null).
     */
    private fun emitOccupationsUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        occupations: List<Occupation>? = null
    ) {
        val uiModel = OccupationsUiState(fail, isLoading, occupations)
        occupationLiveData.value = uiModel
    }

    //get occupations
    fun getOccupations(){
        //start loading
        emitOccupationsUiState(
            isLoading = true
        )

        // This request sends only the auth value, with no token.
        val api = apiBuilder.getOccupations()
        api.getOccupation(
            sharedPref.getAuth(),
        )
            .enqueue(object : Callback<MainResponse<OccupationResponse>> {
                override fun onResponse(
                    call: Call<MainResponse<OccupationResponse>>,
                    response: Response<MainResponse<OccupationResponse>>
                ) {
                    // The list is unwrapped through body, then data, then occupations. A null at
                    // any of these levels gives a null list with fail=false.
                    if(response.isSuccessful){
                        emitOccupationsUiState(
                            isLoading = false,
                            occupations = response.body()?.data?.occupations
                        )
                    }else{
                        emitOccupationsUiState(
                            isLoading = false
                        )
                    }
                }

                // A transport failure sets fail=true and clears loading, giving (true, false,
                // null).
                override fun onFailure(call: Call<MainResponse<OccupationResponse>>, t: Throwable) {
                    // emit fail
                    emitOccupationsUiState(
                        fail = true,
                        isLoading = false
                    )
                }
            })
    }

    //update user photo
    private val updatePhoto = MutableLiveData<UpdatePhotoUiState>()
    /**
     * Outcome of the photo upload, exposed read-only.
     */
    val _updatePhoto: LiveData<UpdatePhotoUiState>
        get() = updatePhoto

    private fun emitUpdatePhotoUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        response: MainResponse<LoginRegistrationResponse>? = null
    ) {
        val uiModel = UpdatePhotoUiState(fail, isLoading, response)
        updatePhoto.value = uiModel
    }

    /**
     * The base64 string is forwarded exactly as given, with no encoding or size check here.
     */
    fun updateUserPhoto(base64: String){
        //start loading
        emitUpdatePhotoUiState(
            isLoading = true
        )

        val api = apiBuilder.postUserPhoto()
        api.updatePhoto(
            sharedPref.getAuth(),
            sharedPref.getToken(),
            base64
        )
            .enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    response: Response<MainResponse<LoginRegistrationResponse>>
                ) {
                    // A 2xx reply passes the whole MainResponse wrapper rather than only its data.
                    // Any other status emits fail=true with no response.
                    if(response.isSuccessful){
                        emitUpdatePhotoUiState(
                            isLoading = false,
                            response = response.body()
                        )
                    }else{
                        emitUpdatePhotoUiState(
                            fail = true,
                            isLoading = false
                        )
                    }
                }

                // Produces the same state as a non-2xx reply, so observers cannot tell the two
                // cases apart from the state alone.
                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    t: Throwable
                ) {
                    // emit fail
                    emitUpdatePhotoUiState(
                        fail = true,
                        isLoading = false
                    )
                }
            })
    }

    //update password
    private val updatePassword = MutableLiveData<UpdatePhotoUiState>()
    /**
     * Reuses UpdatePhotoUiState as its state type, so password and photo observers read the same
     * fields.
     */
    val _updatePassword: LiveData<UpdatePhotoUiState>
        get() = updatePassword

    /**
     * Observers of _updatePassword get one state per call, when the reply or failure arrives,
     * since no loading state is emitted first.
     */
    fun updatePassword(oldPassword: String, newPassword: String){
        // This local function shadows the class-level emitUiState inside this method, so every
        // emit below writes to updatePassword, not userData.
        fun emitUiState(
            fail: Boolean = false,
            isLoading: Boolean = false,
            response: MainResponse<LoginRegistrationResponse>? = null
        ) {
            val uiModel = UpdatePhotoUiState(fail, isLoading, response)
            updatePassword.value = uiModel
        }

        // The old and new passwords are passed as plain arguments after auth and token.
        val api = apiBuilder.updateUserPassword()
        api.updatePassword(
            sharedPref.getAuth(),
            sharedPref.getToken(),
            oldPassword,
            newPassword
        )
            .enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    response: Response<MainResponse<LoginRegistrationResponse>>
                ) {
                    // A 2xx status stores the whole body as the response, and any other status
                    // emits fail=true.
                    if(response.isSuccessful){
                        emitUiState(
                            isLoading = false,
                            response = response.body()
                        )
                    }else{
                        emitUiState(
                            fail = true,
                            isLoading = false
                        )
                    }
                }

                // isLoading keeps its default of false, so the emitted state is (true, false,
                // null).
                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    t: Throwable
                ) {
                    // emit fail
                    emitUiState(
                        fail = true
                    )
                }
            })
    }

    //update user data
    private val updateData = MutableLiveData<UpdateDataUiState>()
    /**
     * Outcome of the profile edit, exposed read-only.
     */
    val _updateData: LiveData<UpdateDataUiState>
        get() = updateData

    private fun emitUpdateDataUiState(
        fail: Boolean = false,
        isLoading: Boolean = false,
        response: MainResponse<LoginRegistrationResponse>? = null
    ) {
        val uiModel = UpdateDataUiState(fail, isLoading, response)
        updateData.value = uiModel
    }

    /**
     * gender and occupationId are sent as raw Ints and dob as a String, with no checks in this
     * method.
     */
    fun updateUserData(name: String, gender: Int, dob: String, occupationId: Int){
        //start loading
        emitUpdateDataUiState(
            isLoading = true
        )

        // Uses the same userData service as callUserProfile, this time through its postUserData
        // method.
        val api = apiBuilder.userData()
        api.postUserData(
            sharedPref.getAuth(),
            sharedPref.getToken(),
            name,
            gender,
            dob,
            occupationId
        )
            .enqueue(object : Callback<MainResponse<LoginRegistrationResponse>> {
                override fun onResponse(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    response: Response<MainResponse<LoginRegistrationResponse>>
                ) {
                    // Same rule as the photo upload: a 2xx status keeps the whole body, and any
                    // other status gives fail=true with a null response.
                    if(response.isSuccessful){
                        emitUpdateDataUiState(
                            isLoading = false,
                            response = response.body()
                        )
                    }else{
                        emitUpdateDataUiState(
                            fail = true,
                            isLoading = false
                        )
                    }
                }

                // A transport failure emits (true, false, null), the same state as a non-2xx
                // reply.
                override fun onFailure(
                    call: Call<MainResponse<LoginRegistrationResponse>>,
                    t: Throwable
                ) {
                    // emit fail
                    emitUpdateDataUiState(
                        fail = true,
                        isLoading = false
                    )
                }
            })
    }
}
