/*
 * Validates the application's license in the background, using one of four
 * LicenseValidator.validate forms chosen by a numeric kind. doInBackground picks the kind and key,
 * calls the matching form and returns the License, which may be null. done only logs a message.
 * Handler and log texts come from the strings array, which the static initializer fills once when
 * the class loads.
 */
package unnamed;

import com.license4j.DefaultFloatingLicenseInvalidHandlerImpl;
import com.license4j.DefaultFloatingLicenseServerConnectionErrorHandlerImpl;
import com.license4j.DefaultOnlineLicenseKeyCheckTimerHandlerImpl;
import com.license4j.License;
import com.license4j.LicenseValidator;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.SwingWorker;

class LicenseCheckWorker extends SwingWorker<License, Integer> {

    final private boolean offline;

    LicenseCheckWorker(LicenseManager3 owner, boolean offline) {
        this.settings = owner;
        this.offline = offline;
    }

    @Override
    protected void done() {
        Log.Log.info(strings[2]);
    }

    @Override
    protected License doInBackground() {
        final ObservableNode[] hooks = LicenseManager2.getHooks();
        License result = null;
        int kind;
        String key;
        // The stored productName is used as the key, with kind 1, only when all three conditions
        // hold. For example, with offline true, settings.kind and settings.licenseKey are used
        // even if productName is set.
        if ((settings.productName != null) && (!offline) && (hooks == null)) {
            kind = 1;
            key = settings.productName;
        } else {
            kind = settings.kind;
            key = settings.licenseKey;
        }
        switch (kind) {
            // Validates the key against the application's product, version, company, email and
            // issued fields and LicenseManager3.expiration.
            case 1:
                result = LicenseValidator.validate(
                        key,
                        settings.application.product,
                        settings.application.version,
                        settings.application.company,
                        settings.application.email,
                        LicenseManager3.expiration,
                        settings.application.issued);
                break;
            // This kind ignores key: settings.userName is resolved as a host and passed as the
            // address, together with settings.validDays and handlers built from strings[0] and
            // strings[1].
            case 2:
                try {
                    final InetAddress address = InetAddress.getByName(settings.userName);
                    result = LicenseValidator.validate(
                        settings.application.product,
                        settings.application.version,
                        settings.application.company,
                        settings.application.email,
                        LicenseManager3.expiration,
                        settings.application.issued,
                        address,
                        settings.validDays, null,
                        new DefaultFloatingLicenseInvalidHandlerImpl(strings[0], true),
                        new DefaultFloatingLicenseServerConnectionErrorHandlerImpl(strings[1], true));
                } catch (UnknownHostException ex) {
                    // An unresolvable host is logged, and null is returned.
                    Log.Log.error(Log.messageOf(ex));
                }
                break;
            // Validates the key with the product, client id, token, token key and
            // LicenseManager3.retryCount.
            case 3:
                result = LicenseValidator.validate(
                        key,
                        settings.application.product,
                        settings.application.clientId,
                        settings.application.token,
                        settings.application.tokenKey,
                        LicenseManager3.retryCount);
                break;
            // Like kind 1, but also passes settings.serverHost and a check-timer handler built
            // from strings[3].
            case 4:
                result = LicenseValidator.validate(
                        key,
                        settings.application.product,
                        settings.application.version,
                        settings.application.company,
                        settings.application.email,
                        LicenseManager3.expiration,
                        settings.application.issued,
                        settings.serverHost,
                        new DefaultOnlineLicenseKeyCheckTimerHandlerImpl(strings[3], false));
                break;
            // Any other kind is logged with strings[4] and yields null.
            default:
                Log.Log.error(strings[4], kind);
                break;
        }
        return result;
    }
    /**
     * Set once by the constructor; doInBackground reads the kind, keys, host, user name, days and
     * application fields from it.
     */
    final LicenseManager3 settings;

    /**
     * Holds five texts, filled by the static initializer: indices 0, 1 and 3 feed the handlers, 2
     * is logged by done and 4 reports an unknown kind.
     */
    static private final String strings[];
    static
    {
        // Texts are read from data as length-prefixed chunks. chunkLength holds the length of the
        // next chunk, and offset points at the char just before it.
        String[] decoded = new String[5];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = ',';
        int offset = -1;
        outer:
        while (true) {
            int seed = 118;
            offset++;
            // offset has moved past the length char, so the chunk is the next chunkLength chars.
            String chunk = data.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int chunkSize = chars.length;
                int pos = 0;
                int remaining = chunkSize;
                int key = seed;
                int state;
                // State 1 checks whether pos has reached the chunk size and otherwise switches to
                // state 0. State 0 transforms the char at pos and returns to state 1, so each char
                // is transformed once.
                if (chunkSize <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (remaining <= pos) {
                            // The finished chunk is interned and stored at the next index.
                            String value = new String(chars).intern();
                            switch (currentPhase) {
                                case 0:
                                    decoded[index++] = value;
                                    // Phase 0 marks the second block: when it runs out, the array
                                    // is published and decoding stops.
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    // When the first block runs out, decoding moves to a second
                                    // block with a new first chunk length and, below, seed 58.
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u001b';
                                    offset = -1;
                                    break;
                            }
                            seed = 58;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int mask = key;
                    char[] buffer = chars;
                    int bufferPos = pos;
                    while (true) {
                        char ch = buffer[bufferPos];
                        int salt;
                        // One of seven salts is picked by pos % 7. For example, the char at pos 8
                        // uses 107, because 8 % 7 is 1.
                        switch (pos % 7) {
                            case 0:
                                salt = 121;
                                break;
                            case 1:
                                salt = 107;
                                break;
                            case 2:
                                salt = 124;
                                break;
                            case 3:
                                salt = 69;
                                break;
                            case 4:
                                salt = 23;
                                break;
                            case 5:
                                salt = 73;
                                break;
                            default:
                                salt = 48;
                                break;
                        }
                        // Each char is XORed with seed ^ salt.
                        buffer[bufferPos] = (char) (ch ^ (mask ^ salt));
                        pos++;
                        // key holds the seed, 118 or 58, which is nonzero, so this loop always
                        // exits after one char.
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        mask = key;
                        buffer = chars;
                        bufferPos = key;
                    }
                }
            }
        }
    }
}
