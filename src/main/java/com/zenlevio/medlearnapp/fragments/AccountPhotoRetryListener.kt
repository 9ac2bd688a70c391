/*
 * Retry handler for a failed photo update: it dismisses the dialog, then reopens the image picker
 * when no image is held, otherwise resends the held image.
 */
package com.zenlevio.medlearnapp.fragments

import android.content.DialogInterface

class AccountPhotoRetryListener(private val observer: AccountPhotoObserver) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (observer.fragment.selectedImage.isNullOrEmpty()) {
            observer.fragment.pickUserImage()
        } else {
            // selectedImage holds raw base64, so the PNG data URI prefix is added before upload.
            val imageStr = "data:image/png;base64," + observer.fragment.selectedImage
            observer.fragment.viewModel.updateUserPhoto(imageStr)

        }
    }
}
