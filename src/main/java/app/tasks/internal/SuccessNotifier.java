package app.tasks.internal;

import java.util.concurrent.Executor;

/**
 * Notifies when the task succeeds.
 */
class SuccessNotifier<TResult> implements CompletionListener<TResult> {
  private final Object lock = new Object();
  private final Executor executor;
  private OnSuccessListener<? super TResult> listener;

  public SuccessNotifier(Executor executor,
                         OnSuccessListener<? super TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public void onComplete(final Task<TResult> task) {
    // Notifies only when the task succeeds.
    if (!task.isSuccessful()) {
      return;
    }

    // Returns without doing anything if there is no listener.
    synchronized (lock) {
      // Checking first avoids posting a runnable to the executor when there is no listener.
      if (listener == null) {
        return;
      }
    }

    // getResult() is read on the executor's thread when the runnable runs.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // The listener runs under the lock, so two callbacks from this notifier never run at once.
        synchronized (lock) {
          if (listener != null) {
            listener.onSuccess(task.getResult());
          }
        }
      }
    });
  }
}
