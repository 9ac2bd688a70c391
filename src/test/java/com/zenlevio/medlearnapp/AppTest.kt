package com.zenlevio.medlearnapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.squareup.picasso.Downloader
import com.squareup.picasso.Picasso
import com.zenlevio.medlearnapp.retrofit.RetrofitBuilder
import com.zenlevio.medlearnapp.stubs.StandInServer
import com.zenlevio.medlearnapp.utils.SharedPreferenceUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.time.Duration

/**
 * Each test gets a fresh stand-in server on a free port of 127.0.0.1, and the app's base-URL
 * setting pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StandInServer
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs get() = SharedPreferenceUtils(app)

    @Before
    fun startServer() {
        // The view-model factory keeps the first test's Application: each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        serve(0)
    }

    /** Starts the stand-in server on this port (0: a free one) and points the app at it. */
    fun serve(port: Int) {
        server = StandInServer(File(System.getProperty("medlearn.stubs"), "server/seed.json"), port).start()
        System.setProperty("medlearn.api.url", server.url)
    }

    /** Has Picasso fetch each image address through this function; null fails the download. */
    fun picasso(image: (Uri) -> Bitmap?) = Picasso.setSingletonInstance(Picasso.Builder(app).downloader(object : Downloader {
        override fun load(uri: Uri, networkPolicy: Int) = Downloader.Response(image(uri) ?: throw IOException("no image at $uri"), false)
        override fun shutdown() = Unit
    }).build())

    fun port() = java.net.URI(server.url).port

    @After
    fun stopServer() = server.stop()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds, while replies come back from the server. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Signs the user in on the server and stores the session as a login does. */
    fun signIn(email: String = "sara@example.com", password: String = "secret1") {
        val token = RetrofitBuilder().login().userLogin("", email, password).execute().body()!!.data.token
        prefs.token = token
        prefs.setLoggedIn(true)
    }

    /** The fragment that the nav host with this id shows. */
    fun shown(activity: FragmentActivity, navHost: Int): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentById(navHost) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).peekNextStartedActivity()

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    fun dialogMessage() = latestDialog()?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    fun latestDialog(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()
}
