package rx;

/** Receives the items that a {@link ScheduleObservable} produces. */
public interface ScheduleEmitter<T> {
    /**
     * Called once for each item the source produces.
     */
    void emit(T item);
}
