// Stand-in for androidx.work, which Maven Central does not serve. A Retry waits for the next period.
package androidx.work;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WorkManager {
    private static WorkManager instance;

    private final Context appContext;
    /**
     * Kept only in memory, whereas the library stores work in its database across restarts.
     */
    private final Map<String, PeriodicWorkRequest> uniqueWork = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private WorkManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new WorkManager(app);
        }
        return instance;
    }

    /** A new name runs at once, then every period; UPDATE gives an existing one the new period from its next run. */
    public synchronized void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        if (!uniqueWork.containsKey(name)) {
            executor.execute(() -> run(name));
        } else if (policy == ExistingPeriodicWorkPolicy.KEEP) {
            return;
        }
        uniqueWork.put(name, request);
    }

    /**
     * Not in the library, which reports unique work through getWorkInfosForUniqueWork.
     */
    public synchronized PeriodicWorkRequest getUniqueWork(String name) {
        return uniqueWork.get(name);
    }

    private void run(String name) {
        try {
            ((Worker) getUniqueWork(name).workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(appContext, new WorkerParameters())).doWork();
        } catch (Exception e) {
            // waits for the next period
        }
        executor.schedule(() -> run(name), getUniqueWork(name).intervalMillis, TimeUnit.MILLISECONDS);
    }
}
