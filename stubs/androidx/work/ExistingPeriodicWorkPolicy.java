// Stand-in for androidx.work, which Maven Central does not serve.
package androidx.work;

/**
 * The library's enum also has REPLACE and CANCEL_AND_REENQUEUE; this stub has only these two.
 */
public enum ExistingPeriodicWorkPolicy {
    KEEP,
    UPDATE
}
