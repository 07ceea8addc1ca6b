/*
 * Runs measurement jobs one at a time on a single worker thread, in the order they are queued, and
 * holds the handler that failed jobs are meant to reach. The inner executor is bound to its
 * enclosing service through the `owner` field. Tasks given to submit() are wrapped in a
 * MeasurementTask that gets a reference to the executor.
 */
package analytics2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the measurement jobs on one background thread; a failed job goes to uncaughtHandler.
 */
public final class MeasurementService {
    volatile Thread.UncaughtExceptionHandler uncaughtHandler;

    final class MeasurementExecutor extends ThreadPoolExecutor {
        final MeasurementService owner = MeasurementService.this;

        MeasurementExecutor() {
            // With one core thread, at most one thread, and an unbounded queue, later jobs wait in
            // the queue and never start a second thread.
            super(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<>());
        }

        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            // Only the submit paths call this method, so jobs passed straight to execute() are not
            // wrapped.
            return new MeasurementTask(this, runnable, value);
        }
    }
}
