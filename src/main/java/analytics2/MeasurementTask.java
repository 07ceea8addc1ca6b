/*
 * FutureTask for the measurement executor whose failures go to the owner's uncaught exception
 * handler when one is set. Without a handler they are logged under the GAv4 tag, and only if error
 * logging is enabled.
 */
package analytics2;

import android.util.Log;

import java.util.concurrent.FutureTask;

/**
 * Task that reports failures to the owner's uncaught exception handler, or logs them.
 */
final class MeasurementTask extends FutureTask {

  private final MeasurementService.MeasurementExecutor executor;

  MeasurementTask(MeasurementService.MeasurementExecutor executor, Runnable runnable, Object result) {
    super(runnable, result);
    this.executor = executor;
  }

  @Override
  protected final void setException(Throwable throwable) {
    Thread.UncaughtExceptionHandler handler = executor.owner.uncaughtHandler;
    if (handler != null) {
      handler.uncaughtException(Thread.currentThread(), throwable);
    } else if (Log.isLoggable("GAv4", Log.ERROR)) {
      String valueOf = String.valueOf(throwable);
      Log.e("GAv4", new StringBuilder(valueOf.length()+ 37).append("MeasurementExecutor: job failed with ").append(valueOf).toString());
    }
    // The exception is still stored on the future in every case, so get() throws
    // ExecutionException even after the handler has run.
    super.setException(throwable);
  }
}
