/*
 * Shows and edits the signed-in user's account: name, gender, date of birth, occupation, photo and
 * password. Setup runs across the lifecycle in order. onAttach takes the host as the image-click
 * listener. onCreateView builds the view model and the spinner lists and registers with
 * HomeActivity for picked images. onViewCreated starts the profile and occupation loads, wires the
 * buttons and attaches the observers. The Save button checks the fields, builds a year-month-day
 * string and sends everything to the view model. A picked photo arrives through onImageLoaded, is
 * Base64-encoded as PNG, stored in shared preferences and uploaded.
 */
package com.zenlevio.medlearnapp.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.activities.OnImageLoaded
import com.zenlevio.medlearnapp.utils.LoadingDialog
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import com.zenlevio.medlearnapp.viewModel.AccountViewModel

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream

/**
 * Acts as the selection listener for the occupation spinner only, and as the OnImageLoaded
 * callback that HomeActivity uses to hand back a picked bitmap.
 */
class AccountFragment : Fragment(), AdapterView.OnItemSelectedListener, OnImageLoaded {

    /**
     * Set in onAttach by casting the host context, so the host must implement OnImageClickListener
     * or attaching throws ClassCastException.
     */
    private lateinit var onImageClickListener: OnImageClickListener
    lateinit var viewModel: AccountViewModel
    internal lateinit var sharedPref: SharedPreferenceUtils
    lateinit var loadingDialog: LoadingDialog

    lateinit var name: String
    /**
     * The spinner position is used directly as genderId, so this order fixes the ids: Male is 0
     * and Female is 1.
     */
    private val gender: ArrayList<String> = ArrayList()
    var genderId: Int = 0
    lateinit var day: String
    lateinit var month: String
    lateinit var year: String
    lateinit var dateOfBirth: String
    /**
     * occupationsTitle and occupationsId are parallel lists whose index 0 is a placeholder with id
     * -1. onItemSelected reads occupationsId by spinner position, so any list given to
     * setOccupationSpinnerAdapter must line up with occupationsId entry by entry.
     */
    lateinit var occupationsTitle: ArrayList<String>
    lateinit var occupationsId: ArrayList<Int>
    /**
     * A value of -1 means no real occupation is chosen, and Save refuses to submit while it stays
     * -1.
     */
    var occupationId: Int = -1

    private var oldPassword = ""
    private var newPassword = ""
    lateinit var selectedImage: String

    /**
     * Built on the first click and reused afterwards, so text typed into the dialog remains when
     * it is opened again.
     */
    internal var changePasswordDialog: Dialog? = null
    private val TAG = AccountFragment::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The list is cleared first because onCreateView can run again on the same fragment
        // instance, for example after returning from the back stack, and the names would otherwise
        // be added twice.
        gender.run {
            clear()
            add("Male")
            add("Female")
        }
        viewModel = ViewModelProviders.of(this@AccountFragment).get(AccountViewModel::class.java)
        // The !! throws if the fragment is not attached to an activity; the same applies to
        // sharedPref below.
        loadingDialog = activity?.let { LoadingDialog(it) }!!
        occupationsTitle = ArrayList()
        occupationsId = ArrayList()
        occupationsTitle.add("Select Your Occupation")
        // The placeholder id -1 pairs with the "Select Your Occupation" title at index 0.
        occupationsId.add(occupationId)
        (activity as HomeActivity).setOnImageLoaded(this)
        sharedPref = context?.let { SharedPreferenceUtils(it) }!!
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both loads start before the observers are attached by observe() at the end of this
        // method.
        viewModel.callUserProfile()
        viewModel.getOccupations()

