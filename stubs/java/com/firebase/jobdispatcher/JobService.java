// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobService (the library is not
// served by any registry here): a Service that runs the jobs it is started for. onStartJob runs on
// the main thread; return true when work goes on in the background and call jobFinished() when it
// ends, false when the job is already done.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    /** Jobs started and not yet finished, by tag, with the start id to stop the service by. */
    private final Map<String, Integer> runningJobs = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** Tells the service a job that returned true from onStartJob is done. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Integer startId;
        synchronized (runningJobs) {
            startId = runningJobs.remove(job.getTag());
        }
        if (startId != null) {
            stopSelf(startId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(EXTRA_TAG);
        final String service = getClass().getName();
        JobParameters params = new JobParameters() {
            @Override
            public String getService() {
                return service;
            }

            @Override
            public String getTag() {
                return tag;
            }
        };
        synchronized (runningJobs) {
            runningJobs.put(tag, startId);
        }
        if (!onStartJob(params)) {
            jobFinished(params, false);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Jobs still running when the service goes away are told to stop.
        synchronized (runningJobs) {
            for (final String tag : runningJobs.keySet()) {
                onStopJob(new JobParameters() {
                    @Override
                    public String getService() {
                        return JobService.this.getClass().getName();
                    }

                    @Override
                    public String getTag() {
                        return tag;
                    }
                });
            }
            runningJobs.clear();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
