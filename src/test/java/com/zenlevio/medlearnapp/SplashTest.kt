/*
 * Launches SplashActivity under Robolectric and checks where it sends the user. A stored session
 * the server knows leads to HomeActivity. An unknown token or an unset logged-in flag leads to the
 * login screen. A server that can't be reached brings up a retry dialog that recovers once the
 * server is back.
 */
package com.zenlevio.medlearnapp

import android.content.DialogInterface
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.activities.LoginRegistrationActivity
import com.zenlevio.medlearnapp.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SplashTest : AppTest() {

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun storedSessionOpensHomeAndCachesTheUser() {
        signIn()
        val splash = launch()
        waitUntil { nextStarted(splash) != null }
        assertEquals(HomeActivity::class.java.name, nextStarted(splash)?.component?.className)
        assertEquals("Sara Lee", prefs.username)
        assertTrue(splash.isFinishing)
        println("Screen reached: ${nextStarted(splash)?.component?.shortClassName}")
    }

    @Test
    fun unknownSessionOrUnsetFlagOpensLogin() {
        // The server never issued this token, so its session lookup fails and it answers status 0,
        // "Not authenticated".
        prefs.token = "expired"
        val splash = launch()
        waitUntil { nextStarted(splash) != null }
        assertEquals(LoginRegistrationActivity::class.java.name, nextStarted(splash)?.component?.className)

        signIn()
        // The session itself is valid here, so only the cleared flag sends the splash to login.
        prefs.setLoggedIn(false)
        val again = launch()
        waitUntil { nextStarted(again) != null }
        assertEquals(LoginRegistrationActivity::class.java.name, nextStarted(again)?.component?.className)
    }

    @Test
    fun failureOffersARetry() {
        val port = port()
        // The port is kept so that the server can come back at the address the app already sends
        // its requests to.
        server.stop()
        val splash = launch()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.connection_failure), dialogMessage())
        serve(port)
        // signIn() follows serve(port) so that the session belongs to the server that answers the
        // retry.
        signIn()
        latestDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { nextStarted(splash) != null }
        assertEquals(HomeActivity::class.java.name, nextStarted(splash)?.component?.className)
    }
}
