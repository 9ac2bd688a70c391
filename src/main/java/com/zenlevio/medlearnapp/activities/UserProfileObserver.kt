/*
 * Reacts to each profile state emitted for HomeActivity by driving the activity's shared loading
 * dialog, its text and image views and its sharedPreferenceUtils. A failed state opens a retry
 * dialog that asks accountViewModel for the profile again; any other state asks viewModel for
 * categories. When the state holds a user, the observer caches photo, name and email, shows the
 * plan and loads the avatar. Every field it touches belongs to the activity, so they must be set
 * up before the first state arrives.
 */
package com.zenlevio.medlearnapp.activities

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.viewModel.UserProfileUiState
import com.squareup.picasso.Picasso

internal class UserProfileObserver(val activity: HomeActivity) : Observer<UserProfileUiState> {

    override fun onChanged(it: UserProfileUiState?) {
        // A null state is ignored entirely, leaving the dialog and views as they were.
        it?.apply {
            if (isLoading)
                activity.loadingDialog.show()
            else
                activity.loadingDialog.hide()

            // Only fail is checked here, so a state that is still loading but not failed also
            // triggers getCategories.
            if (fail) {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.failed_to_get_data)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.retry)) { dialog, _ ->
                        dialog?.dismiss()
                        // The dialog cannot be cancelled, so the retry button is the only way to
                        // close it.
                        activity.accountViewModel.callUserProfile()
                    }.show()
            } else {
                activity.viewModel.getCategories()
            }

            user?.user?.apply {
                // When isFB() returns 0, the stored photo is the relative path appended to the
                // storage base; otherwise photo is stored as given, and a null photo becomes the
                // text "null".
                if (isFB() == 0) activity.sharedPreferenceUtils.setPhoto("https://media.example/storage/$photo")
                else activity.sharedPreferenceUtils.setPhoto(photo.toString())

                activity.sharedPreferenceUtils.setUsername(name)
                activity.emailTV.text = email
                activity.sharedPreferenceUtils.setEmail(email)
                activity.nameTV.text = name
                // Maps packageId to the plan label and icon: 1 basic, 2 premium, 3 elite, and any
                // other value, such as 0 or 7, falls to free.
                when(packageId) {
                    1 -> {
                        activity.planTV.text = activity.getString(R.string.basic).toUpperCase()
                        activity.planIV.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_basic))
                    }
                    2 -> {
                        activity.planTV.text = activity.getString(R.string.premium).toUpperCase()
                        activity.planIV.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_premium))
                    }
                    3 -> {
                        activity.planTV.text = activity.getString(R.string.elite).toUpperCase()
                        activity.planIV.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_elite))
                    }
                    else -> {
                        activity.planTV.text = activity.getString(R.string.free).toUpperCase()
                        activity.planIV.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_free))
                    }
                }
                // Load the profile photo stored above into the avatar
                Picasso
                    .with(activity)
                    .load(activity.sharedPreferenceUtils.photo)
                    .placeholder(R.drawable.ic_account)
                    .error(R.drawable.ic_account)
                    .into(activity.imageIV)
            }
        }
    }
}
