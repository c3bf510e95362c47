/*
 * Prints a file's lines to standard output. main takes the file name from an entry of the strings
 * table, not from args, and hands it to printFile. printFile reports a missing file and stops, or
 * prints a header and then each line behind a fixed prefix. All the text it prints comes from
 * strings, which is filled once when the class loads.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Simple program with the sole purpose of
 * opening a file and printing out its contents
 * to console
 */
public class FileLinePrinter {

	private static final String[] strings;
    static {
        String[] decoded = new String[6];
        int stringIdx = 0;
        int[] mask = {123, 70, 68, 66, 38, 95, 48};
        String data = "";
        int strLen = data.length();
        char p = ' ';
        int ll = 22;
        boolean lastPart = false;
        int offset = -1;
        // Each entry is cut from data. The character before a chunk gives that chunk's length, and
        // each character is XOR-ed with ll ^ mask[j % 7]. When the first block runs out, a second
        // block with its own first length and ll is read, and the loop ends when that block runs
        // out too.
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + p).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (ll ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[stringIdx++] = new String(chars).intern();
            offset += p;
            if (offset < strLen) {
                p = data.charAt(offset);
            } else if (!lastPart) {
                // continue with the second block of strings
                data = "";
                strLen = data.length();
                p = '\u0013';
                ll = 36;
                offset = -1;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }


	/**
	 * Command-line arguments are ignored, and any exception that escapes printFile prints a fixed
	 * message.
	 */
	public static void main(String args[]) {
		String fileName;
		
		fileName = strings[2];
		
		try{
		    printFile(fileName);
		} catch (Exception e){
			 System.out.println(strings[3]);
		}
	}
	
	
	public static void printFile(String fileName) {	
		File txtFile = new File(fileName);
		// A missing file is reported with the name appended, and nothing is read.
		if (!txtFile.exists()) {
		    System.out.println(new StringBuilder(strings[5]).append(fileName).toString());
		    return;
		}

		System.out.println(new StringBuilder(strings[0]).append(fileName).toString());
		
		
		try{
			FileReader fr = new FileReader(fileName);
			BufferedReader br = new BufferedReader(fr);
			
			String txt;
			while((txt = br.readLine()) != null) {
				System.out.println(new StringBuilder(strings[4]).append(txt).toString());;
			}

			br.close();
			br = null;
			fr.close();
			fr = null;
		} catch (Exception e){
            // Any failure while opening or reading prints a fixed prefix followed by the exception
            // message.
            System.out.println(new StringBuilder(strings[1]).append(e.getMessage()).toString());
		}
	}

}
