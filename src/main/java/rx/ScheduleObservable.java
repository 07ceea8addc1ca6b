package rx;

/** A source of items that starts producing when someone subscribes to it. */
public final class ScheduleObservable<T> {

    /** The work that produces the items for one subscriber. */
    public interface Source<T> {
        void subscribe(ScheduleEmitter<T> emitter) throws Exception;
    }

    private final Source<T> source;

    private ScheduleObservable(Source<T> source) {
        this.source = source;
    }

    /**
     * Nothing runs until subscribe is called, and each subscribe runs the source again.
     */
    public static <T> ScheduleObservable<T> create(Source<T> source) {
        return new ScheduleObservable<>(source);
    }

    /** Runs the source for this emitter; returns false when the source failed to start. */
    public boolean subscribe(ScheduleEmitter<T> emitter) {
        // Any exception from the source turns into false; items emitted before the exception have
        // already reached the emitter.
        try {
            source.subscribe(emitter);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
