/*
 * Decides at startup whether to open the home screen or the login/registration screen, based on a
 * session check done by SplashViewModel. onCreate starts the check before it registers the
 * observer. Each observed IsAuthUiState either routes by its status or, on connection failure,
 * shows a retry dialog. A valid session also has its user profile cached in SharedPreferenceUtils
 * before routing.
 */
package com.zenlevio.medlearnapp.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.IsAuthUiState
import com.zenlevio.medlearnapp.viewModel.SplashViewModel

class SplashActivity : AppCompatActivity() {


    /**
     * Assigned in onCreate before observeViewModel runs, because the observer writes the profile
     * through it.
     */
    lateinit var sharedPreference: SharedPreferenceUtils
    lateinit var splashViewModel: SplashViewModel
    val TAG = SplashActivity::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()

        sharedPreference = SharedPreferenceUtils(this)

        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        // Starting the check before observing loses nothing, since a LiveData observer receives
        // the latest value once it becomes active.
        splashViewModel.checkAuth()

        observeViewModel()
    }


    fun observeViewModel() {
        splashViewModel.get_authenticated.observe(this, object : Observer<IsAuthUiState> {


            override fun onChanged(isAuthUiState: IsAuthUiState?) {
                if (isAuthUiState == null)
                    return

                // Routing needs a non-null response status; a state with no response or no status
                // skips routing, and only the fail check below can act.
                if (isAuthUiState.response?.status != null) {
                    when (isAuthUiState.response!!.status) {

                        // status 1 means the stored session is still valid
                        1 -> {
                            val userProfileResponse =
                                isAuthUiState.response!!.data

                            // A null user leaves the previously stored name, email and plan level
                            // unchanged, but routing still goes ahead.
                            userProfileResponse.user?.let {
                                sharedPreference.setUsername(it.name)
                                sharedPreference.setEmail(it.email)
                                sharedPreference.setPlanLevel(it.packageId)
                            }

                            // The stored logged-in flag, not the status, picks the screen, so
                            // status 1 with the flag unset still opens the login/registration
                            // screen.
                            if(sharedPreference.getLoggedIn())
                            {
                                startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                            }

                            else
                            {
                                startActivity(Intent(this@SplashActivity,
                                    LoginRegistrationActivity::class.java))
                            }


                        }


                        else -> {

                            // Any other non-null status, for example 0, sends the user to
                            // login/registration.
                            startActivity(Intent(this@SplashActivity,
                                LoginRegistrationActivity::class.java))
                        }
                    }
                    // The splash has done its part: back must not return to it
                    finish()
                }


                // This check is independent of the status branch, so a state that has both a
                // status and the fail flag starts an activity and also shows the dialog.
                if (isAuthUiState.fail) {
                    // Because the dialog is not cancelable, back and outside taps cannot close it;
                    // the retry button is the only way out.
                    AlertDialog.Builder(this@SplashActivity).setMessage(R.string.connection_failure)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.retry)) { dialog, _ ->
                            dialog?.dismiss()
                            // The retry reuses the observer already registered, so each new result
                            // comes back through this same onChanged.
                            splashViewModel.checkAuth()
                        }.show()
                }
            }


        })
    }
}
