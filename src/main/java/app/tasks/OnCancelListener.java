package app.tasks;

/**
 * Listener called when a task is canceled.
 */
public interface OnCancelListener {
    /**
     * Takes no arguments, since a canceled task has no result or error to hand over.
     */
    public abstract void onCancel();
}
