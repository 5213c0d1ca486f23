// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobParameters (the library is
// not served by any registry here): what a running job knows about itself.
package com.firebase.jobdispatcher;

public interface JobParameters {

    /** Name of the JobService class that runs the job. */
    String getService();

    String getTag();
}
