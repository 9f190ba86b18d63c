// Stand-in for DataTransport internal JobInfoSchedulerService: only the members that TaskDispatcher calls.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public abstract class JobInfoSchedulerService extends android.app.job.JobService {
}
