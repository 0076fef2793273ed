package com.renratro.android.mediabackup.vault.service;

/**
 * Gives each kind of background service or job a fixed integer id for JobScheduler and
 * JobIntentService work. Every constant listed has a distinct value, so no two kinds of work share
 * a queue or a pending-job check.
 */
public enum JobSchedulerIds {
    MixpanelProfileUpdateService(10001),
    MixpanelProfileUpdateJobService(10002),
    MediaCloudDownloadService(10003),
    FreeUpSpaceService(10004),
    MixpanelNotificationService(10005),
    MixpanelCommandProcessorService(10006),
    DBAccessService(10007),
    ExploreTagUpdateService(10008),
    AlbumSyncService(10009),
    OptimizeService(100010),
    ExploreService(100011),
    FaceTaggingService(100012),
    RenratroIdRefreshTokenService(100013),
    GetUniversalIdForAccountService(100014),
    CloudTrashService(100015)
    ;

    public final int mJobId;

    JobSchedulerIds(int jobId) {
        mJobId = jobId;
    }

    public int getJobId() {
        return mJobId;
    }
}
