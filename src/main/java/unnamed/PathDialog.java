/*
 * Adds a path and a name to the base dialog and fixes its buttons to Validate and Cancel. The
 * validate button is enabled only when the path is non-empty, exists on disk and
 * FileExporter.pathH accepts it. Subclasses keep derived state in refreshState, which runs on each
 * setPath and before each relayout.
 */
package unnamed;

import java.nio.file.Path;

public abstract class PathDialog extends BaseDialog
{
    protected Path path = Environment.DEFAULT_PATH;
    protected String name;

    PathDialog()
    {
    }

    public Path getPath()
    {
        return path;
    }

    public boolean setPath(Path path)
    {
        // Refreshes derived state but not the layout, and always returns true.
        this.path = path;
        refreshState();
        return true;
    }

    public String getName()
    {
        return name;
    }

    public boolean setName(String name)
    {
        this.name = name;
        return true;
    }

    @Override
    protected ButtonType getButtonType()
    {
        return ButtonType.VALIDATE_CANCEL;
    }

    @Override
    protected void refreshLayout()
    {
        refreshState();
        super.refreshLayout();
    }

    @Override
    protected abstract boolean isValid();

    protected boolean hasExistingPath()
    {
        return !CollectionUtils.isEmpty(path) && path.toFile().exists();
    }

    @Override
    protected boolean isValidateEnabled()
    {
        return hasExistingPath()
                && FileExporter.pathH.accepts(path);
    }

    protected abstract void refreshState();
}
