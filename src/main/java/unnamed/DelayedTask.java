/*
 * Runnable wrapper that records a deadline in System.nanoTime terms and reports when it is due.
 * The delay widens the window, so the task counts as due up to delay units before the deadline.
 * PeriodicTask reuses it and only changes isPeriodic.
 */
package unnamed;

class DelayedTask implements Runnable {
   final Runnable task;
   long delay = 0;
   long deadline;

   @Override
   public void run() {
      task.run();
   }

   public boolean isPeriodic() {
      return false;
   }

   public void schedule(long initialDelay, long periodMillis) {
      deadline = System.nanoTime() + initialDelay;
   }

   public boolean isDue(long currentTimeNanos) {
      // Due once currentTimeNanos is past deadline minus delay. With deadline 1000 and delay 200,
      // a time of 801 is due and 800 is not.
      if (currentTimeNanos - deadline > -delay) {
         return true;
      } else {
         return false;
      }
   }

   public DelayedTask(Runnable task, long millis, long delayTime) {
      this.task = task;
      this.delay = delayTime;
      // The deadline is the current nanoTime plus the second argument, with no unit conversion.
      this.deadline = System.nanoTime() + millis;
   }
}
