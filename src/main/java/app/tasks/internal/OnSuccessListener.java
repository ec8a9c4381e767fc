package app.tasks.internal;

/**
 * Listener called when a {@link Task} completes successfully.
 */
public interface OnSuccessListener<TResult> {
  /**
   * Called with the result of the successful Task.
   */
  void onSuccess(TResult result);
}
