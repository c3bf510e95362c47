package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.regex.Pattern;

public class Settings
{
	private Settings() { }

	/** Plane surface fits: tiles per metre of the plane they grow over, and least corners of a traced outline. */
	public static final double GRID_SCALE = 1.0;
	public static final int ROUTE_CUTOFF = 4;
	/** Distance (metres) from the plane within which a point lies on the surface. */
	public static final double SENSITIVITY = 0.01;
	/** Part of a tile's width along its sides within which its points start the neighbouring tiles. */
	public static final double GAMMA = 0.1;
	/** Least points of a tile that belongs to the surface. */
	public static final short THRESHOLD = 10;
	/** Whether the fitting tools overwrite the items of an earlier run. */
	public static final boolean TOOL_MODE = false;
	
	protected static int precision;
	protected static Locale locale, formatLocale;
	public static void setLocales(Locale l) {
		setLocale(l);
		setFormatLocale(l);
	}
	public static Locale getLocale() { return locale; }
	public static void setLocale(Locale l) { locale = l; }
	public static Locale getFormatLocale() { return formatLocale; }
	public static void setFormatLocale(Locale l) { formatLocale = l; }
	
	static Integer getSettingValue(Handle handle) {
		return handle == null ? precision : (handle.getPrimary() == PrimaryValue.NONE ? precision + 2 : handle.getPrecision());
	}
	
	public static void setSettingValue(@Nullable Handle handle, Integer value) {
		SharedArg[] flags = Measure.getSharedArgs();
		if (handle == null) {
			if (value == null) {
				return ;
			}
			setPrecision(value);
			if (flags == null) {
				return ;
			}
		}
		if (value == null) {
			value = precision;
		}
		handle.setPrecision(value);
		notifySetting(handle);
	}
	
	public static void notifySetting(Handle handle) {
		observers.get(handle).notifyChange();
	}
	
	public static void setPrecision(int p) {
		SharedArg[] flags = Measure.getSharedArgs();
		precision = p;
		Iterator<ValueNotifier> iterator = observers.values().iterator();
		// with shared arguments set, the first element is taken before any bounds check
		for (boolean first = true; (first && flags != null) || iterator.hasNext(); first = false) {
			iterator.next().notifyChange();
		}
	}
	
	static Map<Handle, ValueNotifier> createObservers() {
		Map<Handle, ValueNotifier> observers = new EnumMap<>(Handle.class);
		for (PrimaryValue primary : PrimaryValue.values())
			for (final Handle handle : Handle.allOf(primary))
				observers.put(handle, new ValueNotifier(handle));
		return observers;
	}
	
	public static Measure<Quantity> findSettingHandle(String name, PrimaryValue p) {
		return p == null ? findHandle(name) : Handle.parse(p, name, false);
	}

	public static Measure<Quantity> findHandle(String name) {
		SharedArg[] flags = Measure.getSharedArgs();
		PrimaryValue[] primaries = PrimaryValue.values();
		for (int i = 0; (i == 0 && flags != null) || i < primaries.length; i++) {
			Measure<Quantity> quantity = Handle.parse(primaries[i], name, false);
			if (quantity != null)
				return quantity;
		}
		return null;
	}
	
	public static void addObserver(final Observer observer, @Nullable Handle ...handles) {
		SharedArg[] flags = Measure.getSharedArgs();
		if (handles == null) {
			Log.logger.error(strings[16]);
			return ;
		}
		for (int i = 0; (i == 0 && flags != null) || i < handles.length; i++) {
			observers.get(handles[i]).addObserver(observer);
		}
	}
	
	public static void addObserver(@NotNull final Observer observer, @NotNull Collection<Handle> handles) {
		SharedArg[] flags = Measure.getSharedArgs();
		Iterator<Handle> iterator = handles.iterator();
		for (boolean first = true; (first && flags != null) || iterator.hasNext(); first = false) {
			observers.get(iterator.next()).addObserver(observer);
		}
	}
	
	public static void addObserver(@NotNull final Observer observer) {
		SharedArg[] flags = Measure.getSharedArgs();
		Iterator<ValueNotifier> iterator = observers.values().iterator();
		for (boolean first = true; (first && flags != null) || iterator.hasNext(); first = false) {
			iterator.next().addObserver(observer);
		}
	}
	
	public static void removeObserver(@NotNull final Observer observer, @NotNull Handle handle) {
		observers.get(handle).deleteObserver(observer);
	}

	public static void removeObserver(@NotNull final Observer observer) {
		SharedArg[] flags = Measure.getSharedArgs();
		Iterator<ValueNotifier> iterator = observers.values().iterator();
		for (boolean first = true; (first && flags != null) || iterator.hasNext(); first = false) {
			iterator.next().deleteObserver(observer);
		}
	}

	public static void writeSettings(FieldFormatter fields, PrintWriter w)
	{
		w.println(strings[10]);
		SharedArg[] flags = Measure.getSharedArgs();
		
		fields.writeField(w, strings[12], Integer.toString(precision));
		PrimaryValue[] primaries = PrimaryValue.values();
		for (int i = 0; (i == 0 && flags != null) || i < primaries.length; i++) {
			Iterator<Handle> iterator = Handle.allOf(primaries[i]).iterator();
			for (boolean first = true; (first && flags != null) || iterator.hasNext(); first = false) {
				Handle handle = iterator.next();
				String s = formatValue(handle.getPrecision(), true);
				String name = handle.name();
				fields.writeField(w, strings[15] + handle.name() + "" + strings[13], s);
				fields.writeField(w, strings[9] + handle.name() + "" + strings[4], name);
			}
		}
		w.println(strings[3]);
	}
	
