package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * The Task that a {@link TaskCompletionSource} completes. It completes once, with a result or an
 * exception, and then tells its queued listeners; listeners added later are told at once.
 */
class TaskImpl<TResult> extends Task<TResult> {
  private final Object lock = new Object();
  private final ListenerQueue<TResult> listenerQueue = new ListenerQueue<>();
  private boolean complete;
  private TResult result;
  private Exception exception;

  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public TResult getResult() {
    synchronized (lock) {
      return result;
    }
  }

  @Override
  public boolean isSuccessful() {
    synchronized (lock) {
      return complete && exception == null;
    }
  }

  @Override
  public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
    listenerQueue.addListener(new FailureNotifier<TResult>(executor, listener));
    dispatchIfComplete();
    return this;
  }

  @Override
  public Task<TResult> addOnSuccessListener(Executor executor,
                                            OnSuccessListener<? super TResult> listener) {
    listenerQueue.addListener(new SuccessNotifier<TResult>(executor, listener));
    dispatchIfComplete();
    return this;
  }

  /**
   * Completes the task with a result; throws IllegalStateException if it is already complete.
   */
  public void setResult(TResult result) {
    if (!tryComplete(result, null)) {
      throw new IllegalStateException("Task is already complete");
    }
  }

  /**
   * Completes the task with an exception; throws IllegalStateException if it is already complete.
   */
  public void setException(Exception exception) {
    if (!tryComplete(null, exception)) {
      throw new IllegalStateException("Task is already complete");
    }
  }

  /**
   * Completes the task with an exception; returns false if it is already complete.
   */
  public boolean trySetException(Exception exception) {
    return tryComplete(null, exception);
  }

  /**
   * Completes the task once and tells the queued listeners; returns false if it was complete.
   */
  private boolean tryComplete(TResult result, Exception exception) {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      this.result = result;
      this.exception = exception;
    }
    listenerQueue.dispatchResult(this);
    return true;
  }

  private void dispatchIfComplete() {
    synchronized (lock) {
      if (!complete) {
        return;
      }
    }
    listenerQueue.dispatchResult(this);
  }
}
