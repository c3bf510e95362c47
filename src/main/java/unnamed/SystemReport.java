/*
 * Writes a diagnostic report through Log and can also collect text from an external command.
 * writeDiagnostics first gets a directory from e.locate and passes a file under it to Log.init. It
 * then logs Java, clock, memory, system-property, environment and deployment details, and returns
 * the path Log.init produced. readCommandOutput runs a process that writes a results file, then
 * copies selected sections of that file. Labels and property keys come from STRINGS, which the
 * static initializer fills once when the class loads, so every index used must stay below 98.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

/**
 * Collects and logs system, runtime and environment diagnostics.
 */
public class SystemReport {

    /**
     * The private constructor prevents instances; callers use only the static methods.
     */
    private SystemReport() {}

    /**
     * Returns FileUtil.DEFAULT_PATH unless Log.init completes, in which case it returns Log.init's
     * value. The locate call and the three SystemInfo2 calls sit before the try, so a failure in
     * them reaches the caller instead of being logged.
     */
    public static Path writeDiagnostics(ExecutionContext e, AppSettings ec, DeploymentSite l, Level logLevel) {
        Path result = FileUtil.DEFAULT_PATH;
    	Path d = e.locate(ec.getRoot(), l).getPath();
    	String javaVersion = SystemInfo2.getJavaVersion();
    	String javaVendor = SystemInfo2.getJavaVendor();
    	String javaPath = SystemInfo2.getJavaPath();
        try {        	
            Date now = new Date();
            DateFormat dft = new SimpleDateFormat(STRINGS[84]);
            String dts = dft.format(now)
            		.replace("", "")
            		.replace("", "");
            // Log.init runs before any LOGGER call in this method. If it throws, result keeps its
            // default value.
            result = Log.init(d.resolve(STRINGS[16]), logLevel);
            Log.LOGGER.info(STRINGS[14]);
            Log.LOGGER.info(STRINGS[52] + dts);
            Log.LOGGER.info(STRINGS[38] + javaVersion + STRINGS[49] + javaVendor);
            Log.LOGGER.info(STRINGS[6] + javaPath);
            Log.LOGGER.info(STRINGS[33]);
            Log.LOGGER.info(STRINGS[70]);
            long os = Clock.getStartTime();
            Log.LOGGER.info(STRINGS[60] + Clock.format(os) + STRINGS[93]);
            os = Clock.getCurrentTime();
            Log.LOGGER.info(STRINGS[36] + Clock.format(os) + STRINGS[66]);
            // Sizes are whole mebibytes by integer division. For example, 536870912 free bytes log
            // as 512, and anything under 1048576 bytes logs as 0.
            long memoryFree = Runtime.getRuntime().freeMemory() / (1024 * 1024);
            String memoryText = STRINGS[3] + STRINGS[78] + memoryFree;
            // Typed as Object so the next check can replace the number with a text label. The cast
            // back to Long works because the long quotient is boxed.
            Object memoryMax = Runtime.getRuntime().maxMemory() / (1024 * 1024);
            if (((Long)memoryMax) == Long.MAX_VALUE) {
            	memoryMax = STRINGS[26];
            }
            memoryText += STRINGS[42] + memoryMax;
            long memoryTotal = Runtime.getRuntime().totalMemory() / (1024 * 1024);
            memoryText += STRINGS[62] + memoryTotal;
            Log.LOGGER.info(memoryText);
            Log.LOGGER.info(STRINGS[82]);
            Log.LOGGER.info(STRINGS[53]);
            // Each line pairs a label with one system property, or with an environment variable
            // once. A key that is not set concatenates as the text null rather than failing.
            Log.LOGGER.info(STRINGS[71] + System.getProperty(STRINGS[65]));
            Log.LOGGER.info(STRINGS[1] + System.getProperty(STRINGS[40]));
            Log.LOGGER.info(STRINGS[23] + System.getProperty(STRINGS[57]));
            Log.LOGGER.info(STRINGS[75] + System.getProperty(STRINGS[22]));
            Log.LOGGER.info(STRINGS[8] + System.getProperty(STRINGS[79]));
            Log.LOGGER.info(STRINGS[43] + System.getProperty(STRINGS[17]));
            Log.LOGGER.info(STRINGS[55] + System.getProperty(STRINGS[28]));
            Log.LOGGER.info(STRINGS[25] + System.getProperty(STRINGS[20]));
            Log.LOGGER.info(STRINGS[12] + System.getProperty(STRINGS[44]));
            Log.LOGGER.info(STRINGS[32] + System.getProperty(STRINGS[77]));
            Log.LOGGER.info(STRINGS[37] + System.getenv(STRINGS[21]));
            Log.LOGGER.info(STRINGS[18] + ec.getRoot());
            Log.LOGGER.info(STRINGS[82]);
            Log.LOGGER.info(STRINGS[68]);
            Log.LOGGER.info(STRINGS[91] + System.getProperty(STRINGS[73]));
            Log.LOGGER.info(STRINGS[92] + System.getProperty(STRINGS[58]));
            Log.LOGGER.info(STRINGS[7] + System.getProperty(STRINGS[63]));
            Log.LOGGER.info(STRINGS[59] + System.getProperty(STRINGS[10]));
            Log.LOGGER.info(STRINGS[86] + System.getProperty(STRINGS[34]));
            Log.LOGGER.info(STRINGS[24] + System.getProperty(STRINGS[11]));
            Log.LOGGER.info(STRINGS[81] + System.getProperty(STRINGS[61]));
            Log.LOGGER.info(STRINGS[74] + System.getProperty(STRINGS[69]));
            Log.LOGGER.info(STRINGS[46] + System.getProperty(STRINGS[51]));
            Log.LOGGER.info(STRINGS[95] + System.getProperty(STRINGS[88]));           
            boolean isSystemCommand = false;
            if (isSystemCommand) {
                String commandOutput = readCommandOutput();
                Log.LOGGER.info(STRINGS[82]);
                Log.LOGGER.info(STRINGS[15]);
                Log.LOGGER.info(STRINGS[27]);
                Log.LOGGER.info(commandOutput);
                Log.LOGGER.info(STRINGS[82]);
            }
            // Verbose mode adds a fixed block of lines and nothing else.
            if (ec.isVerbose()) {
                Log.LOGGER.info(STRINGS[82]);
                Log.LOGGER.info(STRINGS[48]);
                Log.LOGGER.info(STRINGS[89]);
                Log.LOGGER.info(STRINGS[41]);
            }
            // Built from the settings' base directory and e.getFileName(l). Only its absolute path
            // is logged; the file is not opened here.
            File remote = FileResolver.resolve(ec.getBaseDirectory(), e.getFileName(l));
            Log.LOGGER.info(STRINGS[82]);
            Log.LOGGER.info(STRINGS[56]);
            Log.LOGGER.info(STRINGS[67] + remote.getAbsolutePath());
            // The first label is picked by the enabled flag, and the title and kind follow it.
            String prefix = e.getEnabled() ? STRINGS[47] : STRINGS[5];
            Log.LOGGER.info(prefix + e.getTitle() + STRINGS[90] + e.getKind() + "");
            // When l is null, a single fixed line replaces the deployment block. l has already
            // gone to locate and getFileName above, so those calls ran with null too.
            if (l != null) {
                Log.LOGGER.info(STRINGS[80] + l.getEntryId());
                Log.LOGGER.info(STRINGS[94] + l.getLabel());
                Log.LOGGER.info(STRINGS[9] + l.getRevision());
                Log.LOGGER.info(STRINGS[50] + l.getEdition());
                Log.LOGGER.info(STRINGS[96] + l.getType());
                Log.LOGGER.info(STRINGS[76] + l.getAccessMode());
                Log.LOGGER.info(STRINGS[54] + l.getTimestampValue());
                Log.LOGGER.info(STRINGS[39] + l.getExpiry());
                Log.LOGGER.info(STRINGS[19] + PathResolver.getInstance().getHostName());
                Log.LOGGER.info(STRINGS[4] + l.getHost());
            } else {
                Log.LOGGER.info(STRINGS[30]);
            }
            Log.LOGGER.info(STRINGS[82]);
            Log.LOGGER.info(STRINGS[85]);
        } catch (Exception ex) {
            // Any exception stops the report at the failing step. The stack trace goes to the
            // error level, and result is still returned.
            Log.LOGGER.error(Log.stackTrace(ex));
        }
        return result;
    }

