/*
 * Names a byte range of one file and checks at construction that the range fits within the file's
 * current length. The path and offset-plus-length constructors turn the length into an end offset,
 * and all of them funnel into the checking constructor, so every instance holds a file and a span
 * that were valid when it was made.
 */
package unnamed;

import annotations.NotNull2;

import java.io.File;
import java.nio.file.Path;

public class FileSlice {
    public File getFile() {
        return file;
    }

    public final Span getRange() {
        return range;
    }

    /**
     * Start and length both come from the span; the end is start plus length.
     */
    public long getStart(){
        return range.getStart();
    }

    public long getLength() {
        return range.getLength();
    }

    private static final String[] errorMessages;

    static {
        String[] messages = new String[2];
        int count = 0;
        // messages are packed as length-prefixed, XOR-scrambled chunks
        String packed = "";
        int chunkLength = '\u0013';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (51 ^ mask));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        errorMessages = messages;
    }

    @NotNull2
    protected final File file;

    protected final Span range;

    public FileSlice(@NotNull2 Path path, long start, long length){
        // The span runs from start to start + length, so start 40 with length 10 covers offsets 40
        // up to 50.
        this(path.toFile(),new Span(start, start + length));
    }

    public FileSlice(@NotNull2 File file, long start, long length){
        this(file,new Span(start, start + length));
    }

    public FileSlice(@NotNull2 File file, @NotNull2 Span span){
        // Always passes true for validation.
        this(file, span, true);
    }

    public FileSlice(@NotNull2 File file, @NotNull2 Span span, boolean validate){
        try{
            // A missing file or a null span is rejected before the range is examined, and the
            // second message names both.
            if(CollectionUtils.isMissing(file)||CollectionUtils.isNull(span)){
                throw new IllegalArgumentException(errorMessages[1]+file + span);
            }
            // The end is compared with the file's length at this moment, so a 100-byte file
            // accepts start 90 with length 10 (end 100) but rejects length 20 (end 110); later
            // changes to the file are not rechecked.
            if(span.getLength()<0 || span.getEnd()<0 || span.getEnd()> file
                    .length()){
                throw new IllegalArgumentException(errorMessages[0] + span);
            }

            this.file = file;
            this.range = span;
        }catch (IllegalArgumentException ex){
            // The helper returns the same exception, so callers see the original
            // IllegalArgumentException.
            throw wrap(ex);
        }
    }

    private static IllegalArgumentException wrap(IllegalArgumentException ex) {
        return ex;
    }
}
