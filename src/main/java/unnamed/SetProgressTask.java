/*
 * Runnable that sets the owner's tracker progress bar to the value given at construction.
 */
package unnamed;

class SetProgressTask implements Runnable {
  final MainWindow2 owner;
  private final int value;

  SetProgressTask(MainWindow2 p_owner, int p_value) {
    owner = p_owner;
    value = p_value;
  }

  @Override
  public void run() {
    owner.tracker.getProgressBar().setValue(value);
  }
}
