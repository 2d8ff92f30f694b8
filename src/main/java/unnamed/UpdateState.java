/*
 * Holds the update state as one process-wide static that any code reads and overwrites directly.
 */
package unnamed;

/** The in-app update: "idle", "downloading" or "ready" (its APK is in cache/updates). */
public final class UpdateState {
    public static String state = "idle";
}
