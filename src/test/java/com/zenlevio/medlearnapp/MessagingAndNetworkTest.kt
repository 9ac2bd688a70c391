/*
 * Checks two app-wide behaviours under Robolectric. A push message handed to the Firebase
 * messaging service becomes one notification that opens HomeActivity. With no active network, each
 * of three screens shows a connection dialog that can't be cancelled, and its retry clears once
 * the network is back.
 */
package com.zenlevio.medlearnapp

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.zenlevio.medlearnapp.activities.HomeActivity
import com.zenlevio.medlearnapp.activities.LecturesActivity
import com.zenlevio.medlearnapp.activities.LoginRegistrationActivity
import com.zenlevio.medlearnapp.firebase.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MessagingAndNetworkTest : AppTest() {

    @Test
    fun pushMessageBecomesANotificationThatOpensHome() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The title and message keys go into the bundle as data. The service turns them into the
        // notification's title and text.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "New lecture")
            putString("message", "The Heart Cycle is online")
        }))
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("New lecture", shadowOf(notification).contentTitle)
        assertEquals("The Heart Cycle is online", shadowOf(notification).contentText)
        assertEquals(HomeActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun noActiveNetworkBlocksEachScreenUntilReconnected() {
        signIn()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // The saved network is put back later, before the retry.
        connectivity.setActiveNetworkInfo(null)
        for (screen in listOf<Class<out Activity>>(LoginRegistrationActivity::class.java, HomeActivity::class.java, LecturesActivity::class.java)) {
            Robolectric.buildActivity(screen, Intent(app, screen)).setup()
            idle()
            // Each screen must show its own dialog during setup. Dismissing it here makes the next
            // screen's dialog the latest one.
            val dialog = latestDialog()!!
            assertEquals(app.getString(R.string.connection_failure), dialogMessage())
            assertFalse(shadowOf(dialog).isCancelable)
            dialog.dismiss()
        }
        connectivity.setActiveNetworkInfo(network)
        // The last dialog was dismissed in the loop, so it is shown again before its retry button
        // is pressed.
        latestDialog()!!.apply { show() }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Passes when no dialog is showing, whether none was shown again or the last one was
        // closed.
        assertTrue(latestDialog()?.isShowing != true)
    }
}
