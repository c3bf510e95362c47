package unnamed;

import annotations.NotNull2;

public class TocNode extends DataNode3 {

	public TocNode(){
		this(0, 0);
	}

	public TocNode(long location, long totalLength) {
		super(location, totalLength);
	}

	public TocNode(@NotNull2 TocNode copy){
		super(copy);
	}

	@Override
	public TocNode copy(){
		return new TocNode(this);
	}

	/** @return the tree node whose children this table of contents lists */
	public DataNode getChildren() {
		return getParent();
	}

	@Override
	public @NotNull2 NodeType2 getType() {
		return NodeType2.TOC;
	}
}
