package callbacks;

/** Receives a result (or an error) of an asynchronous request. */
public interface Consumer<T> extends androidx.core.util.Consumer<T> {
}