        // set adapters
        val genderAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, gender)
        view.findViewById<AppCompatSpinner>(R.id.accountFragmentGenderSpinner).adapter =
            genderAdapter
        // Only the occupation spinner gets a listener; the gender spinner is read once, through
        // selectedItemPosition, when Save is pressed.
        view.findViewById<AppCompatSpinner>(R.id.accountFragmentPracticeSpinner).onItemSelectedListener =
            this

        // on user image clicked
        view.findViewById<CircleImageView>(R.id.accountFragmentIV).setOnClickListener {
            // pick image
            pickUserImage()
        }

        // on save button clicked
        view.findViewById<AppCompatButton>(R.id.accountFragmentSaveBTN).setOnClickListener {
            // get user data
            name = view.findViewById<AppCompatEditText>(R.id.accountFragmentNameET).text.toString()
                .trim()
            genderId = view.findViewById<AppCompatSpinner>(R.id.accountFragmentGenderSpinner).selectedItemPosition
            day = view.findViewById<AppCompatEditText>(R.id.accountFragmentDDET).text.toString()
                .trim()
            month = view.findViewById<AppCompatEditText>(R.id.accountFragmentMMET).text.toString()
                .trim()
            year = view.findViewById<AppCompatEditText>(R.id.accountFragmentYYYYET).text.toString()
                .trim()

            // validation
            if (TextUtils.isEmpty(name)) {
                view.findViewById<AppCompatEditText>(R.id.accountFragmentNameET).apply {
                    error =
                        getString(R.string.error_empty_field)
                    requestFocus()
                }
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(day)) {
                view.findViewById<AppCompatEditText>(R.id.accountFragmentDDET).apply {
                    error =
                        getString(R.string.error_empty_field)
                    requestFocus()
                }
                return@setOnClickListener
            }
            // This check is on length only, so a single digit such as 5 is rejected and the user
            // must type 05. The month field works the same way.
            if (day.length < 2) {
                view.findViewById<AppCompatEditText>(R.id.accountFragmentDDET).apply {
                    error =
                        getString(R.string.day_month_format)
                    requestFocus()
                }
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(month)) {
                view.findViewById<AppCompatEditText>(R.id.accountFragmentMMET).apply {
                    error =
                        getString(R.string.error_empty_field)
                    requestFocus()
                }
                return@setOnClickListener
            }
            if (month.length < 2) {
                view.findViewById<AppCompatEditText>(R.id.accountFragmentMMET).apply {
                    error =
                        getString(R.string.day_month_format)
                    requestFocus()
                }
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(year)) {
                view.findViewById<AppCompatEditText>(R.id.accountFragmentYYYYET).apply {
                    error =
                        getString(R.string.error_empty_field)
                    requestFocus()
                }
                return@setOnClickListener
            }
            // Any year shorter than four characters is rejected, for example 199.
            if (year.length < 4) {
                view.findViewById<AppCompatEditText>(R.id.accountFragmentYYYYET).apply {
                    error =
                        getString(R.string.year_format)
                    requestFocus()
                }
                return@setOnClickListener
            }
            // The occupation spinner still points at the placeholder, or onItemSelected never ran
            // with a real entry.
            if (occupationId == -1) {
                Toast.makeText(context, getString(R.string.select_occupation), Toast.LENGTH_SHORT)
                    .show()
                view.findViewById<AppCompatSpinner>(R.id.accountFragmentPracticeSpinner)
                    .requestFocus()
                return@setOnClickListener
            }
            // For day 05, month 03 and year 1990 this gives "1990-03-05", the same layout that
            // setDate slices apart.
            dateOfBirth = "$year-$month-$day"

            // call update user data
            viewModel.updateUserData(name, genderId, dateOfBirth, occupationId)
        }

        // on change password clicked
        view.findViewById<AppCompatTextView>(R.id.accountFragmentChangePasswordTV).setOnClickListener {
            if (changePasswordDialog == null) {
                setChangePasswordDialog(requireContext())
            }
            changePasswordDialog?.show()
        }

        observe()
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog. In this
     * code it is dismissed only when the password observer sees status 1.
     */
    private fun setChangePasswordDialog(context: Context) {
        changePasswordDialog = Dialog(context)
        changePasswordDialog!!.run {
            setCancelable(false)
            setContentView(R.layout.dialog_change_password)
            setTitle(getString(R.string.change_password))
            window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // Both fields are looked up once and captured by the click listener below.
            val oldEt = findViewById<AppCompatEditText>(R.id.dialogChangePasswordOldET)
            val newEt = findViewById<AppCompatEditText>(R.id.dialogChangePasswordNewET)

            // The only check is that both trimmed passwords are non-empty; anything else is left
            // to updatePassword's result.
            findViewById<AppCompatButton>(R.id.dialogChangePasswordSaveBTN).setOnClickListener {
                // get entered data
                oldPassword = oldEt.text.toString().trim()
                newPassword = newEt.text.toString().trim()

                // validation
                if (TextUtils.isEmpty(oldPassword)) {
                    oldEt.run {
                        error = getString(R.string.error_empty_field)
                        requestFocus()
                    }
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(newPassword)) {
                    newEt.run {
                        error = getString(R.string.error_empty_field)
                        requestFocus()
                    }
                    return@setOnClickListener
                }

                // call update password
                viewModel.updatePassword(oldPassword, newPassword)
            }
        }
    }

    /**
     * Decodes with Base64.DEFAULT. If the bytes are not an image, decodeByteArray returns null and
     * the image view is left with no bitmap.
     */
    private fun convertBase64ToBitmap(base64: String) {
        val bytesArray = Base64.decode(base64, Base64.DEFAULT)
        val decodedImage = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.size)
        requireView().findViewById<CircleImageView>(R.id.accountFragmentIV)
            .setImageBitmap(decodedImage)
    }

    private fun observe() {
        // Each observer class receives this fragment so it can update the screen.
        viewModel._userData.observe(viewLifecycleOwner, AccountProfileObserver(this))
        viewModel._occupations.observe(viewLifecycleOwner, AccountOccupationsObserver(this))
        viewModel._updatePhoto.observe(viewLifecycleOwner, AccountPhotoObserver(this))
        viewModel._updateData.observe(viewLifecycleOwner, AccountDataObserver(this))
        // isLoading switches the loading dialog. Status 1 shows a success toast and closes the
        // dialog, status 0 shows the server's first message, and any other or missing status shows
        // nothing.
        viewModel._updatePassword.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isLoading) {
                    loadingDialog.show()
                } else {
                    loadingDialog.hide()
                }

                if (it.response?.status == 1) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.updated_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    // updatePassword is called only from the dialog's Save button, so the dialog
                    // exists whenever a status of 1 arrives here.
                    changePasswordDialog!!.dismiss()
                } else if (it.response?.status == 0) {
                    Toast.makeText(requireContext(), it.response?.message?.get(0), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

    /**
     * Expects yyyy-MM-dd at the start of the string. For "1990-03-05", characters 0 to 4 give
     * 1990, 5 to 7 give 03, and 8 to the end give 05. Any longer tail ends up in the day field,
     * and a string shorter than 7 characters throws StringIndexOutOfBoundsException.
     */
    fun setDate(dob: String) {
        val year = dob.substring(0, 4)
        val month = dob.substring(5, 7)
        val day = dob.substring(8, dob.length)
        requireView().findViewById<AppCompatEditText>(R.id.accountFragmentDDET).setText(day)
        requireView().findViewById<AppCompatEditText>(R.id.accountFragmentMMET).setText(month)
        requireView().findViewById<AppCompatEditText>(R.id.accountFragmentYYYYET).setText(year)
    }

    /**
     * Picking is left to the host activity, which returns the result through onImageLoaded.
     */
    fun pickUserImage() {
        onImageClickListener.onImageClick()
    }

    /**
     * This replaces the spinner's adapter. The titles must keep the same order and length as
     * occupationsId, because only the position comes back in onItemSelected.
     */
    fun setOccupationSpinnerAdapter(occupations: List<String>) {
        val occupationsAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, occupations)
        requireView().findViewById<AppCompatSpinner>(R.id.accountFragmentPracticeSpinner).adapter =
            occupationsAdapter
    }

    /**
     * Position 0 maps to -1, so choosing the placeholder sets the fragment back to "no
     * occupation".
     */
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        occupationId = occupationsId[position]
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    /**
     * Runs before onCreateView, so onImageClickListener is set before any click can reach
     * pickUserImage.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onImageClickListener = context as OnImageClickListener
    }

    /**
     * The photo is encoded once and used in three places. The raw Base64 goes to shared
     * preferences and to the host, while the upload adds a data:image/png;base64, prefix.
     */
    override fun onImageLoaded(bitmap: Bitmap?) {
        selectedImage = convertBitmapToBase64(bitmap)
        sharedPref.setPhoto(selectedImage)
        viewModel.updateUserPhoto("data:image/png;base64,$selectedImage")

        // set image
        requireView().findViewById<CircleImageView>(R.id.accountFragmentIV).setImageBitmap(bitmap)
        onImageClickListener.onImageUpdated(selectedImage)
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * into long output.
     */
    private fun convertBitmapToBase64(bitmap: Bitmap?): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Cancels a loading dialog left open when the fragment stops. Any exception from the check or
     * the cancel is ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (loadingDialog.isLoadingDialogIsShown()) {
                loadingDialog.cancel()
            }
        } catch (e: Exception) {
        }
    }
}
