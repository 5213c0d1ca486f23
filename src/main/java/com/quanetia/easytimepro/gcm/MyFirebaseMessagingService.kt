/*
 * Turns incoming Firebase Cloud Messaging messages into scheduled work and system notifications. A
 * non-empty data payload schedules a MyJobService job through FirebaseJobDispatcher, and a
 * notification payload posts a notification. Above API 23, notification() uses a channel and a
 * time-based id and opens NotificationsActivity on tap. On older versions, sendNotification2 posts
 * under the fixed id -1 and sends tap and dismissal as broadcasts to MyReceiver.
 */
package com.quanetia.easytimepro.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quanetia.easytimepro.R
import com.quanetia.easytimepro.activity.NotificationsActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Both broadcasts use request code 0 but different actions, so they resolve to separate
     * PendingIntents, each firing once. The TYPE extra of -1 tells MyReceiver to cancel nothing by
     * id, and the fixed notification id -1 means each new message replaces the previous one.
     */
    private fun sendNotification2(messageBody: String?, title : String?) {
        val intentClicked = Intent(this, MyReceiver::class.java)
        intentClicked.action = "notification_clicked"
        intentClicked.putExtra(MyReceiver.TYPE, -1)
        val pendingIntentClicked = PendingIntent.getBroadcast(this, 0, intentClicked, PendingIntent.FLAG_ONE_SHOT)

        val intentCancelled = Intent(this, MyReceiver::class.java)
        intentCancelled.action = "notification_cancelled"
        intentCancelled.putExtra(MyReceiver.TYPE, -1)
        val pendingIntentCancelled = PendingIntent.getBroadcast(this, 0, intentCancelled, PendingIntent.FLAG_ONE_SHOT)
        //Set sound of notification
        val notifySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Uses the default notification sound and auto-cancels on tap, with a fallback heading
        // when the payload title is null or empty.
        val notifyBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(if (TextUtils.isEmpty(title)) "easy TimePro News" else title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(notifySound)
                .setContentIntent(pendingIntentClicked)
                .setWhen(System.currentTimeMillis())
                .setDeleteIntent(pendingIntentCancelled)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(-1, notifyBuilder.build())
    }

    /**
     * Called when message is received.

     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            scheduleJob()
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body + " title: "+remoteMessage.notification!!.title)
            // Only versions above M, that is API 24 and later, take the channel-based path.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
                notification(remoteMessage.notification!!.title, remoteMessage.notification!!.body,applicationContext)
            }else {
                sendNotification2(remoteMessage.notification!!.body, remoteMessage.notification!!.title)
            }
        }
    }


    /**
     * mustSchedule throws, rather than returning a result code, when the job can't be scheduled,
     * and the tag names this job to the dispatcher.
     */
    private fun scheduleJob() {
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))
        val myJob = dispatcher.newJobBuilder()
                .setService(MyJobService::class.java)
                .setTag("my-job-tag")
                .build()
        dispatcher.mustSchedule(myJob)
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }


    /**
     * Formats the day of month, hour, minute and second as digits and parses them, and the largest
     * value, 31235959, fits in an Int. For example, day 5 at 14:30:07 gives "05143007" and id
     * 5143007. Two messages in the same second therefore share an id, and the second replaces the
     * first.
     */
    fun createID(): Int {
        val now = Date()
        val fmt = SimpleDateFormat("ddHHmmss", Locale.FRENCH)
        return Integer.parseInt(fmt.format(now))
    }
    fun notification(title: String?, msg: String?,context:Context) {
        val intentClicked = Intent(this, MyReceiver::class.java)
        intentClicked.action = "notification_clicked"
        intentClicked.putExtra(MyReceiver.TYPE, -1)
        val pendingIntentClicked = PendingIntent.getBroadcast(this, 0, intentClicked, PendingIntent.FLAG_ONE_SHOT)

        val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val id = createID()
        // Channels exist only from O on, and re-creating an existing channel id updates that
        // channel rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel("channel-id", "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(mChannel)
        }
        val mBuilder = NotificationCompat.Builder(context, "channel-id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setVibrate(longArrayOf(100, 250))
                .setLights(Color.YELLOW, 500, 5000)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // The tap opens NotificationsActivity. With request code 0 and FLAG_UPDATE_CURRENT, every
        // notification shares one PendingIntent, which is refreshed on each call.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(Intent(context, NotificationsActivity::class.java))
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent
                .FLAG_UPDATE_CURRENT)
        mBuilder.setContentIntent(resultPendingIntent)
        notificationManager.notify(id, mBuilder.build())
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
