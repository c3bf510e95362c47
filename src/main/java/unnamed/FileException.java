package unnamed;

import java.io.File;

@SuppressWarnings("all")
class FileException extends RuntimeException
{
    public FileException(FileRecordSource frvr, String s, File file, int i)
    {
        super(s);
        owner = frvr;
        this.file = file;
        line = i;
    }

    public FileException(FileRecordSource frvr, Exception exception, File file, int i)
    {
        super(exception);
        owner = frvr;
        this.file = file;
        line = i;
    }

    private File file;
    private int line;
    final FileRecordSource owner;
}
