/*
 * A settings element that shows a histogram of node point counts from an Octree of Bounds2 as an
 * icon in a JLabel. The tree is chosen from the roots of Registry2.current(), and buildEntries
 * walks it depth first to make one HistogramEntry per node plus a renderer scaled to the largest
 * count. getRenderer builds these lazily. setValue changes the tree, mode or scale and then
 * redraws the icon, and a tree change clears the entries so the next redraw rebuilds them.
 * Observers are kept per Property, and a balance reset fires HISTO_BALANCE to them.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HistogramView implements Element6 {
    /**
     * True at start; HISTO_MODE sets it, and it goes to render on every redraw.
     */
    boolean histoMode = true;
    /**
     * Any LOG_SCALE setValue flips this, whatever value is passed.
     */
    boolean logScale = false;
    JLabel iconLabel = new JLabel("");
    protected Octree<Bounds2> tree;
    /**
     * The constructor replaces this with the registry's root list, and getRoots copies it into
     * rootArray.
     */
    protected List<Octree<Bounds2>> roots = new ArrayList<Octree<Bounds2>>();
    /**
     * Filled once by getRoots, so later changes to roots are not seen.
     */
    protected Octree<Bounds2>[] rootArray = null;
    /**
     * null means the next getRenderer call must rebuild the entries from tree.
     */
    private List<HistogramEntry> entries;
    private HistogramRenderer renderer;
    private final ObserverRegistry listeners = new ObserverRegistry();

    public HistogramView() {
        roots = Registry2.current().roots();
    }

    /**
     * Tells HISTO_BALANCE observers first, then redraws the icon.
     */
    private void resetBalance() {
        listeners.fire(HistogramKey.HISTO_BALANCE, "");

        refreshIcon();
    }

    public long getLimit() {
        return 100000000000L;
    }

    /**
     * Builds a new icon from the current renderer using the current histoMode and logScale;
     * through getRenderer this also rebuilds the entries when they were cleared.
     */
    private void refreshIcon() {
        iconLabel.setIcon(
                new ImageIcon(
                        getRenderer().render(
                                300,
                                null,
                                histoMode,
                                3,
                                1.0,
                                0L,
                                getLimit(),
                                logScale)));
    }

    /**
     * tree must be set first, through setValue(SERIALIZER) or getRoots.
     */
    protected void buildEntries() {
        Bounds2 root = tree.root();
        entries = new ArrayList<HistogramEntry>();

        // An AtomicLong lets the lambda update the running maximum, because captured locals must
        // be effectively final.
        AtomicLong maxValue = new AtomicLong(0);

        root.traversal().traverse(
                TraversalOrder.DEPTH_FIRST,
                x -> {
                    // Each visited node is cast to Association, so any other node type throws
                    // ClassCastException.
                    Association node = (Association) x;

                    long value = node.getPointCount();

                    if (value > maxValue.get()) {
                        maxValue.set(value);
                    }

                    HistogramEntry entry = new HistogramEntry(
                            node,
                            value,
                            Double.MAX_VALUE);

                    entries.add(entry);

                    return true;
                },
                root.maxDepth(),
                false);

        // The renderer is made after the walk so it gets the final maximum; counts 3, 10 and 7
        // give it 10.
        renderer =
                new HistogramRenderer(
                        0xFF,
                        null,
                        maxValue.get());
    }

    /**
     * Builds the entries and renderer on first use or after a tree change, then gives the current
     * entries to the renderer before returning it.
     */
    public HistogramRenderer getRenderer() {
        if (entries == null) {
            buildEntries();
        }

        renderer.setEntries(entries);

        return renderer;
    }

    public void resetBalanceIf(boolean balance) {
        if (balance) {
            resetBalance();
        }
    }

    @Override
    public void addObserver(
            Property property,
            Observer observer) {
        listeners.add(property, observer);
    }

    @Override
    public void removeObserver(
            Property property,
            Observer observer) {
        listeners.remove(property, observer);
    }

    /**
     * Copies roots into an array once and makes the first root the current tree; with no roots,
     * tree stays as it was.
     */
    Octree<Bounds2>[] getRoots() {
        if (rootArray == null) {
            // A raw array is needed because Java cannot create an array of a generic type.
            rootArray = new Octree[roots.size()];

            for (int x = 0; x < rootArray.length; x++) {
                rootArray[x] = roots.get(x);
            }

            if (rootArray.length > 0) {
                this.tree = rootArray[0];
            }
        }

        return rootArray;
    }

    @Override
    public ComponentNode[] getSettings() {
        // All labels come from the string table by fixed index.
        LayoutBuilder layout = new LayoutBuilder(
                strings[4],
                strings[2],
                strings[6]);

        // One control per key: the root chooser, the dump text, the mode and log-scale toggles,
        // and the balance reset.
        ComponentNode[] array = {
                new EnumProperty<Octree<Bounds2>>(
                        new Messages(strings[5]),
                        HistogramKey.SERIALIZER,
                        this,
                        this::getRoots,
                        Octree::getLabel,
                        null),
                new ActionItem(
                        new Messages(strings[3]),
                        HistogramKey.HRH,
                        this,
                        layout),
                new ActionItem(
                        new Messages(strings[1]),
                        HistogramKey.HISTO_MODE,
                        this),
                new ActionItem(
                        new Messages(strings[7]),
                        HistogramKey.LOG_SCALE,
                        this),
                new ResetBalanceItem(
                        this,
                        new Messages(strings[8]),
                        HistogramKey.HISTO_BALANCE,
                        this)
        };

        return array;
    }

    @Override
    public Stream<Property> getKeys() {
        return Stream.of(HistogramKey.values());
    }

    @Override
    public Object getValue(Property key) {
        // fromKey gives null for keys this view does not handle, and those go to the Element6
        // default.
        HistogramKey histogramKey = HistogramKey.fromKey(key);

        if (histogramKey != null) {
            switch (histogramKey) {
                case SERIALIZER: {
                    return tree;
                }
                case HRH: {
                    // With no tree, a fixed message from the string table is shown in place of a
                    // dump.
                    if (tree == null) {
                        return strings[9];
                    }

                    StringWriter writer = new StringWriter();
                    PrintWriter printer = new PrintWriter(writer);

                    tree.dump(printer, 2);

                    return writer.toString();
                }
                case HISTO_MODE: {
                    return histoMode;
                }
                case LOG_SCALE: {
                    return logScale;
                }
                default:
                    break;
            }
        }

        return Element6.super.getValue(key);
    }

    @Override
    public AccessMode getState(Property key, Object value) {
        // Every key is enabled, whatever its value.
        return AccessMode.ENABLED;
    }

    @Override
    public boolean setValue(
            Property key,
            Object value,
            boolean touch) {
        HistogramKey histogramKey = HistogramKey.fromKey(key);

        if (histogramKey != null) {
            switch (histogramKey) {
                case SERIALIZER: {
                    // Unchecked cast, so value must be an Octree<Bounds2>; clearing entries makes
                    // refreshIcon rebuild them from the new tree.
                    this.tree = (Octree<Bounds2>) value;
                    entries = null;

                    refreshIcon();

                    return true;
                }
                // HRH and HISTO_BALANCE store nothing here and return false.
                case HRH: {
                    return false;
                }
                case HISTO_BALANCE: {
                    return false;
                }
                case HISTO_MODE: {
                    // Unboxing throws NullPointerException when value is null.
                    this.histoMode = (Boolean) value;

                    refreshIcon();

                    return true;
                }
                case LOG_SCALE: {
                    // Toggles the flag and ignores value.
                    this.logScale = !logScale;

                    refreshIcon();

                    return true;
                }
                default:
                    return false;
            }
        }

        return Element6.super.setValue(
                key,
                value,
                touch);
    }

	/**
	 * Filled once by the static block; getTitle, getSettings and getValue read indices 0 through
	 * 9.
	 */
	private final static String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[10];
		int index = 0;

		String encoded = "";
		int buflen = encoded.length();

		int count = 15;
		int next = -1;

		outer: while (true) {
			int key = 82;

			next++;
			String section = encoded.substring(next, next + count);

			int part = -1;

			while (true) {
				char[] input = section.toCharArray();

				int step = 0;

				do {
					int value;

					switch (step % 7) {
					case 0:
						value = 65;
						break;
					case 1:
						value = 108;
						break;
					case 2:
						value = 106;
						break;
					case 3:
						value = 90;
						break;
					case 4:
						value = 106;
						break;
					case 5:
						value = 49;
						break;
					default:
						value = 64;
						break;
					}

					input[step] ^= key ^ value;

					step++;
				} while (step < input.length);

				String cooked = new String(input).intern();

				switch (part) {
				case 0:
					decoded[index++] = cooked;

					if ((next += count) < buflen) {
						count = encoded.charAt(next);
						break;
					}

					break outer;
				default:
					decoded[index++] = cooked;

					if ((next += count) < buflen) {
						count = encoded.charAt(next);
						continue outer;
					}

					encoded = "";
					buflen = encoded.length();
					count = 9;
					next = -1;
					break;
				}

				key = 36;

				next++;
				section = encoded.substring(next, next + count);

				part = 0;
			}
		}

		strings = decoded;
	}

    @Override
    public String getTitle() {
        // The title is entry 0 of the string table.
        return strings[0];
    }
}
