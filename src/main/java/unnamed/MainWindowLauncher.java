/*
 * Runnable that builds the main window and shows its frame, printing the stack trace of any
 * exception instead of letting it propagate.
 */
package unnamed;

class MainWindowLauncher implements Runnable {

    @Override
    public void run() {
        try {
            BlinkingPopupPanel frame = new BlinkingPopupPanel();
            frame.frame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
