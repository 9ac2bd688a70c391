/*
 * Callback a host implements so the login screen can delegate Facebook sign-in.
 */
package com.zenlevio.medlearnapp.fragments

public interface OnFacebookListener {

    fun signWithFacebook()
}
