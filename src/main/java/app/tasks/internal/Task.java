package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation.
 */
public abstract class Task<TResult> {
  /**
   * Returns the exception the Task completed with.
   */
  public abstract Exception getException();

  /**
   * Returns the Task's result.
   */
  public abstract TResult getResult();

  /**
   * Returns whether the Task completed successfully.
   */
  public abstract boolean isSuccessful();


  /**
   * Adds a listener that will be called if the Task fails.
   *
   * @param executor The executor to use to call the listener.
   * @param listener The listener to call.
   */
  public abstract Task<TResult> addOnFailureListener(Executor executor,
                                                     OnFailureListener listener);

  /**
   * Adds a listener that will be called if the Task completes successfully.
   *
   * @param executor The executor to use to call the listener.
   * @param listener The listener to call.
   */
  public abstract Task<TResult> addOnSuccessListener(Executor executor,
                                                     OnSuccessListener<? super TResult> listener);
}
