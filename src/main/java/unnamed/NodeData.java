package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The record of one tree table row: the wrapped object and its column values.
 * It is also what a row carries when it is dragged.
 */
public class NodeData implements Transferable {
	public static final DataFlavor FLAVOR = new DataFlavor(NodeData.class, NodeData.class.getSimpleName());

	private final Wrappable element;

	public NodeData(Wrappable element) {
		this.element = element;
	}

	public Wrappable getElement() {
		return this.element;
	}

	public Wrappable getNode() {
		return this.element;
	}

	public Wrappable getContent() {
		return this.element;
	}

	public Wrappable getWrappable() {
		return this.element;
	}

	public Object getItem() {
		return this.element;
	}

	public Object getValue() {
		return this.element;
	}

	public boolean isValid() {
		return this.element != null;
	}

	/** The task this row stands for while it runs; null when the row is no task. */
	public ProgressWorker getWorker() {
		return this.element instanceof ProgressWorker ? (ProgressWorker) this.element : null;
	}

	/** The value of the named column: the attribute of that name of the wrapped object. */
	public Object getValue(String key) {
		if (this.element instanceof Attributed) {
			return ((Attributed) this.element).getAttribute(key);
		}
		if (this.element instanceof Invoker) {
			return ((Invoker) this.element).invoke(key);
		}
		return null;
	}

	public Object getField(String key) {
		return getValue(key);
	}

	public Object getAttribute(String key) {
		return getValue(key);
	}

	public Object getProperty(String key) {
		return getValue(key);
	}

	/** Whether this row passes the filter; every row passes an empty filter. */
	public boolean matches(CompositeRule filter) {
		return filter == null || filter.matches(this);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return FLAVOR.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return this;
	}

	@Override
	public String toString() {
		return String.valueOf(this.element);
	}
}
