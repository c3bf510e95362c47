/*
 * Runnable that creates and shows the detail window, printing the stack trace of any exception
 * instead of propagating it.
 */
package unnamed;

class SecondWindowLauncher implements Runnable {
    @Override
    public void run() {
        try {
            DetailWindow frame = new DetailWindow();
            frame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
