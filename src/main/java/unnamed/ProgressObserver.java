/*
 * Forwards progress events from a cadex progress status to the CadModelConverter that owns it.
 * Each value change scales the status value and passes it to the owner's progressListener.
 * Completion logs the message constant formatted with the title given at construction.
 */
package unnamed;

import cadex.Base_ProgressStatus;

final class ProgressObserver extends Base_ProgressStatus.Observer {
    final CadModelConverter owner;

    private String label;
    private static final String message;
    static {
        // stored XOR-masked
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 20; break;
                case 1: mask = 54; break;
                case 2: mask = 86; break;
                case 3: mask = 50; break;
                case 4: mask = 68; break;
                case 5: mask = 3; break;
                default: mask = 90; break;
            }
            chars[i] = (char) (chars[i] ^ (91 ^ mask));
            i++;
        } while (i < chars.length);
        message = new String(chars).intern();
    }
    public ProgressObserver(CadModelConverter owner, String title) {
        this.owner = owner;
        label = title;
    }
    public void Completed(Base_ProgressStatus progress) {
        Log.logger.info(CollectionUtils.format(message, new Object[]{label}));
    }

    public void ChangedValue(Base_ProgressStatus progress) {
        // The status value is multiplied by 0.2 before it reaches the listener, so a value of 50
        // is reported as 10.
        owner.progressListener.accept(0.2F * progress.Value());
    }
}
