package app.tasks;

import com.google.android.gms.tasks.Task;

/**
 * Listener called when a {@link Task} completes.
 *
 * @param <TResult> The type of the object that is the result of an asynchronous operation.
 */
public interface OnCompleteListener<TResult> {
    /**
     * Receives the finished task itself, so the listener checks success or failure on it.
     */
    public abstract void onComplete(Task<TResult> task);
}
