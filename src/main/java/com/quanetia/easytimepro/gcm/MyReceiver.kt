/*
 * Receives the tap and dismissal broadcasts from notifications and decides which screen, if any,
 * to open. A TYPE extra other than -1 is first used as a notification id to cancel. On a tap,
 * ActivityCollector's registry picks the screen, and the dismissal branch does nothing.
 */
package com.quanetia.easytimepro.gcm

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quanetia.easytimepro.activity.DashboardActivity
import com.quanetia.easytimepro.activity.NotificationsActivity
import com.quanetia.easytimepro.control.ActivityCollector

class MyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val type = intent.getIntExtra(TYPE, -1)
        if (type != -1) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(type)
        }

        if (action == "notification_clicked") {
            var intentNotification:Intent?=null
            // With no DashboardActivity open, the dashboard is launched. With the dashboard open
            // but no NotificationsActivity, that screen is launched instead. If both are open,
            // nothing starts.
            if(!ActivityCollector.isContainsActivity(DashboardActivity::class.java)) {
                intentNotification = Intent(context, DashboardActivity::class.java)
                // Started from a receiver context, so a new task is required
                intentNotification.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }else if (ActivityCollector.isContainsActivity(DashboardActivity::class.java) &&
                !ActivityCollector.isContainsActivity(NotificationsActivity::class.java)) {
                intentNotification = Intent(context, NotificationsActivity::class.java)
                intentNotification.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            if(intentNotification!=null) {
                context.startActivity(intentNotification)
            }

        } else if (action == "notification_cancelled") {
            // TODO: handle notification cancelled event here
        }
    }

    companion object {
        const val TYPE = "type"
    }
}
