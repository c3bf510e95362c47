package unnamed;

import java.awt.Toolkit;
import java.util.Random;

import javax.swing.SwingWorker;

/** Reports random progress until it reaches 100, then beeps when finished.
 */
public class ProgressWorker2 extends SwingWorker<Void, Void>
{
    private String   title;
    private Object payload;

    public ProgressWorker2(String t, Object o)
    {
        this.title = t;
        this.payload = o;
    }

@Override
public Void doInBackground() {
 ProgressWorker.getStringTable();

 Random random = new Random();  // Initiate Random Class
 int progress = 0;  // Initiate progress
 //Initialize progress property.
 setProgress(0);
 while ( progress < 100 ) // While in progress
 {
   //Sleep for up to one second.
   try {
   Thread.sleep(random.nextInt(1000));
   } catch (InterruptedException ignore) {Log.Log.debug(Log.formatException(ignore));}
   Log.Log.debug(strings[0]);

   //Make random progress.
   progress += random.nextInt(10);
   setProgress(Math.min(progress, 100));
 }
 return null;
}

@Override
public void done()
{
 Toolkit.getDefaultToolkit().beep();
  Log.Log.debug(strings[1]);
}

private static final String[] strings;
// Strings are stored in XOR-scrambled chunks, each preceded by its length
static {
final String packed="";
final int[] keys={107,21,38,24,46,37,30};
String[] decoded=new String[2];
int count=0;
int chunkLength='\u0010';
int offset=0;
while (true) {
  char[] chars=packed.substring(offset, offset+chunkLength).toCharArray();
  int pos=0;
  do {
    chars[pos]=(char) (chars[pos] ^ (44 ^ keys[pos % 7]));
    pos++;
  } while (pos<chars.length);
  decoded[count++]=new String(chars).intern();
  offset+=chunkLength;
  if (offset>=packed.length()) {
    break;
  }
  chunkLength=packed.charAt(offset);
  offset++;
}
strings=decoded;
}
}
