/*
 * Runnable whose run does nothing, for use wherever a task is required.
 */
package analytics2;

final class EmptyTask implements Runnable {

  @Override
  public void run() {
    // no-op task
  }

}
