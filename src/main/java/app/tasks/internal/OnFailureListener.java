package app.tasks.internal;

/**
 * Listener called when a {@link Task} fails with an exception.
 */
public interface OnFailureListener {
  /**
   * Called with the exception the Task failed with.
   */
  void onFailure(Exception e);
}
