/*
 * Pipeline whose constructor rejects a null tracker or clock; start, which BaseTracker calls right
 * after construction, does nothing.
 */
package analytics2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pipeline created for each {@link BaseTracker}.
 */
public final class Pipeline {

  Pipeline(BaseTracker tracker, Clock clock) {
    Preconditions.checkNotNull(tracker);
    Preconditions.checkNotNull(clock);
    new HashMap<>();
    new ArrayList<>();
  }

  final void start() {
  }
}
