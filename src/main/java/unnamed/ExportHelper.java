/*
 * Lets the user pick where to save a table through a save dialog, exports it in a given format,
 * and records the outcome in an item report. saveWithLog creates the report and passes it to
 * saveToFile. saveToFile proposes a cleaned file name and a start folder from the table's config,
 * and remembers the chosen folder after a successful export. buildResult builds a transform from a
 * value, optional file bounds and optional channel and scale descriptions.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import geometry.Transform;

public class ExportHelper
{
    public static boolean saveWithLog(@NotNull2 ExportFormat exportFormat, @NotNull2 ExportableTable table, @NotNull2 Message model)
    {
        ItemReport log = ItemFactory.create("", model.toString(), null);
        boolean success = saveToFile(exportFormat, table, log);
        log.setResult(success);
        return success;
    }

    public static boolean saveToFile(@NotNull2 ExportFormat exportFormat, @NotNull2 ExportableTable table, @NotNull2 ItemReport logger)
    {
        ArrayList extensions = new ArrayList<>();
        // The format fills the extension list used as the dialog's filters; the second list it is
        // given is thrown away.
        exportFormat.collectItems(false, extensions, new ArrayList());
        Config2 settings = table.getConfig();
        String proposed_name = digestName(settings, table.getTitle(), true);
        File clusterDir = (settings != null) ? directoryOf(settings) : null;
        FileSelection saveuser = FileDialogs.showSaveDialog(ChooserMode.SAVE_ONE, clusterDir, proposed_name, extensions);
        // A cancelled dialog returns false without exporting anything.
        if (!saveuser.hasFiles()) return false;
        Path init_path = saveuser.getFirstFile().toPath();

        boolean success = table.exportTo(exportFormat, init_path, logger);
        // Only a successful export moves the start directory, so a failed write keeps the previous
        // folder for the next dialog.
        if (success && settings != null) settings.setStartDirectory(init_path.getParent());
        return success;
    }

    public static Transform buildResult(GroupFilter exportFormat, @Nullable Path init_path, Channel channel, double value, ColorScale optimization)
    {
        Bounds bb = null;
        // Bounds are read only for MSZ and an existing regular file; otherwise bb stays null and
        // is passed on as null.
        if (exportFormat == ExportFormat.MSZ && init_path != null && java.nio.file.Files.isRegularFile(init_path)) {
            FileEntry3 usersA = ProjectValidation.fromPath(init_path);
            if (usersA != null) bb = usersA.getBounds();
        }
        return TransformUtil2.createTransform(value, bb,
                                              channel != null ? channel.getTransform() : null, (optimization != null)
                                              ? optimization.describe(false) : null);
    }

    /** A file name for the title: the characters a file name cannot hold become '_', then the project's suffix when asked. */
    static String digestName(@Nullable Config2 settings, String title, boolean withSuffix)
    {
        // For example " a/b:c " becomes "a_b_c"; a null title gives "".
        String name = title == null ? "" : title.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        return (withSuffix && settings != null) ? name + settings.getSuffix(true) : name;
    }

    /** The folder the file chooser opens in for the project: the one chosen last, else the project's output folder. */
    static File directoryOf(@NotNull2 Config2 settings)
    {
        // If neither folder is set this returns null.
        Path dir = settings.getStartDirectory() != null ? settings.getStartDirectory() : settings.getOutputPath(false);
        return dir != null ? dir.toFile() : null;
    }
}
