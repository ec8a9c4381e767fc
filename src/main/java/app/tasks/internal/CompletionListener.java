package app.tasks.internal;

/**
 * Listener interface for listeners that can be applied to the task completion.
 */
interface CompletionListener<TResult> {
  /**
   * Notifies the completion of the target task to this listener.
   */
  void onComplete(Task<TResult> task);
}
