package callback;

/** Receives a result (or an error) of an asynchronous request. */
public interface ResultConsumer<T> extends androidx.core.util.Consumer<T> {
}
