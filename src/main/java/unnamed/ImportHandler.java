/*
 * Declares what an importer provides: accept checks, loading a file into a scene object with a
 * section file and transform, and choosing file filters. Name and File checks funnel into the
 * ContentType check.
 */
package unnamed;

import java.io.File;
import java.util.List;

import geometry.Transform;
import javafx.stage.FileChooser;

public interface ImportHandler {

    /**
     * Download tasks are refused unless an implementation overrides this.
     */
    default boolean accepts(DownloadTask downloadTask) {
        return false;
    }

    boolean load(File file, SceneObject sceneObject, SectionFile2 sectionFile, Transform transform);

    boolean canSave();

    boolean accepts(ContentType contentType);

    default boolean accepts(String fileName) {
        return this.accepts(new FileExtension(fileName));
    }

    default boolean accepts(File file) {
        return this.accepts(file.getName());
    }

    ExtensionFileFilter select(List<ExtensionFileFilter> list, List<ContentType> paths);

    FileChooser.ExtensionFilter getFilter(List<FileChooser.ExtensionFilter> list, List<String> paths);
}
