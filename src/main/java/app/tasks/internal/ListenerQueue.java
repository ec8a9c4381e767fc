package app.tasks.internal;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A queue that manages the dispatch of result to the listeners added to a task.
 */
class ListenerQueue<TResult> {
  private final Object lock = new Object();

  private Queue<CompletionListener<TResult>> queue;

  private boolean running;

  /**
   * Hands the task to every queued listener, removing each from the queue. Returns at once if
   * there is no queue or a dispatch is already running.
   */
  public void dispatchResult(Task<TResult> task) {
    synchronized (lock) {
      // The running flag makes a nested or concurrent dispatch return at once. The loop that is
      // already running also delivers to listeners added meanwhile.
      if (queue == null || running) {
        return;
      }
      running = true;
    }

    while (true) {
      CompletionListener<TResult> next;
      synchronized (lock) {
        next = queue.poll();
        if (next == null) {
          running = false;
          return;
        }
      }

      // Called outside the lock, so a listener can add further listeners without blocking.
      next.onComplete(task);
    }
  }

  public void addListener(CompletionListener<TResult> listener) {
    synchronized (lock) {
      if (queue == null) {
        queue = new ArrayDeque<>();
      }
      queue.add(listener);
    }
  }
}
