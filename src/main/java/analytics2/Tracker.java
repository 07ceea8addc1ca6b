/*
 * Tracker that keeps the core object and passes core.g() and core.d() up as the service and clock
 * BaseTracker requires.
 */
package analytics2;

/**
 * Tracker built on the shared core object.
 */
public class Tracker extends BaseTracker<Tracker>
{
    private final com.google.android.gms.internal.gtm.f_2 core;

    public Tracker(com.google.android.gms.internal.gtm.f_2 core)
    {
        super(core.g(), core.d());
        this.core = core;
    }

    /**
     * Package-private so that subclasses such as Dispatcher can reach the core.
     */
    final com.google.android.gms.internal.gtm.f_2 getCore()
    {
        return this.core;
    }
}
