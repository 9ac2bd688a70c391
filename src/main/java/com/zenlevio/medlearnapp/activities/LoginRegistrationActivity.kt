/*
 * Runs the login and registration screen and carries out Facebook sign-in for the fragments it
 * hosts. When a fragment calls signWithFacebook, the activity starts a Facebook login, fetches the
 * user's name, email and id with a Graph "me" request, and passes them to the view model's
 * fbLogin. Two LiveData observers, set up once in onCreate, turn view-model states into
 * loading-dialog changes, toasts, stored session data, navigation to HomeActivity or a prompt to
 * log out other sessions. onActivityResult must forward results to the CallbackManager, or the
 * registered Facebook callback never runs. Every resume checks connectivity again.
 */
package com.zenlevio.medlearnapp.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.fragments.LoginFragment
import com.zenlevio.medlearnapp.fragments.OnFacebookListener
import com.zenlevio.medlearnapp.fragments.RegistrationFragment
import com.zenlevio.medlearnapp.utils.LoadingDialog
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.LoginRegistrationViewModel

import java.util.Arrays

class LoginRegistrationActivity : AppCompatActivity(), OnFacebookListener {
    private val TAG = LoginRegistrationActivity::class.java.simpleName
    lateinit var viewModel: LoginRegistrationViewModel
    private lateinit var fbCallBack: CallbackManager
    lateinit var loadingDialog: LoadingDialog
    var accessTokenTracker: AccessTokenTracker? = null
    lateinit var sharedPref: SharedPreferenceUtils
    private var profilePic = ""
    var userName = ""
    var userId = ""
    var userEmail = ""
    private var userGender = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_registration)
        supportActionBar?.hide()

        viewModel = ViewModelProviders.of(this)[LoginRegistrationViewModel::class.java]
        // The SDK is initialized before the CallbackManager is created, and onActivityResult later
        // forwards to this same fbCallBack instance.
        FacebookSdk.sdkInitialize(applicationContext)
        fbCallBack = CallbackManager.Factory.create()
        loadingDialog = LoadingDialog(this)
        sharedPref = SharedPreferenceUtils(this)
        // Observers are bound to this activity's lifecycle once, so later state changes reach them
        // without registering again.
        observe()
    }

    override fun signWithFacebook() {
        // Without the Facebook app installed, the user gets a toast and no login is attempted.
        if (checkIfFBisInstalled()) {
            // The click starts the Facebook flow; its result arrives later through
            // onActivityResult, by which time the callback below has been registered.
            findViewById<LoginButton>(R.id.loginFragmentFBLoginBTN).performClick()
            findViewById<LoginButton>(R.id.loginFragmentFBLoginBTN).setPermissions(Arrays.asList("email", "name"))
            val facebookCallback: FacebookCallback<LoginResult> =
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        val request: GraphRequest = GraphRequest.newMeRequest(
                            loginResult.getAccessToken()
                        ) { `object`, response ->
                            try {
                                // getString throws if a field is absent, such as an email the user
                                // did not grant, so the catch below swallows it and fbLogin is
                                // never called.
                                userName = `object`.getString("name")
                                userEmail = `object`.getString("email")
                                userId = `object`.getString("id")
                                viewModel.fbLogin(userEmail, 0, userName)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        val parameters = Bundle()
                        // Limits the Graph response to the name and email fields.
                        parameters.putString("fields", "name,email")
                        request.setParameters(parameters)
                        // The request runs asynchronously, so the user fields are filled and
                        // fbLogin runs only when the lambda above is called back.
                        request.executeAsync()

                        // A tracker is created on each successful login; onStop stops whichever
                        // one is current.
                        accessTokenTracker = object : AccessTokenTracker() {
                            override fun onCurrentAccessTokenChanged(
                                oldAccessToken: AccessToken,
                                currentAccessToken: AccessToken
                            ) {
                                Profile.fetchProfileForCurrentAccessToken()
                                AccessToken.setCurrentAccessToken(currentAccessToken)
                            }
                        }
                    }

                    override fun onCancel() {
                        // Cancel and error both log out of Facebook, so no half-finished session
                        // is left behind.
                        LoginManager.getInstance().logOut()
                    }

                    override fun onError(exception: FacebookException) {
                        LoginManager.getInstance().logOut()
                    }
                }
            val loginManager: LoginManager = LoginManager.getInstance()
            // Each call registers the callback on the shared LoginManager again.
            loginManager.registerCallback(fbCallBack, facebookCallback);
        } else {
            Toast.makeText(this, R.string.facebook_not_installed, Toast.LENGTH_LONG).show()
        }
    }

    private fun observe() {
        viewModel._getFBLoginData.observe(this, Observer {
            it?.let { state ->
                if (state.isLoading) {
                    loadingDialog.show()
                } else {
                    loadingDialog.hide()
                }
                // Only the first server message is shown; it is null when the message list is
                // null.
                val message = state.message?.get(0)
                // 0 means failure with a toast, 1 means success, -1 adds "via your email" to the
                // message, and -2 means a session conflict; any other status only toggles the
                // loading dialog.
                when (state.status) {
                    0 -> {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                    1 -> {
                        // Stores the logged-in flag and each non-null response field before
                        // opening HomeActivity; finish removes this screen from the back stack.
                        sharedPref.setLoggedIn(true)
                        state.response?.token?.let { token -> sharedPref.setToken(token) }
                        state.response?.plan_level?.let { planLevel ->
                            sharedPref.setPlanLevel(
                                planLevel
                            )
                        }
                        state.response?.email?.let { email -> sharedPref.setEmail(email) }
                        startActivity(Intent(this@LoginRegistrationActivity, HomeActivity::class.java))
                        finish()
                    }
                    -1 -> {
                        Toast.makeText(this, "$message via your email", Toast.LENGTH_LONG).show()
                    }
                    -2 -> {
                        // The dialog cannot be cancelled, so the only way out is logging out other
                        // sessions with this response's token; if that token is null, pressing the
                        // button just dismisses the dialog.
                        AlertDialog.Builder(this)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.logout_from_others),
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(di: DialogInterface?, p1: Int) {
                                        di?.dismiss()
                                        state.response?.token?.let { it1 -> viewModel.logoutOthers(it1) }
                                    }

                                }).show()

                    }

                }
            }
        })
        // For logoutOthers, -9 is silent, 1 asks the user to log in again, and any other status
        // shows the first server message.
        viewModel._logoutOthers.observe(this, Observer {
            it?.let { state ->
                when (state.status) {
                    // status -9 shows no message
                    -9 -> {
                    }
                    1 -> {
                        Toast.makeText(
                            this,
                            getString(R.string.login_again_now),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        Toast.makeText(this, state.message?.get(0), Toast.LENGTH_SHORT).show()
                    }
                }
                // Here the loading dialog changes after the message, while the fbLogin observer
                // changes it first.
                if (state.isLoading) {
                    loadingDialog.show()
                } else {
                    loadingDialog.hide()
                }
            }
        })
    }

    fun checkIfFBisInstalled(): Boolean {
        return try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // gives false.
            applicationContext.packageManager.getApplicationInfo("com.facebook.katana", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Fragments are wired as they attach, so their Facebook actions call signWithFacebook on this
     * activity.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is LoginFragment) {
            fragment.setOnFacebookListener(this)
        } else if (fragment is RegistrationFragment) {
            fragment.setOnFacebookListener(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // The tracker is null until a Facebook login has succeeded.
        accessTokenTracker?.stopTracking()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarding here is what makes fbCallBack dispatch to the FacebookCallback registered in
        // signWithFacebook.
        fbCallBack.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        checkIsNetworkAvailable(this)
    }

    fun checkIsNetworkAvailable(context: Context) {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo means no active network, so a blocking dialog is shown.
        if (connectivityManager.activeNetworkInfo == null) {
            AlertDialog.Builder(context).setMessage(R.string.connection_failure).setCancelable(false)
                .setPositiveButton(
                    getString(R.string.reconnect),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, p1: Int) {
                            dialog?.dismiss()
                            // Reconnect runs the check again, so while the device is still offline
                            // a new dialog appears each time until a network is available.
                            checkIsNetworkAvailable(context)
                        }
                    }).show()
        }
    }
}
