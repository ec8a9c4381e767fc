/*
 * Drives a Task through its TaskCompletionSource and records tagged strings from listeners. It
 * checks that a result or an exception reaches listeners added both before and after completion,
 * that the calls only go through the given executor, and that the first completion stands.
 */
package app.tasks.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TaskCompletionSourceTest {
  private final TaskCompletionSource<String> source = new TaskCompletionSource<>();
  private final Task<String> task = source.getTask();
  private final List<Object> heard = new ArrayList<>();
  /** Holds each listener call until runQueued(), so a test sees that they run on it. */
  private final List<Runnable> queued = new ArrayList<>();
  private final Executor executor = queued::add;

  private void runQueued() {
    // The queue is copied and cleared before running, so a call queued while these run waits for
    // the next runQueued.
    List<Runnable> now = new ArrayList<>(queued);
    queued.clear();
    for (Runnable runnable : now) {
      runnable.run();
    }
  }

  private void listen(String tag) {
    task.addOnSuccessListener(executor, result -> heard.add(tag + " success " + result))
        .addOnFailureListener(executor, e -> heard.add(tag + " failure " + e.getMessage()));
  }

  @Test
  public void resultReachesSuccessListenersOnTheirExecutorsAndLateOnesToo() {
    listen("early");
    source.setResult("done");
    // Completing does not call listeners inline; their calls wait in the executor's queue.
    assertTrue(heard.isEmpty());
    runQueued();
    // A listener added after completion is dispatched at once, but still through its executor, so
    // it waits for the second runQueued.
    listen("late");
    runQueued();

    assertEquals(Arrays.asList("early success done", "late success done"), heard);
    assertTrue(task.isSuccessful());
  }

  @Test
  public void exceptionReachesFailureListenersOnlyAndLateOnesToo() {
    Exception failure = new Exception("broken");
    listen("early");
    assertTrue(source.trySetException(failure));
    runQueued();
    listen("late");
    runQueued();

    // The failure lines show up, but no success lines, so an exception skips the success
    // listeners.
    assertEquals(Arrays.asList("early failure broken", "late failure broken"), heard);
    assertFalse(task.isSuccessful());
    assertSame(failure, task.getException());
  }

  @Test
  public void aSecondCompletionIsRefusedAndTheFirstStands() {
    source.setResult("first");

    // trySetException refuses by returning false, while setResult and setException throw. None of
    // them replaces the stored result.
    assertFalse(source.trySetException(new Exception("late")));
    assertThrows(IllegalStateException.class, () -> source.setResult("second"));
    assertThrows(IllegalStateException.class, () -> source.setException(new Exception("late")));
    assertEquals("first", task.getResult());
    assertTrue(task.isSuccessful());
  }
}
