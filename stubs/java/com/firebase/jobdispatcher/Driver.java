// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Driver (the library is not
// served by any registry here): what actually runs scheduled jobs.
package com.firebase.jobdispatcher;

public interface Driver {

    /** Schedules the job; returns FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS or an error code. */
    int schedule(Job job);
}
