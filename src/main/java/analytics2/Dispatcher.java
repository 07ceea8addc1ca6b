/*
 * Tracker subclass that runs a shared static list of queued tasks at most once. On dispatch it
 * reads the core's config and forwards the config's state to onStateChanged when the config
 * reports one.
 */
package analytics2;

import com.google.android.gms.internal.gtm.p0_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Tracker that runs pending tasks once and reports the configured state.
 */
public final class Dispatcher extends Tracker {

  private static List<Runnable> pendingTasks = new ArrayList<>();

  public Dispatcher(com.google.android.gms.internal.gtm.f_2 context) {
    super(context);
    new HashSet<>();
  }

  public static void runPending() {
    synchronized (Dispatcher.class) {
      if (pendingTasks == null) {
        return;
      }
      for (Runnable runnable : pendingTasks) {
        runnable.run();
      }
      // Setting the list to null marks the tasks as done, so later calls return early. The class
      // lock keeps two callers from running them twice.
      pendingTasks = null;
    }
  }

  public final void onStateChanged(boolean enabled) {
  }

  public final void dispatch() {
    p0_2 config = getCore().j();
    config.R0();
    if (config.S0()) {
      onStateChanged(config.T0());
    }
    config.R0();
  }
}
