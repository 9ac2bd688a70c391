package com.zenlevio.medlearnapp

import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.activities.LoginRegistrationActivity
import com.zenlevio.medlearnapp.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SplashTest : AppTest() {

    @Test
    fun storedSessionOpensHomeAndCachesTheUser() {
        signIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { prefs.username.isNotEmpty() }
        assertEquals(HomeActivity::class.java.name, nextStarted(splash)?.component?.className)
        assertEquals("Sara Lee", prefs.username)
        println("Screen reached: ${HomeActivity::class.java.simpleName}")
    }
}