	public static String formatValue(Integer i, boolean def) {
		return i == null || i == precision && def ? strings[8] : String.format(strings[14], i);
	}

	public static boolean applySettingLine(List<String> lineSet)
	{
		if (lineSet.size() != 2) {
			return false;
		}
		final String key = lineSet.get(0);
		final String[] path = key.split(strings[2]);
		String value = lineSet.get(1).trim();
		if (!(path.length > 1 && path[0].equals(strings[7]))) {
			return false;
		} else if (path[1].equals(strings[0])) {
			setPrecision(Integer.valueOf(value));
			return true;
		}
		String last = path[path.length - 1].trim();
		if (path.length == 3) {
			String exp = path[1].trim();
			Handle handle = null;
			PrimaryValue prim = CollectionUtils.findEnum(PrimaryValue.class, exp, null);
			if (prim == null) {
				handle = CollectionUtils.findEnum(Handle.class, exp, null, true);
				if (handle == null) {
					return false;
				}
				prim = handle.getPrimary();
			} else {
				handle = Handle.forPrimary(prim);
			}
			if (prim != null) {
				switch (last.hashCode()) {
					case 565532482:
						if (!last.equals(strings[11])) {
							break;
						}
						return applyNumericValue(value, handle);
					case 3594628:
						if (!last.equals(strings[6])) {
							break;
						}
						return applyHandleValue(value, handle);
				}
			}
		}
		return false;
	}
	
	private static boolean applyHandleValue(@Nullable String value, @NotNull Handle handle)
	{
		SharedArg[] flags = Measure.getSharedArgs();
		if (handle == null) {
			return false;
		}
		Quantity[] quant = handle.getPrimary().getQuantities();
		if(quant != null)
		for (int i = 0; (i == 0 && flags != null) || i < quant.length; i++) {
			Quantity find = quant[i];
			if (find.name().equals(value)) {
				return handle.setUnit(find, false);
			}
		}
		return false;
	}
	
	private static boolean applyNumericValue(String key, Handle handle) {
		SharedArg[] flags = Measure.getSharedArgs();
		if (key.equals(strings[1])) {
			setSettingValue(handle, null);
			if (flags == null) {
				return true;
			}
		}
		setSettingValue(handle, Integer.valueOf(key));
		return true;
	}
	
	public static Measure<Quantity> createHandle(@NotNull Quantity q, double value, @NotNull Property property) {
		return createHandle(q, value, FormContext.forKey(property).getHandle());
	}
	
	public static Measure<Quantity> createHandle(@NotNull Quantity q, double value, @NotNull Handle handle) {
		return new Measure<Quantity>(q, value).withFormat(handle.getFormat());
	}

	public static Measure<Quantity> createHandle(double value, @NotNull Property property) {
		return createHandle(value, FormContext.forKey(property).getHandle());
	}

	public static Measure<Quantity> createHandle(double value, Handle handle) {
		return createHandle(handle.getFormat().getDefaultQuantity(), value, handle);
	}
	
	public static Measure<Quantity> createPivotHandle(double value) {
		return createHandle(LengthUnit.PIVOT, value);
	}
	
	public static Measure<Quantity> createPivotHandleT(double value) {
		return createHandle(AngleUnit.PIVOT, value);
	}

	public static Measure<Quantity> createHandle(Quantity q, double value) {
		return createHandle(q, value, Handle.forUnit(q));
	}

	/**
	 * @return the coordinate of a point editor as an amount in the base unit of its dimension: a length
	 *         for x, y and z, an angle for the rotation angles, a plain number for the rest
	 */
	public static Amount<Quantity> valueOf(CoordinateKey key, double value) {
		Quantity unit;
		switch (key) {
			case X:
			case Y:
			case Z:
				unit = LengthUnit.METRE;
				break;
			case THETA:
			case PHI:
			case PSI:
				unit = AngleUnit.RADIAN;
				break;
			default:
				unit = AmountKind.SCALAR;
				break;
		}
		return new Amount<>(unit, value);
	}

	public static Measure<Quantity> createHandle(@NotNull Property property, double value) {
		FormContext form = FormContext.forKey(property);
		return createHandle(form.getParent().getHandle().getDefaultQuantity(), value, form.getHandle());
	}

	public static String formatHandle(double value, @NotNull Property property, boolean append)
	{
		Handle handle = FormContext.forKey(property).getHandle();
		return handle.format(createHandle(value, handle), append);
	}
	
	private static final String[] strings;

    static {
        // two encoded blocks of length-prefixed parts, each block with its own key
        String[] decoded = new String[17];
        int count = 0;
        boolean secondBlock = false;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u000f';
        int key = 19;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            source = "";
            sourceLength = "".length();
            partLength = '\u0007';
            key = 88;
            pos = -1;
        }

        strings = decoded;
        keyPrefix = strings[4];
        keyInfix = strings[8];
        keySuffix = strings[13];

        precision = 2;
        locale = Locale.getDefault();
        formatLocale = Locale.getDefault();
        observers = createObservers();

        pattern = Pattern.compile(strings[5]);
    }
	
private static final String keyPrefix, keyInfix, keySuffix;
static final Map<Handle, ValueNotifier> observers; 
static final Pattern pattern;

	/** A length given in metres as an amount. */
	public static Amount<Quantity> toAmount(double metres) {
		return new Amount<>(LengthUnit.METRE, metres);
	}
}
