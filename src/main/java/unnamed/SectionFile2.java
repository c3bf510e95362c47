package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds named sections of string values, renders them as text
 * and writes them to files.
 */
public class SectionFile2 {
    @NotNull
    private PropertyMap store;
    private boolean dirty = false;
    private final static String strings[];

    static {
        // decrypts the string pool, in two parts with different keys
        String pool[] = new String[14];
        int count = 0;
        String cipher = "";
        int cipherLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 9;
        boolean lastPart = false;
        while (true) {
            pos++;
            char cArr[] = cipher.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 37; break;
                    case 1: mask = 52; break;
                    case 2: mask = 29; break;
                    case 3: mask = 67; break;
                    case 4: mask = 9; break;
                    case 5: mask = 102; break;
                    default:mask = 122; break;
                }
                cArr[index] = (char)(cArr[index] ^ (key ^ mask));
                index++;
            } while (index < cArr.length);
            pool[count++] = new String(cArr).intern();
            if ((pos += chunkLength) < cipherLength) {
                chunkLength = cipher.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            cipher = "";
            cipherLength = "".length();
            chunkLength = '\u000e';
            pos = -1;
            key = 45;
            lastPart = true;
        }
        strings = pool;

        headerFirst =  new Message(strings[8]).toString();
        headerFourth =  new Message(strings[6]).toString();
        headerThird =  new Message(strings[11]).toString();
        headerSecond =  new Message(strings[9]).toString();
    }

    public final static String headerFirst;
    public final static String headerSecond;
    public final static String headerThird;
    public final static String headerFourth;

    public PropertyMap getStore() { return store; }
    /** The value stored under the key. */
    public Object get(String key) { return store.get(key); }
    public int size() { return store.size(); }
    public boolean isEmpty() { return (size() == 0); }
    public void setDirty(boolean val) { dirty = val; }
    public boolean getDirty() { return dirty; }

    public SectionFile2() {
        store = new PropertyMap();
    }

    public synchronized void addValue(String key, String value) {
        @SuppressWarnings("unchecked")
        List<String> list = (ArrayList<String>)store.get(key);
        if (list == null) {
            list = new ArrayList<>();
            store.put(key, list);
        }
        list.add(value);
    }

    public String joinValues(String key) {
        @SuppressWarnings("unchecked")
        ArrayList<String> list = (ArrayList<String>)store.get(key);
        if (list == null) {
            return "";
        }

        // join using \n
        return String.join("\n", list);
    }

    public String dumpEntries() {
        int[] ilist = PropertyMap.getFlags();
        
        if (store.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        Iterator itr = store.entrySet().iterator();
        // with a null flag array the first entry is read without a hasNext() check
        boolean cont = ilist == null;
        while (cont || itr.hasNext()) {
            cont = false;
            @SuppressWarnings("unchecked")
            Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>)itr.next();
            String key = entry.getKey();
            if (key != null) {

                // join using \n
                String values = "";
                ArrayList<String> list = entry.getValue();
                if (list != null) {
                    values = String.join("\n", list);
                }

                // write the separator and the key
                if (builder.length() != 0) {
                    builder.append(strings[1]);
                }
                builder.append(key + strings[0]);

                // write the joined values
                builder.append(values);
            }
        }
        return builder.toString();
    }

    /**
     * 
     * @return A list of all values of every section (no keys or section headers)
     */
    @NotNull
    public List<String> allValues() {
        int[] ilist = PropertyMap.getFlags();
        
        List<String> result = new ArrayList<>();
        if (store.size() == 0) {
            return result;
        }

        Iterator itr = store.entrySet().iterator();
        boolean cont = ilist == null;
        while (cont || itr.hasNext()){
            cont = false;

            @SuppressWarnings("unchecked")
            Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>> )itr.next();
            String key = entry.getKey();
            if (key != null){
                result.addAll(entry.getValue());
            }
        }
        return result;
    }

    @NotNull
    public List<String> getValues(@Nullable String key){
        @SuppressWarnings("unchecked")
        List<String> result = (List<String>)store.get(key);
        return result == null ? new ArrayList<String>() : result;
    }

    public boolean hasKey(@Nullable String key){
        return store.get(key) != null;
    }

    public String renderEntries(String prefix, boolean allentries) {
        int[] ilist = PropertyMap.getFlags();
        
        if (store.size() == 0) {
            return null;
        }

        String result = "";
        Iterator itr = store.entrySet().iterator();
        boolean cont = ilist == null;
        while (cont || itr.hasNext()) {
            cont = false;
            @SuppressWarnings("unchecked")
            Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>> )itr.next();
            String key = entry.getKey();
            if (key != null) {
                String values = "";
                ArrayList<String> list = entry.getValue();
                boolean c = ilist == null;
                if (list != null) {
                    if (allentries) {
                        Iterator vi = list.iterator();
                        while (c || vi.hasNext()) {
                            c = false;
                            String value = (String)vi.next();
                            values += strings[13] + (prefix == null ? "" : prefix) + value + strings[7];
                        }
                    }
                    if (!allentries || ilist == null) {
                        values = String.join("\n", (prefix == null ? "" : prefix) + list);
                    }
                }
                if (!result.equals("")) {
                    result += (allentries ? strings[12] : strings[2]);
                }
                if (allentries) {
                    result += strings[10] + (prefix == null ? "" : prefix) + key + strings[4];
                }
                if (!allentries || ilist == null) {
                    result += (prefix == null ? "" : prefix) + key + strings[5];
                }
                result += values;
            }
        }
        return result;
    }

    public void clear() { store.clear(); }

 
    public boolean saveFile(String filename) {
        boolean _ok;
        
        try (FileWriter writer = new FileWriter(filename);
             PrintWriter outWriter = new PrintWriter(writer)) {
            _ok = writeSection(outWriter, headerFirst);
        } catch (IOException e) {
            Log.logger.error(Log.formatException(e));
            return false;
        }
        return _ok;
    }

    public boolean saveAllSections(String filename) {
        boolean _ok = false;

        try (FileWriter writer = new FileWriter(filename);
             PrintWriter outWriter = new PrintWriter(writer)) {
            _ok = writeSection(outWriter, headerFirst);
            if (_ok) _ok = writeSection(outWriter, headerSecond);
            if (_ok) _ok = writeSection(outWriter, headerThird);
            if (_ok) _ok = writeSection(outWriter, headerFourth);
        } catch (IOException e) {
            Log.logger.error(Log.formatException(e));
        }
        return _ok;
    }

    private boolean writeSection(PrintWriter writer, String section) {
        int[] ilist = PropertyMap.getFlags();
        
        Iterator itr = store.entrySet().iterator();
        boolean cont = ilist == null;
        while (cont || itr.hasNext()) {
            cont = false;
            @SuppressWarnings("unchecked")
            Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>)itr.next();
            String key = entry.getKey();
            if ((key == null && ilist != null) || (section != null && !key.equals(section))) {
                continue;
            }
            List<String> list = entry.getValue();
            if (list != null) {
                writer.println(key + strings[3]);
                Iterator vi = list.iterator();
                boolean c = ilist == null;
                while (c || vi.hasNext()) {
                    c = false;
                    String value = (String)vi.next();
                    writer.println(value);
                }
                writer.println("");
            }
        }
        return true;
    }
}
