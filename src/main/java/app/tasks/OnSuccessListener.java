package app.tasks;

/**
 * Listener called when a {@link com.google.android.gms.tasks.Task} completes successfully.
 *
 * @param <TResult> The type of the object that is the result of an asynchronous operation.
 */
public interface OnSuccessListener<TResult> {
    /**
     * Receives only the result value, not the task that produced it.
     */
    public abstract void onSuccess(TResult result);
}
