// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.GooglePlayDriver (the library is
// not served by any registry here). Without Google Play's scheduler it runs a job at once: it
// starts the job's JobService with an ACTION_EXECUTE intent carrying the job's tag.
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE);
        intent.setClassName(context, job.getService());
        intent.putExtra(JobService.EXTRA_TAG, job.getTag());
        try {
            ComponentName started = context.startService(intent);
            return started != null ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                    : FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
        } catch (IllegalStateException | SecurityException e) {
            Log.w("GooglePlayDriver", "cannot start " + job.getService(), e);
            return FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }
}
