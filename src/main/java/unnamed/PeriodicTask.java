/*
 * Task variant that reports itself as periodic and has no early-due window.
 */
package unnamed;

class PeriodicTask extends DelayedTask {
   public PeriodicTask(Runnable command, long periodMillis) {
      // A delay of 0 makes it due only once the current time is strictly past the deadline.
      super(command, periodMillis, 0);
   }

   @Override
   public boolean isPeriodic() {
      return true;
   }
}
