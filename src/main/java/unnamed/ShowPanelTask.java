/*
 * Runnable that shows the owner's tracker, sets its status text and marks it busy. The text is
 * decoded once when the class loads.
 */
package unnamed;

class ShowPanelTask implements Runnable {
  final MainWindow2 owner;
  private static final java.lang.String text;


  ShowPanelTask(MainWindow2 p_owner) {
    owner = p_owner;
  }

  @Override
  public void run() {
    // Acts only when the tracker is hidden, so running it again leaves the current status and busy
    // state as they are.
    if (!owner.tracker.isVisible()) {
      owner.tracker.setVisible(true);
      owner.tracker.setStatusText(text);
      owner.tracker.setBusy(true);
    }
  }

  static {
    // the text is stored XOR-masked
    java.lang.String encrypted = "";
    char[] encrypted_chars = encrypted.toCharArray();
    char[] data = encrypted_chars;
    int data_len = data.length;
    int i_char = 0;
    // Each char is XORed with v_k combined with one of seven keys, chosen by the char's position
    // modulo 7.
    int v_k = 78;
    do {
      char ch = data[i_char];
      int v_key;

      switch (i_char % 7) {
        case 0:
          v_key = 46;

          break;

        case 1:
          v_key = 5;

          break;

        case 2:
          v_key = 23;

          break;

        case 3:
          v_key = 109;

          break;

        case 4:
          v_key = 94;

          break;

        case 5:
          v_key = 110;

          break;

        default:
          v_key = 76;

          break;
      }

      data[i_char] = (char) (ch ^ (v_k ^ v_key));
      i_char += 1;
    } while (i_char < data_len);
    // Interned so that every instance shares the same single decoded string.
    text = (new java.lang.String(data)).intern();
  }
}
