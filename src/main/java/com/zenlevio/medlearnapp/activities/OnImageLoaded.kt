/*
 * Callback for receiving a bitmap once loaded; the bitmap may be null.
 */
package com.zenlevio.medlearnapp.activities

import android.graphics.Bitmap

interface OnImageLoaded {
    fun onImageLoaded(bitmap: Bitmap?)
}
