/*
 * Runs the sign-up screen. It asks the view model for occupations as soon as the view is built,
 * and it seeds two parallel lists with a prompt entry that the spinner reads by position. The
 * register button reads four fields and checks them in a fixed order. When every check passes it
 * calls viewModel.register with the id of the chosen occupation. Two LiveData observers drive the
 * shared loading dialog, the move to login on success, the toasts and a retry dialog. The Facebook
 * button hands off to a listener that the host activity supplies.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.utils.LoadingDialog
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.LoginRegistrationViewModel

/**
 * Acts as its own spinner listener, so a selection only turns a position into an id through
 * occupationsId.
 */
class RegistrationFragment : Fragment(), AdapterView.OnItemSelectedListener {
    lateinit var viewModel: LoginRegistrationViewModel
    private lateinit var sharedPref: SharedPreferenceUtils
    lateinit var loadingDialog: LoadingDialog
    lateinit var confirmPassword: String
    val TAG = RegistrationFragment::class.java.simpleName
    /**
     * Kept parallel with occupationsId: the title at index i is shown at spinner position i, and
     * occupationsId[i] is its id.
     */
    lateinit var occupationsTitle: ArrayList<String>
    lateinit var occupationsId: ArrayList<Int>
    /**
     * The email and name are kept from the last click, because the register observer saves them to
     * preferences once the server reports success.
     */
    lateinit var email: String
    lateinit var password: String
    lateinit var name: String
    /**
     * A value of -1 means nothing is chosen, and it stops the register call.
     */
    var occupationId = -1


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment, so it outlives a view that is destroyed and
        // made again.
        viewModel = ViewModelProviders.of(this).get(LoginRegistrationViewModel::class.java)
        loadingDialog = LoadingDialog(requireContext())
        // Called before the view exists, so the result only reaches the screen through the
        // _occupations observer attached in onViewCreated.
        viewModel.getOccupations()
        occupationsTitle = ArrayList<String>()
        occupationsId = ArrayList<Int>()
        // Prompt entry at position 0; its id of -1 means no occupation is chosen yet
        occupationsTitle.add("Select Your Occupation")
        occupationsId.add(occupationId)
        // The context is non-null between onAttach and onDetach, and the !! throws outside that
        // window.
        sharedPref = context?.let { SharedPreferenceUtils(it) }!!
        return inflater.inflate(R.layout.fragment_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.registrationFragmentBackIV)
            .setOnClickListener { findNavController().navigateUp() }
        requireView().findViewById<AppCompatSpinner>(R.id.registrationFragmentOccupationSp)
            .onItemSelectedListener = this
        requireView().findViewById<AppCompatButton>(R.id.registrationFragmentLoginBTN)
            .setOnClickListener {
                email =
                    requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentEmailET).text.toString()
                        .trim()
                name =
                    requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentNameET).text.toString()
                        .trim()
                password =
                    requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentPasswordET).text.toString()
                        .trim()
                confirmPassword =
                    requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentConfirmPasswordET).text.toString()
                        .trim()
                // The branches run from top to bottom and only the first one that fails is
                // reported. For example, an empty name together with a bad email shows only the
                // name error, and the occupation is checked before the confirm field.
                when {
                    TextUtils.isEmpty(name) -> {
                        requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentNameET).error =
                            getString(R.string.error_empty_field)
                        return@setOnClickListener
                    }
                    TextUtils.isEmpty(email) -> {
                        requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentEmailET).error =
                            getString(R.string.error_empty_field)
                        return@setOnClickListener
                    }
                    !checkEmail(email) -> {
                        requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentEmailET).error =
                            getString(R.string.email_error)
                        return@setOnClickListener
                    }
                    TextUtils.isEmpty(password) -> {
                        requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentPasswordET).error =
                            getString(R.string.error_empty_field)
                        return@setOnClickListener
                    }
                    occupationId == -1 -> {
                        Toast.makeText(
                            context,
                            getString(R.string.select_occupation),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    TextUtils.isEmpty(confirmPassword) -> {
                        requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentConfirmPasswordET).error =
                            getString(R.string.error_empty_field)
                        return@setOnClickListener
                    }
                    // A mismatch marks both password fields, because either one could be the wrong
                    // one.
                    !checkPassword(password, confirmPassword) -> {
                        requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentPasswordET).error =
                            getString(R.string.password_error)
                        requireView().findViewById<AppCompatEditText>(R.id.registrationFragmentConfirmPasswordET).error =
                            getString(R.string.password_error)
                        return@setOnClickListener
                    }

                    else -> {}
                }
                // This is reached only when every branch has fallen through to the empty else.
                viewModel.register(name, email, password, occupationId)
            }
        requireView().findViewById<AppCompatButton>(R.id.registrationFragmentLoginWithFBBTN)
            .setOnClickListener { registerWithFB() }
        observeViewModel()
    }

    fun checkEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * This is an exact, case-sensitive comparison of values that the click handler has already
     * trimmed.
     */
    fun checkPassword(password: String, confirm: String): Boolean {
        return password == confirm
    }

    fun observeViewModel() {
        // Observing with the view's lifecycle as owner, so a view made again on return from the
        // back stack has one observer of each.
        viewModel._getRegisterData.observe(
            viewLifecycleOwner,
            Observer { state ->
                if (state != null) {
                    // Both observers share this dialog, so whichever stream emits last decides
                    // whether it shows.
                    if (state.isLoading) loadingDialog.show() else loadingDialog.hide()
                    // This stays null when the state has no message list.
                    val message = state.message?.get(0)
                    // Status 1 counts as success; any other status shows the first server message
                    // when there is one (the loading state has none).
                    if (state.status == 1) {
                        // The email and name saved next are the values from the click that started
                        // registration.
                        findNavController().navigate(R.id.loginFragment)
                        sharedPref.setEmail(email)
                        sharedPref.setUsername(name)
                        // The success is handled: a return to this screen must not navigate again
                        viewModel.emitRegistrationUi()
                    } else if (message != null) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    }
                    // The fail flag is checked separately from status, so a generic failure toast
                    // can appear alongside the server's message toast.
                    if (state.fail) {
                        loadingDialog.hide()
                        Toast.makeText(
                            context,
                            getString(R.string.fail_to_do_process),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            })
        // Occupation results fill the spinner lists; a failure offers a retry that cannot be
        // dismissed.
        viewModel._occupations.observe(viewLifecycleOwner, Observer { state ->
            if (state != null) {
                if (state.isLoading) loadingDialog.show() else loadingDialog.hide()
                // New entries are appended after the existing ones. If two occupations A and B
                // arrive, titles become [prompt, A, B] and ids [-1, idA, idB], and picking
                // position 2 sets occupationId to idB.
                if (!state.occupations.isNullOrEmpty()) {
                    for (occupation in state.occupations) {
                        occupationsTitle.add(occupation.title)
                        occupationsId.add(occupation.id)
                    }
                    // The adapter is rebuilt over the full title list, so the prompt stays at
                    // position 0.
                    setOccupationSpinnerAdapter(occupationsTitle)
                }
                if (state.fail) {
                    // The dialog needs a Context, so it is skipped once the fragment is detached.
                    if (context != null) {
                        AlertDialog.Builder(context!!)
                            .setMessage(R.string.failed_to_get_data)
                            .setCancelable(false)
                            .setPositiveButton(
                                getString(R.string.retry),
                                DialogInterface.OnClickListener { di, i ->
                                    di?.dismiss()
                                    // A retry requests the list again, and its result returns
                                    // through this same observer.
                                    viewModel.getOccupations()
                                })
                            .show()
                    }
                }
            }
        })
    }

    /**
     * Wraps the given list with the platform's plain dropdown row layout.
     */
    internal fun setOccupationSpinnerAdapter(occupations: List<String>) {
        val adapter = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item, occupations
        )
        requireView().findViewById<AppCompatSpinner>(R.id.registrationFragmentOccupationSp).adapter =
            adapter
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 maps back to -1, so choosing the prompt again blocks registration.
        occupationId = occupationsId[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * This must be set, either by onAttach or by the setter, before the Facebook button is tapped,
     * or the lateinit access throws.
     */
    internal lateinit var onFacebookListener: OnFacebookListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity that implements the interface is picked up automatically, and any other
        // host relies on setOnFacebookListener.
        if (context is OnFacebookListener) {
            onFacebookListener = context
        }
    }

    fun setOnFacebookListener(listener: OnFacebookListener) {
        onFacebookListener = listener
    }

    private fun registerWithFB() {
        onFacebookListener.signWithFacebook()
    }

    override fun onStop() {
        super.onStop()
        try {
            // Closes the dialog when the screen stops so it does not stay over the next screen.
            // Any exception from the check or the cancel is ignored so onStop finishes.
            if (loadingDialog.isLoadingDialogIsShown()) {
                loadingDialog.cancel()
            }
        } catch (e: Exception) {
        }
    }

}
