package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigReader {

  private static final String[] keys;
  
  private void parseFile(String path)
  {
    int mainIndex = ControlFlag.value();
      
      File file = new File(path);
      
      try {
      try {
        Throwable primary = null;
        try {
          InputStream stream = new FileInputStream(file);
          try {
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            
            int lineCount = 0;
            
            boolean flag = false;
            List<String> currentList = null;
            Map<String, List<String>> values = new HashMap<>();
            Map<String, String> dataIndex = new HashMap<>();
            
            String key = "";
            String line;
            while ((line = reader.readLine()) != null) {
              
              lineCount++;
              
              if (line.trim().startsWith(keys[3]))
              {
                String[] parts = line.trim().split(" ");
                key = parts[1];
                
                int index = 2;
                // in normal mode the bounds are checked before every word
                boolean checkBounds = mainIndex == 0;
                
                try {
                  while ((!checkBounds) || (index < parts.length)) {
                    if ((keys[5].equals(parts[index].trim().toLowerCase())) && (mainIndex == 0)) {
                      break;
                    }
                    key = key + " " + parts[index];
                    index++;
                    checkBounds = true;
                  }
                }
                catch (Exception ex)
                {
                  throw passThrough(ex);
                }
                
                flag = true;
                try {
                currentList = new ArrayList<>();
                values.put(key, currentList);
                if (mainIndex == 0)
                  continue;
                }
                    catch (Exception ex)
                    {
                      throw passThrough(ex);
                    }
              }
              
              try
              {
                if (line.trim().startsWith(keys[4])) {
                  flag = false;
                  if (mainIndex == 0) {
                    continue;
                  }
                }
              }
              catch (Exception ex)
              {
                throw passThrough(ex);
              }
              try
              {
                if (flag) {
                  currentList.add(line.trim());
                  if (line.trim().startsWith(keys[2]))
                  {
                    String[] pair = line.trim().split(keys[0]);
                    String name = pair[0].trim();
                    String value = pair[1].trim();
                    if (value.startsWith("")) {
                      value = value.substring(1);
                    }
                    dataIndex.put(key, value);
                  }
                }
              }
              catch (Exception ex)
              {
                throw passThrough(ex);
              }
            }
            reader.close();
          }
          catch (Throwable readError)
          {
            primary = readError;
            throw readError;
          }
          finally {
            try {
              if (stream != null) {
                stream.close();
              }
            }
            catch (Exception ex) {
              throw passThrough(ex);
            }
          }
        }
        catch (Throwable failure)
        {
          if (primary == null) {
            primary = failure;
            if (mainIndex == 0) {
              throw failure;
            }
          }
          try {
            if (primary != failure) {
              primary.addSuppressed(failure);
            }
          } catch (Exception ex) {
            throw passThrough(ex);
          }
          
          throw primary;
        }
      }
      catch (Exception error)
      {
        String str = keys[1] + path;
        Log.logger.error(str);
        str = Log.format(error);
        Log.logger.error(str);
      }
      }
      catch (Throwable thrown)
      {
        throw sneakyThrow(thrown);
      }
  }
  
  static {
    // decodes the packed string table
    final String[] decoded = new String[6];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0002';
    int position = -1;
    int key = 39;
    boolean secondPart = false;
    while (true) {
      position++;
      final char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        switch (index % 7) {
          case 0:
            mask = 8;
            break;
          case 1:
            mask = 44;
            break;
          case 2:
            mask = 33;
            break;
          case 3:
            mask = 6;
            break;
          case 4:
            mask = 44;
            break;
          case 5:
            mask = 68;
            break;
          default:
            mask = 92;
            break;
        }
        chunk[index] = (char) (chunk[index] ^ (key ^ mask));
        index++;
      } while (index < chunk.length);
      decoded[count++] = new String(chunk).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0003';
      position = -1;
      key = 77;
    }
    keys = decoded;
  }
  
  private static Exception passThrough(Exception exception) {
    return exception;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
