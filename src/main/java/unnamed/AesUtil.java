package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class AesUtil {
    public static final int keyLength = 16;

    private static final String text;

    private static final String value;

    private static final String algorithm;

    private static final String keyAlgorithm;

    private static final String[] strings;

    static {

        // unpacks the two encoded string tables
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = ' ';
        int position = -1;
        int key = 52;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (!secondTable) {
                packed = "";
                packedLength = "".length();
                segmentLength = '\u0005';
                position = -1;
                key = 17;
                secondTable = true;
            } else {
                break;
            }
        }

        strings = decoded;

        algorithm = strings[9];

        value = strings[17];

        keyAlgorithm = strings[9];

        text = strings[3];
    }
  
    public static String getDefaultPassword() {

        return strings[14];
    }

    public static String getDefaultSeed() {

        return strings[4];
    }

    public static void main(String[] args) {

        String seedText = strings[2] + strings[11] + strings[5];

        try {

            SecretKeySpec seed = deriveKey(seedText);

            System.out.println(strings[6] +
                             seed.getEncoded().toString());
        }
        catch (Exception e) {

            Log.Log.debug(Log.stackTrace(e));
        }
    }

    public static SecretKeySpec deriveKey(String seed)
              throws UnsupportedEncodingException,
                         NoSuchAlgorithmException {

        MessageDigest digest = MessageDigest.getInstance(
         AesUtil.strings[16]);

        byte[] key = digest.digest(
            seed.getBytes(AesUtil.strings[12]));

        if (key.length >= keyLength) {

            // keep the middle keyLength bytes of the digest
            int offset = (key.length - keyLength) / 2;

            key = Arrays.copyOfRange(key, offset, offset + keyLength);
        }

        return new SecretKeySpec(key, strings[9]);
    }

    public static void encrypt(String seed, InputStream source,
                               OutputStream sink) throws CipherException {

        crypt(Cipher.ENCRYPT_MODE, seed, source, sink);
    }

    public static void decrypt(String seed, InputStream source,
                               OutputStream sink) throws CipherException {

        crypt(Cipher.DECRYPT_MODE, seed, source, sink);
    }

    public static void encryptFile(String seed, File source_,
                                   File sink_) throws CipherException {

        cryptFile(Cipher.ENCRYPT_MODE, seed, source_, sink_);
    }

    public static void decryptFile(String seed, File source_,
                                   File sink_) throws CipherException {

        cryptFile(Cipher.DECRYPT_MODE, seed, source_, sink_);
    }
  
    public static InputStream decryptFileStream(
           String seed, File source) throws CipherException {

        if (seed == null) {

            seed = getDefaultPassword();
        }

        return cryptFileToStream(Cipher.DECRYPT_MODE,
                              seed, source);
    }

    public static InputStream decryptStream(
            String seed, InputStream source) throws CipherException {

        InputStream sink = null;

        if (seed == null) {

            seed = getDefaultPassword();
        }

        try {

            sink = cryptToStream(Cipher.DECRYPT_MODE,
                                          seed, source);
        }
        catch (InvalidKeyException | NoSuchAlgorithmException
               | NoSuchPaddingException | IllegalBlockSizeException
               | BadPaddingException | IOException ex) {

            throw new CipherException(strings[8], ex);
        }

        return sink;
    }

    private static void cryptFile(int mode, String seed,
                                  File source_, File sink_)
                                 throws CipherException {

        try {

            try (FileInputStream source
                 = new FileInputStream(source_)) {

                try (FileOutputStream sink
                         = new FileOutputStream(sink_)) {

                    crypt(mode, seed, source, sink);
                }
            }
        }
        catch (IOException ex) {

            throw new CipherException(strings[1], ex);
        }
    }

    private static void crypt(int mode, String seed,
                              InputStream source,
                              OutputStream sink)
                             throws CipherException {

        try {

            SecretKeySpec seedKey = deriveKey(seed);

            Cipher cryptor = Cipher.getInstance(strings[15]);

            cryptor.init(mode, seedKey);

            byte[] buffer = new byte[1024];

            for (int bytes = 0;
                 (bytes = source.read(buffer)) > 0;
                 sink.write(cryptor.update(buffer, 0, bytes)));

            sink.write(cryptor.doFinal());
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException
               | InvalidKeyException | BadPaddingException
               | IllegalBlockSizeException | IOException ex) {

            throw new CipherException(strings[13], ex);
        }
    }

    private static InputStream cryptToStream(int mode,
                                   String seed, InputStream source)
                                        throws CipherException,
                                                 NoSuchAlgorithmException,
                                                 NoSuchPaddingException,
                                                 InvalidKeyException,
                                                 IOException,
                                                 IllegalBlockSizeException,
                                                 BadPaddingException {

        InputStream ret = null;

        ByteArrayOutputStream sink = new ByteArrayOutputStream(1024);

        crypt(mode, seed, source, sink);

        source = new ByteArrayInputStream(sink.toByteArray());

        ret = source;

        return ret;
    }

    private static InputStream cryptQuietly(int mode,
                                         String seed, InputStream source) {

        InputStream sink = null;

        try {

            sink = cryptToStream(mode, seed, source);
        }
        catch (InvalidKeyException | NoSuchAlgorithmException
               | NoSuchPaddingException | IllegalBlockSizeException
               | BadPaddingException | IOException ex) {

            Log.Log.error(Log.stackTrace(ex));
        }

        return sink;
    }

    private static InputStream cryptFileToStream(
                                    int mode,
                                    String seed, File source_)
                                            throws CipherException {

        InputStream sink = null;
        try (FileInputStream source = new FileInputStream(source_)) {

            sink = cryptToStream(mode, seed, source);
        }
        catch (NoSuchPaddingException | NoSuchAlgorithmException
                | InvalidKeyException | BadPaddingException
                | IllegalBlockSizeException | IOException ex) {

            throw new CipherException(strings[0], ex);
        }

        return sink;
    }

    public static String cryptString(
             int mode, String seed, String source)
            throws CipherException {

        return cryptStringWithCharset(
         mode, seed, source, strings[10]);
    }

    public static String cryptStringWithCharset(int mode,
                                     String seed, String source,
                                     String charsetName)
                                                 throws CipherException {

        BufferedReader reader = null;

        StringBuilder sBuilder = new StringBuilder();

        InputStream in = null;

        try {

          in = cryptQuietly(mode, seed, IOUtils.toInputStream(source, charsetName));

          reader = new BufferedReader(
              new InputStreamReader(in));

          String line;

          while ((line = reader.readLine()) != null) {

              sBuilder.append(line);
          }
        }
        catch (IOException ex) {

            Log.Log.error(strings[7]);

            Log.Log.error(Log.stackTrace(ex));

            Log.Log.error(ex.getMessage());
        }
        finally {

            if (reader != null) {

                try {

                    reader.close();
                }
                catch (IOException ex) {

                    Log.Log.debug(
                       Log.stackTrace(ex));
                }
            }
        }

        return sBuilder.toString();
    }


    public static String cryptFileToString(int mode,
             String seed, File source_)
            throws CipherException {

        BufferedReader reader = null;

        StringBuilder sBuilder = new StringBuilder();

        try {

            String line;
            InputStream in = cryptFileToStream(
                    mode, seed, source_);

            reader = new BufferedReader(
               new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {

                sBuilder.append(line);
            }
        }
        catch (IOException ex) {

            Log.Log.debug(Log.stackTrace(ex));
        }
        finally {

            if (reader != null) {

                try {

                    reader.close();
                }
                catch (IOException ex) {

                    Log.Log.debug(Log.stackTrace(ex));
                }
            }
        }

        return sBuilder.toString();
    }
}
