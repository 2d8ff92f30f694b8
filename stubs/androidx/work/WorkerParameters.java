// Stand-in for androidx.work, which Maven Central does not serve.
package androidx.work;

/**
 * Empty here, unlike the library's, which carries the work's id, input data and tags.
 */
public final class WorkerParameters {
}
