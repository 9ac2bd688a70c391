/*
 * Fills the account screen from the loaded profile. The loading dialog follows isLoading, and a
 * failure opens a retry dialog and turns off the profile photo view. Any user in the state is
 * written both to shared preferences and to the name, email, gender and date fields, and the photo
 * is loaded into the round image.
 */
package com.zenlevio.medlearnapp.fragments

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer

import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.UserProfileUiState
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class AccountProfileObserver(val fragment: AccountFragment) : Observer<UserProfileUiState> {
    override fun onChanged(uiState: UserProfileUiState?) {
        if (uiState == null) return

        if (uiState.isLoading) {
            fragment.loadingDialog.show()
        } else fragment.loadingDialog.hide()

        if (uiState.fail) {
            fragment.context?.let { context ->
                AlertDialog.Builder(context)
                        .setMessage(R.string.failed_to_get_data)
                        .setCancelable(false)
                        .setPositiveButton(fragment.getString(R.string.retry), AccountProfileRetryListener(this))
                        .show()
            }
            // The photo view stays disabled until a state without failure arrives, so it takes no
            // taps while the profile is missing.
            val photoBtn = fragment.view!!.findViewById<CircleImageView>(R.id.accountFragmentIV)
            photoBtn.isEnabled = false
        } else {
            val photoBtn = fragment.view!!.findViewById<CircleImageView>(R.id.accountFragmentIV)
            photoBtn.isEnabled = true
        }

        if (uiState.user != null) {
            val user = uiState.user.user
            // When isFB() is 0, the stored value is the storage address followed by the photo
            // name. Otherwise the photo value is kept as it is, and a null photo becomes the text
            // "null".
            fragment.sharedPref.photo = if (user.isFB() == 0) "https://media.example/storage/" + user.photo else user.photo.toString()
            fragment.sharedPref.username = user.name
            fragment.view!!.findViewById<AppCompatEditText>(R.id.accountFragmentEmailET).setText(user.email)
            fragment.sharedPref.email = user.email
            fragment.view!!.findViewById<AppCompatEditText>(R.id.accountFragmentNameET).setText(user.name)
            // gender is used directly as the spinner position, so its values must match the order
            // of the spinner's items.
            fragment.view!!.findViewById<AppCompatSpinner>(R.id.accountFragmentGenderSpinner).setSelection(user.gender)
            // Loads from the value just stored in preferences and shows the account icon until the
            // image arrives.
            Picasso.with(fragment.requireContext())
                    .load(fragment.sharedPref.photo)
                    .placeholder(R.drawable.ic_account)
                    .into(fragment.view!!.findViewById<CircleImageView>(R.id.accountFragmentIV))


            fragment.setDate(user.dob)


        }
    }

}
