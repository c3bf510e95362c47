package unnamed;

class ReportOpenTask implements Runnable {
  final MainWindow2 owner;
  private static final java.lang.String[] strings;


  ReportOpenTask(MainWindow2 p_owner) {
    owner = p_owner;
  }

  @Override
  public void run() {
    owner.tracker.setVisible(false);

    Message v_message = new Message(strings[0]);

    owner.session.getProgressView().add(v_message, 3, null);

    java.lang.String i_duration = DateTimes.formatDuration(DateTimes.roundMillis(
        owner.lastUpdate));

    owner.store.put(strings[4], new StringBuilder(strings[5]).append(i_duration).toString());

    AppLog.logger.info(new StringBuilder(strings[3]).append(i_duration).toString());

    java.lang.String v_file = owner.store.getText();
    DetailsDialog l_dlg = new DetailsDialog(Message.format(strings[1]), v_message.toString(),
        v_file, owner);

    l_dlg.saveToFile(strings[2]);
    l_dlg.setVisible(true);
  }

  static {
    java.lang.String[] decrypted = new java.lang.String[6];
    int decrypted_index = 0;
    // strings are XOR-masked and stored as two blocks of length-prefixed pieces
    java.lang.String encrypted = "";
    int i_tmp = encrypted.length();
    int i_enc = -1;
    int v_mod = '\'';
    int v_k = 49;
    boolean second_block = false;
    while (true) {
      i_enc += 1;
      java.lang.String piece = encrypted.substring(i_enc, i_enc + v_mod);
      char[] data = piece.toCharArray();
      int data_len = data.length;
      int i_char = 0;
      do {
        char ch = data[i_char];
        int v_key;

        switch (i_char % 7) {
          case 0:
            v_key = 121;

            break;

          case 1:
            v_key = 13;

            break;

          case 2:
            v_key = 37;

            break;

          case 3:
            v_key = 105;

            break;

          case 4:
            v_key = 119;

            break;

          case 5:
            v_key = 5;

            break;

          default:
            v_key = 1;

            break;
        }

        data[i_char] = (char) (ch ^ (v_k ^ v_key));
        i_char += 1;
      } while (i_char < data_len);

      decrypted[decrypted_index++] = (new java.lang.String(data)).intern();

      i_enc += v_mod;

      if (i_enc < i_tmp) {
        v_mod = encrypted.charAt(i_enc);
        continue;
      }

      if (second_block)
        break;

      second_block = true;
      encrypted = "";
      i_tmp = encrypted.length();
      v_mod = '\u0004';
      i_enc = -1;
      v_k = 17;
    }
    strings = decrypted;
  }
}
