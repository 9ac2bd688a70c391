/*
 * Drives LoginRegistrationActivity under Robolectric through its welcome, login and registration
 * screens, with the test server answering the app's calls. Small helpers type into fields, press
 * buttons, read field errors and read the next activity started. Each test strings them into one
 * user path and checks what the app shows, what it keeps in prefs, or the account the server
 * holds. Typing does not idle the looper, but each click does, so checks after a click see its
 * fragment change and its field errors. Replies that come later are awaited with waitUntil.
 */
package com.zenlevio.medlearnapp

import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.daimajia.slider.library.SliderLayout
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.activities.LoginRegistrationActivity
import com.zenlevio.medlearnapp.fragments.LoginFragment
import com.zenlevio.medlearnapp.fragments.RegistrationFragment
import com.zenlevio.medlearnapp.fragments.WelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LoginRegistrationTest : AppTest() {
    /**
     * Lazy, so the activity is only built on first use, and a test that calls signIn() first has
     * its prefs in place before the activity starts. idle() lets the work posted during setup run
     * before any view is looked up.
     */
    private val activity by lazy { Robolectric.buildActivity(LoginRegistrationActivity::class.java).setup().get().also { idle() } }

    private fun text(id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)
    /**
     * Idles after each click so that its handlers, fragment transactions and error texts have run
     * before the next step reads them.
     */
    private fun click(id: Int) = activity.findViewById<Button>(id).performClick().also { idle() }
    /**
     * Null while the field shows no error.
     */
    private fun error(id: Int) = activity.findViewById<EditText>(id).error?.toString()
    /**
     * Class name of the next activity this one started, or null if there is none. Tests call it
     * again after waiting on it and expect the same answer.
     */
    private fun started() = nextStarted(activity)?.component?.className

    /**
     * Starts from the welcome screen: the login fields only exist once the first click has opened
     * the login fragment and been idled.
     */
    private fun login(email: String, password: String) {
        click(R.id.welcomeLoginBtn)
        text(R.id.loginFragmentEmailET, email)
        text(R.id.loginFragmentPasswordET, password)
        click(R.id.loginFragmentLoginBTN)
    }

    /**
     * Occupation is a spinner position.
     */
    private fun fillRegistration(name: String, email: String, password: String, confirm: String, occupation: Int) {
        click(R.id.welcomeSignUpBtn)
        val spinner = activity.findViewById<Spinner>(R.id.registrationFragmentOccupationSp)
        // The occupations arrive asynchronously, and setSelection has nothing to select until the
        // adapter holds them, so this waits for all 4 entries. Position 0 is turned down with the
        // select_occupation toast, as registrationChecksEachFieldInTurn shows.
        waitUntil { spinner.adapter?.count == 4 }
        spinner.setSelection(occupation)
        text(R.id.registrationFragmentNameET, name)
        text(R.id.registrationFragmentEmailET, email)
        text(R.id.registrationFragmentPasswordET, password)
        text(R.id.registrationFragmentConfirmPasswordET, confirm)
        click(R.id.registrationFragmentLoginBTN)
    }

    @Test
    fun welcomeShowsFourSlidesAndOpensLoginAndSignUp() {
        assertTrue(shown(activity, R.id.login_nav_host) is WelcomeFragment)
        val slider = activity.findViewById<SliderLayout>(R.id.welcomeSlider)
        // moveNextPosition(false) moves without smooth scrolling, so currentPosition changes at
        // once. Three moves from 0 reach 3, the last of 4 slides, and a fourth move wraps back to
        // 0.
        repeat(3) { slider.moveNextPosition(false) }
        assertEquals(3, slider.currentPosition)
        slider.moveNextPosition(false)
        assertEquals(0, slider.currentPosition)

        click(R.id.welcomeLoginBtn)
        assertTrue(shown(activity, R.id.login_nav_host) is LoginFragment)
        // Back pops the login fragment. idle() lets that finish so the welcome fragment's sign-up
        // button is found again.
        activity.onBackPressed()
        idle()
        click(R.id.welcomeSignUpBtn)
        assertTrue(shown(activity, R.id.login_nav_host) is RegistrationFragment)
    }

    @Test
    fun emailLoginStoresTheSessionAndOpensHome() {
        // The server's login answers status 1 with a token and the account's plan_level. The
        // checks below expect the app to have stored both and set the logged-in flag.
        login("sara@example.com", "secret1")
        waitUntil { started() != null }
        assertEquals(HomeActivity::class.java.name, started())
        assertTrue(prefs.getLoggedIn())
        assertEquals(0, prefs.getPlanLevel())
        assertTrue(prefs.token.isNotEmpty())
    }

    @Test
    fun loginChecksEmailThenPassword() {
        // Each step fixes the field that failed before it, so each check shows the next rule:
        // empty email, then the malformed "sara@", then a password of one space, which counts as
        // empty.
        login("", "secret1")
        assertEquals(app.getString(R.string.error_empty_field), error(R.id.loginFragmentEmailET))
        text(R.id.loginFragmentEmailET, "sara@")
        click(R.id.loginFragmentLoginBTN)
        assertEquals(app.getString(R.string.email_error), error(R.id.loginFragmentEmailET))
        text(R.id.loginFragmentEmailET, "sara@example.com")
        text(R.id.loginFragmentPasswordET, " ")
        click(R.id.loginFragmentLoginBTN)
        assertEquals(app.getString(R.string.error_empty_field), error(R.id.loginFragmentPasswordET))
        assertNull(started())
    }

    @Test
    fun loginStatusesShowTheServersMessage() {
        // This is the exact message the server's login gives, with status 0, when the password
        // does not match.
        login("sara@example.com", "wrong")
        waitUntil { latestToast() == "Wrong email or password" }
        text(R.id.loginFragmentEmailET, "omar@example.com")
        text(R.id.loginFragmentPasswordET, "secret2")
        click(R.id.loginFragmentLoginBTN)
        waitUntil { latestToast() == "Activate your account via your email" }
        assertNull(started())
    }

    @Test
    fun loginWithAnotherSessionLogsOutTheOthersFirst() {
        // The server's login answers status -2 and a pending token when the account already holds
        // a session, which this signIn() gives it. The app then asks in a dialog before going on.
        signIn()
        val token = prefs.token
        login("sara@example.com", "secret1")
        waitUntil { latestDialog()?.isShowing == true }
        // Confirming leads the server's logout-others to end every session of the account. Its
        // reply carries the email alone.
        latestDialog()!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { latestToast() == app.getString(R.string.login_again_now) }
        // The reply has no token: the stored one stays
        assertEquals(token, prefs.token)
        // With no session left for the account, the same form now gets past the server's login
        // check for an existing session.
        click(R.id.loginFragmentLoginBTN)
        waitUntil { started() != null }
        assertEquals(HomeActivity::class.java.name, started())
    }

    @Test
    fun registrationEndsOnTheLoginScreen() {
        // Chooses spinner position 2, which the assertion below finds stored on the server as
        // occupation_id 2.
        fillRegistration("Lina Ray", "lina@example.com", "pass12", "pass12", 2)
        waitUntil { shown(activity, R.id.login_nav_host) is LoginFragment }
        assertEquals(2, server.user("lina@example.com")!!["occupation_id"].asInt)
        assertEquals("lina@example.com", prefs.email)

        // Back from the login screen the form stays, with each occupation listed once
        activity.onBackPressed()
        // Waits for the reloaded list to hold at least 4 entries, then requires exactly 4. Loading
        // the entries onto the kept list a second time would give 8.
        waitUntil { (activity.findViewById<Spinner>(R.id.registrationFragmentOccupationSp)?.adapter?.count ?: 0) >= 4 }
        assertTrue(shown(activity, R.id.login_nav_host) is RegistrationFragment)
        assertEquals(4, activity.findViewById<Spinner>(R.id.registrationFragmentOccupationSp).adapter.count)
    }

    @Test
    fun registrationChecksEachFieldInTurn() {
        // Each later submit fixes the field that just failed. The errors thus come in the order
        // name, email, occupation, confirm password, and last the server's own reply.
        fillRegistration("", "lina@example.com", "pass12", "pass12", 2)
        assertEquals(app.getString(R.string.error_empty_field), error(R.id.registrationFragmentNameET))
        text(R.id.registrationFragmentNameET, "Lina Ray")
        text(R.id.registrationFragmentEmailET, "lina")
        click(R.id.registrationFragmentLoginBTN)
        assertEquals(app.getString(R.string.email_error), error(R.id.registrationFragmentEmailET))
        text(R.id.registrationFragmentEmailET, "lina@example.com")
        // Position 0 is refused with a toast rather than a field error.
        activity.findViewById<Spinner>(R.id.registrationFragmentOccupationSp).setSelection(0)
        click(R.id.registrationFragmentLoginBTN)
        assertEquals(app.getString(R.string.select_occupation), latestToast())
        activity.findViewById<Spinner>(R.id.registrationFragmentOccupationSp).setSelection(1)
        text(R.id.registrationFragmentConfirmPasswordET, "other1")
        click(R.id.registrationFragmentLoginBTN)
        assertEquals(app.getString(R.string.password_error), error(R.id.registrationFragmentConfirmPasswordET))
        text(R.id.registrationFragmentEmailET, "sara@example.com")
        text(R.id.registrationFragmentConfirmPasswordET, "pass12")
        click(R.id.registrationFragmentLoginBTN)
        waitUntil { latestToast() == "The email has already been taken" }
        assertTrue(shown(activity, R.id.login_nav_host) is RegistrationFragment)
    }

    @Test
    fun facebookSignInNeedsTheAppThenLogsInThroughTheServer() {
        click(R.id.welcomeLoginBtn)
        // Without the com.facebook.katana package installed, the app only shows a toast.
        click(R.id.loginFragmentLoginWithFBBTN)
        assertEquals(app.getString(R.string.facebook_not_installed), latestToast())

        // Registers that package with Robolectric's package manager so that the app's check finds
        // the Facebook app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        click(R.id.loginFragmentLoginWithFBBTN)
        // Robolectric's nextStartedActivity removes the start it returns from the activity's
        // record.
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).nextStartedActivity.component?.className)
        // Facebook's own screen and its profile request can't run here: the app's part goes on
        // from the profile that they hand back.
        activity.viewModel.fbLogin("fb@example.com", 0, "Fay Bell")
        waitUntil { started() != null }
        assertEquals(HomeActivity::class.java.name, started())
        assertEquals(1, server.user("fb@example.com")!!["is_fb"].asInt)
        assertTrue(prefs.token.isNotEmpty())
    }
}