    /**
     * Returns the copied sections, an empty string when no header line appears, or null when the
     * process cannot start, is interrupted, or its results file cannot be read.
     */
    public static String readCommandOutput() {
        String output = "";
        String resultsFile = STRINGS[87];
        // The results file name is the last argument, and the same name is opened below once the
        // process ends.
        ProcessBuilder processBuilder = new ProcessBuilder(STRINGS[29], STRINGS[97], STRINGS[45], STRINGS[64], resultsFile);
        System.out.println(STRINGS[72]);
        try {
            Process process = processBuilder.start();
            // The exit code is not checked, so reading starts as soon as the process has ended.
            process.waitFor();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers can still see the interruption, then gives
            // up.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException ex) {
            Log.LOGGER.debug(Log.stackTrace(ex));
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(resultsFile))) {
            System.out.println(String.format(STRINGS[83], resultsFile));
            String line;
            while ((line = reader.readLine()) != null) {
            	// The outer loop keeps scanning after each section, so several sections are
            	// appended in file order.
            	if (line.trim().startsWith(STRINGS[35])) {
                    // keeps the header and the next line, skips one line, then copies the section up to its end marker
                    output += line + "\n";
                    output += reader.readLine() + "\n";
                    reader.readLine();
                    // Stops at the end-marker line or at end of file. The marker line is consumed
                    // here, so it is never tested as a header, and lines starting with either skip
                    // prefix are dropped.
                    while ((line = reader.readLine()) != null && !line.trim().startsWith(STRINGS[0])) {
                    	if (!line.trim().startsWith(STRINGS[13]) && !line.trim().startsWith(STRINGS[31])) {
                    		output += line + "\n";
                    	}
                    }
                    System.out.println(STRINGS[2]);
                }
            }
            return output;
        } catch (IOException ex) {
            Log.LOGGER.debug(Log.stackTrace(ex));
            return null;
        }
    }
    
    /**
     * Filled once by the static initializer, and the indices used above follow decoding order.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static {
    	// Each decoded chunk takes the next slot, so the data must yield exactly 98 chunks.
    	String[] strings = new String[98];
    	int count = 0;
    	String data = "";
    	int dataLength = data.length();
    	char chunkLength = 5;
    	int pos = -1;
    	int key = 119;
    	boolean lastPart = false;
    	while (true) {
    		pos++;
    		// pos is advanced past the length character before each substring. The first chunk's
    		// length comes from chunkLength's starting value, and each later one from the
    		// character just after the previous chunk.
    		String chunk = data.substring(pos, pos + chunkLength);
    		char[] chars = chunk.toCharArray();
    		int j = 0;
    		do {
    			int mask;
    			// Each character is XORed with key XOR a mask that repeats every seven characters
    			// within the chunk, so the result depends on both the key and the position.
    			switch (j % 7) {
    				case 0:
    					mask = 81;
    					break;
    				case 1:
    					mask = 33;
    					break;
    				case 2:
    					mask = 98;
    					break;
    				case 3:
    					mask = 19;
    					break;
    				case 4:
    					mask = 7;
    					break;
    				case 5:
    					mask = 114;
    					break;
    				default:
    					mask = 88;
    					break;
    			}
    			chars[j] = (char) (chars[j] ^ (key ^ mask));
    			j++;
    		} while (j < chars.length);
    		// Interning makes equal decoded strings share one instance.
    		strings[count++] = new String(chars).intern();
    		if ((pos += chunkLength) < dataLength) {
    			chunkLength = data.charAt(pos);
    			continue;
    		}
    		// Two segments are decoded. When the first runs out, the state is reset with a new key
    		// and starting length, and running out a second time ends the loop.
    		if (lastPart) {
    			break;
    		}
    		lastPart = true;
    		data = "";
    		dataLength = data.length();
    		chunkLength = 14;
    		pos = -1;
    		key = 79;
    	}
    	STRINGS = strings;
    }
}
