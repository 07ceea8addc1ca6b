/*
 * Tracker base whose constructor rejects a null service, then creates a Pipeline bound to this
 * tracker and the given clock and starts it.
 */
package analytics2;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

import java.util.ArrayList;

/**
 * Base class for {@link Tracker}.
 */
public class BaseTracker<T extends BaseTracker> {

  protected BaseTracker(MeasurementService gtm, Clock clock) {
    Preconditions.checkNotNull(gtm);

    new ArrayList<>();

    new Pipeline(this, clock).start();
  }
}
