// Stand-in for androidx.work, which Maven Central does not serve.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    protected final Context mAppContext;

    public ListenableWorker(Context appContext, WorkerParameters params) {
        mAppContext = appContext;
    }

    /**
     * Lacks the library's Failure and its success(), retry() and failure() factories.
     */
    public abstract static class Result {
        public static final class Success extends Result {
        }

        public static final class Retry extends Result {
        }
    }
}
