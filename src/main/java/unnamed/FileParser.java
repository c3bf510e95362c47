package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Reads model nodes back from the streams and text lines they were saved to. A stream holds the
 * node's type code and then the node's own data; the lines of a node start with a line that ends
 * with its type name, followed by the node's own lines.
 */
public final class FileParser {
	private static final Map<Integer, Supplier<Node2>> KINDS = new LinkedHashMap<>();

	static {
		register(SceneItem.TYPE_CODE, SceneItem::new);
	}

	private FileParser() {
	}

	/** Makes the kind of node with the given type code readable. */
	public static void register(int typeCode, Supplier<Node2> kind) {
		KINDS.put(typeCode, kind);
	}

	/** A new node of the kind with the given type code, or null if that kind is unknown. */
	public static Node2 create(int typeCode) {
		Supplier<Node2> kind = KINDS.get(typeCode);
		return kind == null ? null : kind.get();
	}

	/** Reads a node of the application from the stream; null if its kind is unknown or its data does not read. */
	public static Node2 parse(DataInputStream stream, AppContext4 app, String code, String materialPrefix, boolean debug)
			throws IOException {
		return parse(stream, app, null, code, materialPrefix, debug);
	}

	/** Reads a node of the configuration from the stream; null if its kind is unknown or its data does not read. */
	public static Node2 parse(DataInputStream stream, Config2 config, String code, String materialPrefix, boolean debug)
			throws IOException {
		return parse(stream, null, config, code, materialPrefix, debug);
	}

	private static Node2 parse(DataInputStream stream, AppContext4 app, Config2 config, String code,
			String materialPrefix, boolean debug) throws IOException {
		int typeCode = stream.readInt();
		Node2 node = create(typeCode);
		if (node == null) {
			if (debug) {
				Log.logger.error("Unknown node type " + typeCode);
			}
			return null;
		}
		node.initialize(app, config);
		return node.readData(stream, code, materialPrefix) ? node : null;
	}

	/** Reads a node from its lines; null if there are none or its kind is unknown. */
	public static Node2 parse(List<String> lines, AppContext4 app) {
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		String[] header = lines.get(0).trim().split("\\s+");
		String typeName = header[header.length - 1];
		for (Supplier<Node2> kind : KINDS.values()) {
			Node2 node = kind.get();
			if (typeName.equals(node.getTypeName())) {
				node.initialize(app, null);
				node.fromLines(new ArrayList<>(lines.subList(1, lines.size())), null);
				return node;
			}
		}
		return null;
	}
}
