package com.quanetia.easytimepro.gcm

import android.util.Log
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.quanetia.easytimepro.share.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * Runs the job MyFirebaseMessagingService schedules for a message with a data payload. The payload
 * itself is not handed on: a data push means the server holds something new for this user, so the
 * job asks an open notification list to reload from the server, the same event
 * NotifyDetailActivity sends after an approval.
 */
class MyJobService : JobService() {

    /**
     * Runs on the main thread. Returns false because the work is done here and nothing goes on in
     * the background.
     */
    override fun onStartJob(job: JobParameters): Boolean {
        Log.d(TAG, "Performing long running task in scheduled job " + job.tag)
        // A plain post, not sticky: only a list already showing reloads; one opened later loads
        // fresh data anyway.
        EventBus.getDefault().post(MessageEvent("RefreshNotification", "Refresh"))
        return false
    }

    /**
     * Nothing runs in the background, so there is nothing to retry.
     */
    override fun onStopJob(job: JobParameters): Boolean {
        return false
    }

    companion object {
        private const val TAG = "MyJobService"
    }
}
