/*
 * Unchecked exception tied to a FileRecordSource, the file being read and a line number. It is
 * built either from a message or by wrapping another exception as its cause.
 */
package unnamed;

import java.io.File;

@SuppressWarnings("all")
class FileException extends RuntimeException
{
    public FileException(FileRecordSource source, String message, File file, int lineNumber)
    {
        super(message);
        owner = source;
        this.file = file;
        line = lineNumber;
    }

    public FileException(FileRecordSource source, Exception exception, File file, int lineNumber)
    {
        super(exception);
        owner = source;
        this.file = file;
        line = lineNumber;
    }

    private File file;
    private int line;
    final FileRecordSource owner;
}
