package analytics2;

import java.util.ArrayList;

/**
 * Base class for {@link Tracker}.
 */
public class BaseTracker<T extends BaseTracker> {

  protected BaseTracker(MeasurementService gtm, time.Clock clock) {
    common.Checks.checkNotNull(gtm);

    new ArrayList<>();

    new Pipeline(this, clock).start();
  }
}
