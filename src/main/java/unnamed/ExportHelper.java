package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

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
        exportFormat.collectItems(false, extensions, new ArrayList());
        Config2 settings = table.getConfig();
        String proposed_name = FileBytes.digestName(settings, table.getTitle(), true);
        File clusterDir = (settings != null) ? FileChooserOptions.directoryOf(settings).toFile() : null;
        FileSelection saveuser = FileDialogs.showSaveDialog(ChooserMode.SAVE_ONE, clusterDir, proposed_name, extensions);
        if (!saveuser.hasFiles()) return false;
        Path init_path = saveuser.getFirstFile().toPath();

        boolean success = table.exportTo(exportFormat, init_path, logger);
        FileChooserOptions.handleResult(init_path, success, null, null);
        return success;
    }

    public static Bounds buildResult(GroupFilter exportFormat, @Nullable Path init_path, Channel channel, double value, Project optimization)
    {
        Bounds bb = null;
        if (exportFormat == ExportFormat.MSZ && !MachineList.exists(init_path)) {
            FileEntry3 usersA = ProjectValidation.fromPath(init_path);
            if (usersA != null) bb = usersA.getBounds();
        }
        return TransformUtil2.createTransform(value, bb,
                                              channel != null ? channel.getTransform() : null, (optimization != null)
                                              ? optimization.describe(false) : null);
    }
}
