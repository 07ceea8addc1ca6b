package analytics2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pipeline created for each {@link BaseTracker}.
 */
public final class Pipeline {

  Pipeline(BaseTracker tracker, time.Clock clock) {
    common.Checks.checkNotNull(tracker);
    common.Checks.checkNotNull(clock);
    new HashMap<>();
    new ArrayList<>();
  }

  final void start() {
  }
}
