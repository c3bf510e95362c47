package unnamed;

public class FileEntry3 {
}
