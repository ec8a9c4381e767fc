package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Notifies when the task fails.
 */
class FailureNotifier<TResult> implements CompletionListener<TResult> {
  private final Object lock = new Object();
  private final Executor executor;
  private OnFailureListener listener;

  public FailureNotifier(Executor executor, OnFailureListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void onComplete(final Task<TResult> task) {
    // Notifies only when the task fails.
    if (task.isSuccessful()) {
      return;
    }

    // Returns without doing anything if there is no listener.
    synchronized (lock) {
      // Checking first avoids posting a runnable to the executor when there is no listener.
      if (listener == null) {
        return;
      }
    }

    executor.execute(new Runnable() {
      @Override
      public void run() {
        // The listener is called while holding the lock, so callbacks from one notifier never
        // overlap.
        synchronized (lock) {
          if (listener != null) {
            listener.onFailure(task.getException());
          }
        }
      }
    });
  }
}
