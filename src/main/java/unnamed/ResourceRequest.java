/*
 * Mutable value object bundling a resource's kind, format, owner, read-only flag, path and
 * optional parent and cache. The constructor never sets path, so it stays null until a caller
 * assigns it.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point2;

import java.nio.file.Path;

public class ResourceRequest {

    public NodeHtmlEditor kind;
    public ExportableTable format;
    public ColorScale owner;
    public boolean readOnly;
    public Path path;
    @Nullable public Point2 parent;
    @Nullable public ColorScale cache;

    public ResourceRequest(NodeHtmlEditor type,
                           ExportableTable tag, ColorScale owner,
                           boolean readOnly, @Nullable Point2 parent, @Nullable ColorScale cache) {
        this.kind = type; this.format = tag; this.owner = owner;
        this.readOnly = readOnly;
        this.parent = parent; this.cache = cache;
    }
}
