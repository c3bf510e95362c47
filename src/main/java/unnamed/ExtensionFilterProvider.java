/*
 * Describes a file kind that resolves a document to a Layer and adds its filters to lists it is
 * given. Accepting a file or document comes down to its file name, wrapped in a FileExtension and
 * passed to matches.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface ExtensionFilterProvider {
   Layer resolve(Document2 doc);

   boolean isHidden();

    default boolean acceptsFile(
      File file) {

       return acceptsName(file.getName());
   }

    default boolean acceptsNode(Document2 document) {
       return acceptsFile(document.getFile());
   }

   boolean matches(FileFilter2 filter);

    default boolean acceptsName(String name) {
       return matches(new FileExtension(name));
   }

   void collectFilters(List<FormatOption> all, List<FileFilter2> filters);

   void collectExtensionFilters(
     List<FileChooser.ExtensionFilter> all, List<String> fileTypes);
}
