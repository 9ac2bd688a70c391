/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * HomeActivity when tapped. onMessageReceived hands the message to pushNotification, which reads
 * the "title" and "message" entries of the data payload, wraps HomeActivity in a back-stack
 * PendingIntent and, on Android O and later, registers a high-importance channel before posting.
 * Exceptions are caught at both levels so a bad message does not crash the service, but only the
 * inner handler logs them.
 */
package com.zenlevio.medlearnapp.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenlevio.medlearnapp.R
import com.zenlevio.medlearnapp.activities.HomeActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {
    val TAG = MyFirebaseMessagingService::class.java.simpleName

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Anything that escapes pushNotification is dropped here without logging.
        try {
            pushNotification(remoteMessage)
        } catch (e: Exception) {
        }

    }


    private fun pushNotification(remoteMessage: RemoteMessage) {
        try {

            // The current time in milliseconds, truncated to Int, is both the PendingIntent
            // request code and the notification id, so messages arriving in different milliseconds
            // get separate notifications instead of replacing each other.
            val notificationId = System.currentTimeMillis().toInt()
            /**
             * Creates an explicit intent for an Activity in your app
             */
            val resultIntent = Intent(this, HomeActivity::class.java)

            val stackBuilder = TaskStackBuilder.create(this)
            stackBuilder.addNextIntent(resultIntent)
            val resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val mBuilder = NotificationCompat.Builder(this)
            mBuilder.setSmallIcon(R.drawable.ic_notifications)


            // A missing key makes the map lookup return null, which leaves that line of the
            // notification empty.
            mBuilder.setContentTitle(remoteMessage.data["title"])
                    .setContentText(remoteMessage.data["message"])
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setContentIntent(resultPendingIntent)


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH

                // The channel id is the same string resource passed to setChannelId below, so the
                // notification is posted into this channel.
                val notificationChannel = NotificationChannel(getString(R.string.default_notification_channel_id), "NOTIFICATION_CHANNEL_NAME", importance)
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.RED
                notificationChannel.enableVibration(true)
                notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

                assert(notificationManager != null)
                mBuilder.setChannelId(getString(R.string.default_notification_channel_id))

                // The channel must exist before notify is called on Android O and later, which is
                // why this happens inside the version check and before posting.
                notificationManager.createNotificationChannel(notificationChannel)

            }


            // notificationId allows you to update the notification later on.

            notificationManager.notify(notificationId, mBuilder.build())


        } catch (e: Exception) {
            Log.e(TAG, "The push notification could not be shown", e)
        }

    }


}
