package app.tasks.internal;

/**
 * Produces a {@link Task} and gives you the ability to set the state of that task manually.
 */
public class TaskCompletionSource<TResult> {
  /**
   * Created once with the source, so getTask() always returns this same instance and every setter
   * acts on it.
   */
  private final TaskImpl<TResult> task = new TaskImpl<TResult>();

  /**
   * Returns the Task.
   */
  public Task<TResult> getTask() {
    return task;
  }

  /**
   * Set a failure.
   *
   * @param exception The exception to be set to the task.
   */
  public void setException(Exception exception) {
    task.setException(exception);
  }

  /**
   * Sets a success with the specified result.
   *
   * @param result The result to be set to the task.
   */
  public void setResult(TResult result) {
    task.setResult(result);
  }

  /**
   * Tries to set a failure.
   */
  public boolean trySetException(Exception exception) {
    return task.trySetException(exception);
  }
}
