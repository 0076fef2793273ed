/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

/**
 * What enqueueUniqueWork does when work of the same name exists.
 */
public enum ExistingWorkPolicy {
    /** Cancel the existing work and enqueue the new one. */
    REPLACE
}
