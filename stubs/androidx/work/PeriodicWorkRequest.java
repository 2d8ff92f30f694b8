// Stand-in for androidx.work, which Maven Central does not serve.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    final Class<? extends ListenableWorker> workerClass;
    public final long intervalMillis;

    PeriodicWorkRequest(Class<? extends ListenableWorker> workerClass, long intervalMillis) {
        this.workerClass = workerClass;
        this.intervalMillis = intervalMillis;
    }

    public static final class Builder {
        private final PeriodicWorkRequest request;

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
            // Takes any interval as given, whereas the library raises one under 15 minutes to 15.
            request = new PeriodicWorkRequest(workerClass, unit.toMillis(repeatInterval));
        }

        public PeriodicWorkRequest build() {
            return request;
        }
    }
}
