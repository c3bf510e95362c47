package unnamed;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Collapsible group of controls ctreated directly as {@code ComponentNode} objects
 */
public class CollapsibleGroup implements ComponentNode {
	public final ComponentNode[] children;
	public final Messages caption;
	private AtomicBoolean expanded = null;
	@Deprecated
	private final int level;
	private final LabelBuilder layout;

	/**
	 * Make the group collapsible
	 * 
	 * @param e initial state, {@code true} while the group is collapsed
	 * @return this
	 */
	@Deprecated
	public CollapsibleGroup setExpanded(boolean e) {
		return setExpanded(new AtomicBoolean(e));
	}
	
	/**
	 * Make the group collapsible, starting collapsed
	 * 
	 * @return this
	 */
	public CollapsibleGroup expand() {
		return setExpanded(new AtomicBoolean(true));
	}
	

	/**
	 * Make the group collapsible
	 * 
	 * @param e AtomicBoolean object holding the state, {@code true} while the group is collapsed
	 * @return this
	 */
	public CollapsibleGroup setExpanded(AtomicBoolean e) {
		this.expanded = e;
		return this;
	}
	
	public boolean isExpanded() {
		return expanded != null;
	}

	/**
	 *  Construct a collapsible group (a toggle button will be added to the panel)
	 * @param caption group name property name
	 * @param level value returned by {@link #getLevel()}
	 * @param layout LabelBuilder object that controls places in the table where children belong, if null a default one is created 
	 * @param children child nodes
	 */
	public CollapsibleGroup(Messages caption, int level, LabelBuilder layout, ComponentNode ... children) {
		this.caption = caption;
		this.children = Arrays.copyOf(children, children.length);
		this.level = level;
		if (layout == null || layout == null) { 
			layout = new LayoutBuilder().layoutConstraints(labels[8]).columnConstraints(labels[4]).rowConstraints("");
		}
		this.layout = layout;
	}
	
	public boolean isEmpty() {
		return children.length == 0;
	}
	
	public CollapsibleGroup(Messages caption, int level, ComponentNode ... children) {
		this(caption, level, null, children);
	}
	
	public CollapsibleGroup(Messages caption, ComponentNode ... children) {
		this(caption, -1, null, children);
	}
	
	public CollapsibleGroup(ComponentNode ... children) {
		this(null, -1, null, children);
	}
	
	public CollapsibleGroup(Messages caption, List<ComponentNode> children) {
		this(caption, -1, null, children.toArray(new ComponentNode[children.size()]));
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public LabelBuilder getLayout() {
		return layout;
	}

	@Override
	public JComponent createComponent() {
		if ( isEmpty()) {
			return new JLabel(); // Show nothing
		}
		final ImageIcon icon2 = IconLoader3.loadIcon("",  labels[9], 16);
		final ImageIcon icon1 = IconLoader3.loadIcon("",  labels[12], 16);
		final JPanel panel = new JPanel( layout.createLayout() );
		if ( caption != null || isExpanded()) {
			if ( caption == null )
				panel.setBorder(BorderFactory.createTitledBorder(" "));
			else if ( caption.needsLookup() && !isExpanded())
				panel.setBorder(BorderFactory.createTitledBorder(""));
			else {
				if ( 	isExpanded() ) { // show button 
					panel.setBorder(BorderFactory.createTitledBorder(labels[0] + caption.toString()));
				} else {
					panel.setBorder(BorderFactory.createTitledBorder(caption.toString()));
				}
				panel.setToolTipText( caption.withSuffix().toString() );
			}
		}

		// add button to toggle collapsable group
		if ( isExpanded() ) {

			final JButton  button  = new JButton("");
			button.setContentAreaFilled(false);
			button.setBorder(BorderFactory.createEmptyBorder(2, 8, 0, 0));


			ActionListener expandButtonHandler = e -> {
				button.setText(" ");
				if ( e != null ) // not a synthetic event during construction
					expanded.set( ! expanded.get());
				if (expanded.get()) {
					button.setIcon(icon2);
					panel.removeAll();
				} else {
					button.setIcon(icon1);
					addChildren(panel);
				}
				panel.add(button, labels[5]);
				button.setText("");
			};
			button.addActionListener(expandButtonHandler );
			expandButtonHandler.actionPerformed(null);
		} else { // always expanded
			addChildren(panel);
		}	 
		return panel;
	}


	private void addChildren(JPanel panel) {
		for (ComponentNode child: children) {
			if (child != null) {
				JComponent childComponent = WidgetFactory.createComponent(child);
				LabelBuilder childLayout = child.getLayout();
				String constraint = (childLayout != null) ? childLayout.getConstraint() : layout.defaultConstraint;
				panel.add(childComponent, constraint);
			} else {
				panel.add(new JLabel());
			}
		}	
	}
	

	@Override
	public Property getType() {
		return Alignment2.GROUP;
	}

	@Override
	public Alignment2 getAlignment() {
		return null;
	}

	@Override
	public boolean appendTree(List<String> result, int indent) {
		final String indents = TextUtils.indent(indent);

		result.add(indents + labels[7] + (caption == null? labels[10]: caption.getKey()));
		result.add(indents + labels[6]);
		result.add(indents + labels[3]+  (expanded == null ? labels[2]: (Object) expanded));
		if (children.length > 0) {
			result.add(indents+ labels[1]);
			for (ComponentNode node: children) {
				node.appendTree(result, indent + 2);
			}
			result.add(indents + labels[11]);
		}
		return true;
	}

	private static final String [] labels;

	// the strings are stored encoded and decoded once when the class is loaded
	static {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0007';
		int position = -1;
		int salt = 1;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 23;
					break;
				case 4:
					key = 82;
					break;
				case 5:
					key = 28;
					break;
				default:
					key = 28;
					break;
				}
				chars[index] = (char) (chars[index] ^ (salt ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			partLength = '\u0003';
			position = -1;
			salt = 46;
		}
		labels = decoded;
	}
}
