/*
 * Turns incoming push messages that carry a notification payload into a system notification that
 * opens MapActivity, and stores each refreshed push token through PreferencesUtils.
 * onMessageReceived reads optional lat, lng and folder entries from the data map into a
 * NotificationData extra. It then builds the notification, makes sure the high-importance channel
 * exists on Android O and later, and posts it.
 */
package fr.jaldalia.appliloup.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.data.model.NotificationData
import fr.jaldalia.appliloup.ui.activity.MapActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Assigned only in onNewToken, so reading it before a token refresh throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context : Context

    companion object {
        /**
         * Intent extra key the NotificationData is put under.
         */
        const val NOTIFICATION_DATA = "Notification"
        const val CHANNEL_ID = "firebaseEvent"
        const val CHANNEL_NAME = "EPM Notification Receiver"
    }

    private var mNotificationManager: NotificationManager? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // Stays null when lat, lng or folder is missing or folder is not an integer, since the
            // !! or toInt throws and the catch drops the exception; the intent then carries no
            // extra.
            var data: NotificationData? = null
            // A missing body or title becomes the text "null" through toString.
            val body = it.body.toString()
            val title = it.title.toString()
            val messageData = remoteMessage.data
            try {
                val lat  = messageData["lat"]!!
                val lng  = messageData["lng"]!!
                val folder  = messageData["folder"]!!.toInt()
                data = NotificationData(lat, lng, folder)
            } catch (ex: Exception) {
                ex.message
            }

            val imageURL = remoteMessage.notification?.imageUrl

            Log.e("TAG", "$body ")

            val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            val intent = Intent(applicationContext, MapActivity::class.java)
            if (data != null) {
                intent.putExtra(
                    NOTIFICATION_DATA,
                    data
                )
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent
            // and overwrite its extras with the latest data.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            val style = NotificationCompat.BigTextStyle()
            style.setBigContentTitle(title)

            with(builder) { setContentIntent(pendingIntent)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // androidx.core 1.3.2 has no setSmallIcon(IconCompat), so the image is not the icon
                    setSmallIcon(R.drawable.ic_checked)
                }
                setContentTitle(title)
                setContentText(body)
                setStyle(style)
            }


            // The notification id 0 used below is the same for every message, so each new message
            // replaces the one still shown.
            mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                val notificationChannel =
                    NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
                    )

                // Create the channel with the channel ID
                mNotificationManager?.createNotificationChannel(notificationChannel)
                builder.setChannelId(CHANNEL_ID)
            }
            // Issue the notification.
            mNotificationManager?.notify(0, builder.build())
        }
    }

    override fun onNewToken(token: String) {
        Log.d("MessagingService", "Refreshed token")
        // Saves the new token as the identifier, so PreferencesUtils.getIdentifier returns the
        // latest token.
        context=applicationContext
        PreferencesUtils.setIdentifier(token,context)
    }

}
