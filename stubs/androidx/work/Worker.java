// Stand-in for androidx.work, which Maven Central does not serve.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Lacks startWork, through which the library calls doWork on its own executor.
     */
    public abstract Result doWork();
}
