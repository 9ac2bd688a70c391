/*
 * Callbacks for a tapped image and its replacement, given as base64.
 */
package com.zenlevio.medlearnapp.fragments

interface OnImageClickListener {
    fun onImageClick()
    fun onImageUpdated(base64: String)
}
