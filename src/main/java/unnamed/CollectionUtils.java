package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.ref.Reference;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import annotations.Nullable;

/**
 * Small static helpers shared by the whole program: empty and unset checks, equality, lists and
 * arrays, enum lookup by name, number parsing, rounding and formatting, bit flags, byte packing and
 * reading coordinates out of point lists.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	// ---- empty, blank and unset values

	public static boolean isEmpty(@Nullable Collection<?> values) {
		return values == null || values.isEmpty();
	}

	public static boolean isEmpty(@Nullable Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(@Nullable CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(@Nullable double[] values) {
		return values == null || values.length == 0;
	}

	public static boolean isEmpty(@Nullable Object[] values) {
		return values == null || values.length == 0;
	}

	/** @return the first of the target and the targets it stands for (see resolve) that is of the type, or null */
	public static <T> T nearestOfType(@Nullable Alignment2 target, Class<T> type) {
		Alignment2 current = target;
		while (current != null) {
			if (type.isInstance(current)) {
				return type.cast(current);
			}
			Alignment2 next = current.resolve();
			current = next == current ? null : next;
		}
		return null;
	}

	/** A message is empty when it is missing or has neither a key nor a literal text. */
	public static boolean isEmpty(@Nullable Messages message) {
		return message == null || (isEmpty(message.getKey()) && isEmpty(message.getArguments()));
	}

	/** A path is empty when it is missing or names nothing (""). */
	public static boolean isEmpty(@Nullable Path path) {
		return path == null || path.toString().isEmpty();
	}

	public static boolean isNullOrEmpty(@Nullable Collection<?> values) {
		return isEmpty(values);
	}

	public static boolean isNullOrEmpty(@Nullable CharSequence text) {
		return isEmpty(text);
	}

	public static boolean isNullOrEmpty(@Nullable Object[] values) {
		return isEmpty(values);
	}

	public static boolean isNullOrEmptyMap(@Nullable Map<?, ?> map) {
		return isEmpty(map);
	}

	public static boolean isEmptyMap(@Nullable Map<?, ?> map) {
		return isEmpty(map);
	}

	public static boolean isEmptyArray(@Nullable Object[] values) {
		return isEmpty(values);
	}

	public static boolean hasElements(@Nullable Collection<?> values) {
		return !isEmpty(values);
	}

	/** True for a missing text or one of white space only. */
	public static boolean isBlank(@Nullable CharSequence text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(@Nullable File file) {
		return isMissing(file);
	}

	public static boolean isEmptyPath(@Nullable Path path) {
		return isEmpty(path);
	}

	public static boolean isUnset(@Nullable Path path) {
		return isEmpty(path);
	}

	public static boolean isAbsent(@Nullable Path path) {
		return isEmpty(path);
	}

	public static boolean isInvalid(@Nullable Path path) {
		return isEmpty(path);
	}

	/** A usable path: present and naming something. */
	public static boolean isValid(@Nullable Path path) {
		return !isEmpty(path);
	}

	/** A file is missing when there is none or it names nothing (""). */
	public static boolean isMissing(@Nullable File file) {
		return file == null || file.getPath().isEmpty();
	}

	public static boolean isUnset(@Nullable File file) {
		return isMissing(file);
	}

	public static boolean isInvalid(@Nullable File file) {
		return isMissing(file);
	}

	/** A value is unset when missing or when its text is empty (or blank, with {@code trim}). */
	public static boolean isUnset(@Nullable Object value, boolean trim) {
		if (value == null) {
			return true;
		}
		String text = value.toString();
		return trim ? isBlank(text) : text.isEmpty();
	}

	public static boolean isNull(@Nullable Object value) {
		return value == null;
	}

	/** A length or count that can be stored: not negative and within the int range. */
	public static boolean isValidCount(long count) {
		return count >= 0 && count <= Integer.MAX_VALUE;
	}

	public static boolean isZero(double value) {
		return value == 0.0;
	}

	// ---- equality

	public static boolean isEqual(@Nullable Object a, @Nullable Object b) {
		return Objects.deepEquals(a, b);
	}

	public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
		return Objects.deepEquals(a, b);
	}

	// ---- lists, arrays and maps

	@SafeVarargs
	public static <T> List<T> listOf(T... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	@SafeVarargs
	public static <T> List<T> asList(T... values) {
		return listOf(values);
	}

	@SafeVarargs
	public static <T> List<T> toList(T... values) {
		return listOf(values);
	}

	public static <T> List<T> of() {
		return new ArrayList<>();
	}

	/** The elements of {@code first}, then those of {@code second}, in one new array. */
	public static <T> T[] concat(T[] first, T[] second) {
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	@Nullable
	public static <T> T first(@Nullable Collection<T> values) {
		if (isEmpty(values)) {
			return null;
		}
		Iterator<T> it = values.iterator();
		return it.next();
	}

	/** The elements of a list, each checked to be of the given type, in a new list. */
	public static <T> List<T> castElements(List<?> values, Class<T> type) {
		List<T> result = new ArrayList<>(values.size());
		for (Object value : values) {
			result.add(type.cast(value));
		}
		return result;
	}

	/** The sum of a value taken from each element, added to {@code start}. */
	public static <T> int sum(@Nullable Collection<T> values, ToIntFunction<? super T> value, int start) {
		int total = start;
		if (values != null) {
			for (T element : values) {
				total += value.applyAsInt(element);
			}
		}
		return total;
	}

	/** The enum constants of a type, by name. */
	public static <E extends Enum<E>> Map<String, E> mapByName(Class<E> type) {
		Map<String, E> map = new LinkedHashMap<>();
		for (E constant : type.getEnumConstants()) {
			map.put(constant.name(), constant);
		}
		return Collections.unmodifiableMap(map);
	}

	// ---- values that may be missing

	/** {@code getter} applied to {@code value}, or {@code fallback} when the value is missing. */
	public static <T, R> R valueOr(@Nullable T value, Function<? super T, ? extends R> getter, R fallback) {
		return value == null ? fallback : getter.apply(value);
	}

	public static <T, R> R mapOr(@Nullable T value, Function<? super T, ? extends R> getter, R fallback) {
		return valueOr(value, getter, fallback);
	}

	public static <T, R> R mapOrDefault(@Nullable T value, Function<? super T, ? extends R> getter, R fallback) {
		return valueOr(value, getter, fallback);
	}

	public static <T, R> R firstOrNull(@Nullable T value, Function<? super T, ? extends R> getter, R fallback) {
		return valueOr(value, getter, fallback);
	}

	/** {@code value} when present and accepted by {@code test}, else {@code fallback}. */
	public static <T> T findFirst(@Nullable T value, Predicate<? super T> test, T fallback) {
		return value != null && test.test(value) ? value : fallback;
	}

	/** The value held by an Optional or a reference, or the value itself. */
	@SuppressWarnings("unchecked")
	@Nullable
	public static <T> T unwrap(@Nullable Object value) {
		if (value instanceof Optional) {
			return (T) ((Optional<?>) value).orElse(null);
		}
		if (value instanceof Reference) {
			return (T) ((Reference<?>) value).get();
		}
		return (T) value;
	}

	/** The value as the given type, or null when it is of another type. */
	@Nullable
	public static <T> T castTo(@Nullable Object value, Class<T> type) {
		return type.isInstance(value) ? type.cast(value) : null;
	}

	/**
	 * The value as the given type; a value of another type gives null, or, with {@code strict},
	 * a ClassCastException.
	 */
	@Nullable
	public static <T> T castTo(@Nullable Object value, Class<T> type, boolean strict) {
		if (value != null && !type.isInstance(value) && strict) {
			throw new ClassCastException(value.getClass().getName() + " -> " + type.getName());
		}
		return castTo(value, type);
	}

	// ---- enums by name

	/** The constant of that name (ignoring case), or {@code fallback} for a missing or unknown name. */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, @Nullable String name, E fallback) {
		return findEnum(type, name, fallback, true);
	}

	public static <E extends Enum<E>> E toEnum(Class<E> type, @Nullable String name, E fallback) {
		return findEnum(type, name, fallback, true);
	}

	/** The constant of exactly that name, or {@code fallback}. */
	public static <E extends Enum<E>> E findEnum(Class<E> type, @Nullable String name, E fallback) {
		return findEnum(type, name, fallback, false);
	}

	public static <E extends Enum<E>> E findEnum(Class<E> type, @Nullable String name, E fallback, boolean ignoreCase) {
		if (name == null) {
			return fallback;
		}
		String key = name.trim();
		for (E constant : type.getEnumConstants()) {
			if (ignoreCase ? constant.name().equalsIgnoreCase(key) : constant.name().equals(key)) {
				return constant;
			}
		}
		return fallback;
	}

	// ---- numbers

	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/** A number written with a point or a comma as decimal separator; NumberFormatException when it is none. */
	public static double parseDouble(String text) {
		return Double.parseDouble(text.trim().replace(',', '.'));
	}

	/** The value rounded half up to the given number of decimals. */
	public static double round(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** A long that must fit an int. */
	public static int toInt(long value) {
		return Math.toIntExact(value);
	}

	// ---- bit flags and masks

	public static int withFlag(int flags, int flag, boolean set) {
		return set ? flags | flag : flags & ~flag;
	}

	/** True when the two masks share a bit. */
	public static boolean masksMatch(long mask, long key) {
		return (mask & key) != 0L;
	}

	/** A mask with the bit {@code 1 << ordinal} of each constant. */
	public static int maskOf(Enum<?>[] values) {
		int mask = 0;
		for (Enum<?> value : values) {
			mask |= 1 << value.ordinal();
		}
		return mask;
	}

	// ---- bytes

	/** The four bytes of an int, most significant first. */
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/** The int of four bytes, most significant first (the reverse of {@link #intToBytes(int)}). */
	public static int bytesToInt(byte[] bytes) {
		return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | bytes[3] & 0xff;
	}

	// ---- text

	/** A message pattern ({0}, {1}, ...) filled with the arguments. */
	public static String format(String pattern, Object... arguments) {
		return MessageFormat.format(pattern, arguments);
	}

	public static String formatAll(String pattern, Object... arguments) {
		return format(pattern, arguments);
	}

	/** A value as text: numbers with at most three decimals, others by their own text. */
	public static String format(@Nullable Object value) {
		if (value instanceof Number) {
			return format(((Number) value).doubleValue(), 3, 0);
		}
		return String.valueOf(value);
	}

	/** A number with at most {@code maxDecimals} and at least {@code minDecimals} decimals. */
	public static String format(double value, int maxDecimals, int minDecimals) {
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
		format.setMaximumFractionDigits(maxDecimals);
		format.setMinimumFractionDigits(Math.min(minDecimals, maxDecimals));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}

	/** A length with the given decimals, followed by its unit. */
	public static String format(double value, int decimals, Object unit) {
		return format(value, decimals, decimals) + " " + unit;
	}

	public static String formatDecimal(double value, int decimals) {
		return format(value, decimals, decimals);
	}

	/** Three coordinates after a label, each with three decimals, followed by their unit. */
	public static String formatMeasurement(double x, double y, double z, String label, Object unit) {
		return label + formatDecimal(x, 3) + ", " + formatDecimal(y, 3) + ", " + formatDecimal(z, 3) + " " + unit;
	}

	/** The running platform, for reports: system, version and architecture, and the Java version. */
	public static String platformInfo() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
				+ System.getProperty("os.arch") + "), Java " + System.getProperty("java.version");
	}

	/**
	 * Checks that a folder and a file name can form a path: the name must not be blank nor hold a
	 * separator. Returns whether they can; with {@code strict} a bad pair throws instead.
	 */
	public static boolean validateNames(String folder, String name, boolean strict) {
		boolean valid = !isBlank(name) && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
		if (valid) {
			try {
				Paths.get(folder, name);
			} catch (InvalidPathException e) {
				valid = false;
			}
		}
		if (!valid && strict) {
			throw new IllegalArgumentException(folder + File.separator + name);
		}
		return valid;
	}

	/** Checks a folder and an entry name to be put in it, as {@link #validateNames}. */
	public static boolean putEntry(String folder, String name, boolean strict) {
		return validateNames(folder, name, strict);
	}

	// ---- streams

	/** A data stream writing to the file at its current position. */
	public static DataOutputStream outputOf(RandomAccessFile file) {
		return new DataOutputStream(Channels.newOutputStream(file.getChannel()));
	}

	public static DataOutputStream outputOf(OutputStream out) {
		return out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
	}

	/** A data stream writing into the buffer from its position; writing past its limit fails. */
	public static DataOutputStream outputOf(ByteBuffer buffer) {
		return new DataOutputStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (len > buffer.remaining()) {
					throw new EOFException();
				}
				buffer.put(b, off, len);
			}
		});
	}

	/** A data stream writing into the array from its start; writing past its end fails. */
	public static DataOutputStream outputOf(byte[] bytes) {
		return outputOf(ByteBuffer.wrap(bytes));
	}

	/** A counting data stream reading the file from its start. */
	public static ByteInput inputOf(File file) throws IOException {
		return new ByteInput(new BufferedInputStream(new FileInputStream(file)));
	}

	public static ByteInput inputOf(InputStream in) {
		return in instanceof ByteInput ? (ByteInput) in : new ByteInput(in);
	}

	public static ByteInput inputOf(byte[] bytes) {
		return new ByteInput(new ByteArrayInputStream(bytes));
	}

	/** A counting data stream reading the buffer from its position; the buffer itself is not moved. */
	public static ByteInput inputOf(ByteBuffer buffer) {
		ByteBuffer source = buffer.duplicate();
		return new ByteInput(new InputStream() {
			@Override
			public int read() {
				return source.hasRemaining() ? source.get() & 0xff : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				if (len == 0) {
					return 0;
				}
				if (!source.hasRemaining()) {
					return -1;
				}
				int n = Math.min(len, source.remaining());
				source.get(b, off, n);
				return n;
			}
		});
	}

	public static ByteInput wrapInput(ByteBuffer buffer) {
		return inputOf(buffer);
	}

	// ---- coordinates of points

	/**
	 * A reader that copies the x, y, z of one point of the list into a double[3] and tells whether it
	 * could: for lists of vecmath tuples (double or float) or of double[] / float[] arrays. Null for an
	 * empty list or one of another element type.
	 */
	@Nullable
	public static BiPredicate<Object, double[]> pointReader(@Nullable List<?> points) {
		Object sample = isEmpty(points) ? null : points.get(0);
		if (sample instanceof Tuple3d) {
			return (point, xyz) -> {
				if (!(point instanceof Tuple3d)) {
					return false;
				}
				((Tuple3d) point).get(xyz);
				return true;
			};
		}
		if (sample instanceof Tuple3f) {
			return (point, xyz) -> {
				if (!(point instanceof Tuple3f)) {
					return false;
				}
				Tuple3f t = (Tuple3f) point;
				xyz[0] = t.x;
				xyz[1] = t.y;
				xyz[2] = t.z;
				return true;
			};
		}
		if (sample instanceof double[] || sample instanceof float[]) {
			return (point, xyz) -> {
				if (point == null || !point.getClass().isArray() || Array.getLength(point) < 3) {
					return false;
				}
				for (int i = 0; i < 3; i++) {
					xyz[i] = Array.getDouble(point, i);
				}
				return true;
			};
		}
		return null;
	}

	@Nullable
	public static BiPredicate<Object, double[]> coordinateReader(@Nullable List<?> points) {
		return pointReader(points);
	}

	@Nullable
	public static BiPredicate<Object, double[]> coordinateExtractor(@Nullable List<?> points) {
		return pointReader(points);
	}

	@Nullable
	public static BiPredicate<Object, double[]> predicateFor(@Nullable List<?> points) {
		return pointReader(points);
	}

	/** The x, y, z of all points one after another, or null when a point cannot be read. */
	@Nullable
	public static double[] toCoordinates(@Nullable List<?> points) {
		if (isEmpty(points)) {
			return new double[0];
		}
		BiPredicate<Object, double[]> reader = pointReader(points);
		if (reader == null) {
			return null;
		}
		double[] coordinates = new double[3 * points.size()];
		double[] xyz = new double[3];
		for (int i = 0; i < points.size(); i++) {
			if (!reader.test(points.get(i), xyz)) {
				return null;
			}
			System.arraycopy(xyz, 0, coordinates, 3 * i, 3);
		}
		return coordinates;
	}
}
