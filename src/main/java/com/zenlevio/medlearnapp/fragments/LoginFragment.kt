/*
 * Validates an email and password, sends them to a view model and reacts to the login state it
 * publishes. onCreateView must run first, because it creates the view model, preference helper and
 * loading dialog that the click handlers and observers in onViewCreated use. Status 1 stores the
 * login flag, token and plan level and opens the home screen. Other statuses show messages or
 * offer to log out other sessions, whose outcome arrives through a second observed state. Facebook
 * sign-in is handed to a listener, and each resume checks for an active network.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.utils.LoadingDialog
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.LoginRegistrationViewModel
import com.zenlevio.medlearnapp.viewModel.LoginUiState

class LoginFragment : Fragment() {


    /**
     * Created in onCreateView and scoped to this fragment, so it survives configuration changes
     * along with it.
     */
    lateinit var viewModel: LoginRegistrationViewModel
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Must be assigned, by onAttach or setOnFacebookListener, before the Facebook button is
     * tapped, since it is lateinit; whichever assignment runs last is used.
     */
    internal lateinit var onFacebookListener: OnFacebookListener
    val TAG: String = LoginFragment::class.java.simpleName
    lateinit var sharedPref: SharedPreferenceUtils

    fun setOnFacebookListener(listener: OnFacebookListener) {
        this.onFacebookListener = listener

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        viewModel = ViewModelProviders.of(this)[LoginRegistrationViewModel::class.java]
        sharedPref = SharedPreferenceUtils(requireContext())

        loadingDialog = LoadingDialog(requireContext())

        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<AppCompatImageView>(R.id.loginFragmentBackIV).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<AppCompatButton>(R.id.loginFragmentLoginWithFBBTN).setOnClickListener {
            loginWithFB()
        }

        // Checks run in order (empty email, email format, empty password), and the first failure
        // marks its field and stops, so one error shows per tap; trimming makes "   " count as
        // empty.
        requireView().findViewById<AppCompatButton>(R.id.loginFragmentLoginBTN).setOnClickListener {

            val email = requireView().findViewById<AppCompatEditText>(R.id.loginFragmentEmailET).text.toString().trim()
            val password = requireView().findViewById<AppCompatEditText>(R.id.loginFragmentPasswordET).text.toString().trim()

            if (TextUtils.isEmpty(email)) {

                requireView().findViewById<AppCompatEditText>(R.id.loginFragmentEmailET).setError(getString(R.string.error_empty_field))
                return@setOnClickListener

            }

            // For example "abc" fails here because it has no @ and domain, so the password is not
            // checked yet.
            if (!checkEmail(email)) {

                requireView().findViewById<AppCompatEditText>(R.id.loginFragmentEmailET).setError(getString(R.string.email_error))


                return@setOnClickListener

            }


            if (TextUtils.isEmpty(password)) {

                requireView().findViewById<AppCompatEditText>(R.id.loginFragmentPasswordET).setError(getString(R.string.error_empty_field))
                return@setOnClickListener

            }
            // No result is returned here; it arrives later through _getLoginData, handled in
            // observeViewModel.
            viewModel.login(email, password)


        }

        observeViewModel()

    }

    private fun loginWithFB() {

        onFacebookListener.signWithFacebook()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)


        if (context is OnFacebookListener) {

            onFacebookListener = context
        }
    }

    fun checkEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun observeViewModel() {

        // The loading dialog is shown or hidden from isLoading before any status is handled, on
        // every emission.
        viewModel._getLoginData.observe(this, object : Observer<LoginUiState> {
            override fun onChanged(loginUiState: LoginUiState) {

                if (loginUiState.isLoading) {

                    loadingDialog.show()
                } else {
                    loadingDialog.hide()
                }

                if (loginUiState != null) {


                    // Only the first message is used; msg is null when the message list is null.
                    val msg: String? = loginUiState.message?.get(0)


                    // Statuses 0, -1, 1 and -2 are handled; any other status shows nothing here,
                    // though fail is still checked below.
                    when {
                        loginUiState?.status == 0 -> {

                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()

                        }
                        loginUiState?.status == -1 -> {

                            // A message "Please verify" is shown as "Please verify via your
                            // email".
                            Toast.makeText(context, msg + " via your email", Toast.LENGTH_LONG).show()


                        }
                        loginUiState.status == 1 -> {



                            // Token and plan level are written only when present, so a missing
                            // value leaves whatever this code stored before; all are saved before
                            // HomeActivity starts.
                            sharedPref.setLoggedIn(true)
                            if (loginUiState.response?.token != null)
                                sharedPref.setToken(loginUiState.response?.token)

                            if (loginUiState.response?.plan_level != null)
                                sharedPref.setPlanLevel(loginUiState.response?.plan_level)

                            startActivity(Intent(context, HomeActivity::class.java))

                        }


                        loginUiState.status == -2 -> {


                            // Not cancelable, so the button is the only way out; it calls
                            // logoutOthers with this state's token if there is one, and the
                            // outcome comes through _logoutOthers.
                            AlertDialog.Builder(requireContext()).setMessage(msg)
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.logout_from_others),
                                            DialogInterface.OnClickListener { dialog, which ->
                                                dialog?.dismiss()

                                                if (loginUiState.response != null && loginUiState.response.token != null)
                                                    viewModel.logoutOthers(loginUiState.response.token)
                                            })
                                    .show()

                        }

                    }


                    // Checked apart from status, so this toast can follow a status message from
                    // the same state.
                    if (loginUiState.fail) {

                        Toast.makeText(context, getString(R.string.fail_to_do_process), Toast.LENGTH_SHORT).show();
                    }


                }


            }

        })



        // Status -9 shows nothing, 1 asks the user to log in again, and any other status shows the
        // first message; here the loading dialog is toggled after the message.
        viewModel._logoutOthers.observe(this, object : Observer<LoginUiState> {
            override fun onChanged(loginUiState: LoginUiState?) {

                if (loginUiState != null) {

                    if (loginUiState.status == -9) {
                    } else if (loginUiState.status == 1) {
                        Toast.makeText(requireContext(), getString(R.string.login_again_now), Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(requireContext(), loginUiState.message?.get(0), Toast.LENGTH_SHORT).show();

                    }

                    if (loginUiState.isLoading) {

                        loadingDialog.show()
                    } else {
                        loadingDialog.hide()
                    }


                }

            }

        })

    }

    override fun onResume() {
        super.onResume()


        // Runs on every resume, so returning from elsewhere re-checks the connection.
        context?.let {
            checkIsNetworkAvailable(it);

        }

    }

    /**
     * A null activeNetworkInfo means no active network; the reconnect button dismisses and re-runs
     * this check, so the non-cancelable dialog returns until a network exists.
     */
    fun checkIsNetworkAvailable(context: Context) {

        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo


        if (networkInfo == null) {


            AlertDialog.Builder(context).setMessage(R.string.connection_failure)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.reconnect),

                            DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                                checkIsNetworkAvailable(context)
                            }).show()
        }

    }


    override fun onStop() {
        super.onStop()
        // Cancels a visible loading dialog when the fragment stops; any exception from the dialog
        // is ignored.
        try {
            if (loadingDialog.isLoadingDialogIsShown())
                loadingDialog.cancel()
        } catch (e: Exception) {

        }

    }
}
