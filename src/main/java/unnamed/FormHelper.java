/*
 * Builds Swing form rows for editing the translation column of a matrix and the enabled, visible,
 * min, max and tick values of a SliderSpec, and copies values between those rows and SliderSpec.
 * It also formats durations and calendar stamps, writes text rows to a DataOutputStream, and
 * computes rotation and bend matrices with vecmath. Labels, layout constraints, date patterns and
 * header text all come from one string table that the static initializer fills once. A static flag
 * is changed by addCoordinateRowWithDiff and read by writeSortedMap, computeArcMatrix and
 * defaultFlagCode, so those results depend on which calls ran earlier.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormHelper {
	/**
	 * Indexed by every method below for labels, layout-constraint pieces, date patterns and header
	 * text; its 39 slots are filled once by the static block.
	 */
	private static final String[] strings;
	private static final String NEWLINE = "\n";
    private static final String EMPTY = "";
	/**
	 * Shared mode value read by several methods. It starts at zero and grows by one per coordinate
	 * row built while ObservableNode has a pool.
	 */
	private static int flag = 0;
	
	 static {
	        // decodes the packed string table
	        String[] decoded = new String[39];
	        // Index of the next free slot in decoded; it goes up by one per chunk.
	        int count = 0;
	        String packed = "";
	        int packedLength = packed.length();
	        int chunkLength = 7;
	        int position = -1;
	        // Ensures the shared flag is zero before any other method of the class can run.
	        setFlag(0);
	        int key = 116;
	        boolean lastPart = false;
	        while (true) {
	            position++;
	            // The first chunk starts at the beginning with the initial length. Each later
	            // chunk starts one char after a length char, which is the char that follows the
	            // previous chunk.
	            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
	            int index = 0;
	            do {
	                int mask;
	                switch (index % 7) {
	                    case 0:
	                        mask = 98;
	                        break;
	                    case 1:
	                        mask = 102;
	                        break;
	                    case 2:
	                        mask = 88;
	                        break;
	                    case 3:
	                        mask = 1;
	                        break;
	                    case 4:
	                        mask = 72;
	                        break;
	                    case 5:
	                        mask = 2;
	                        break;
	                    default:
	                        mask = 86;
	                        break;
	                }
	                // Each char is XORed with key ^ mask, and the mask cycles through seven values
	                // by the char's index within the chunk. Applying the same XOR again gives back
	                // the input.
	                chars[index] = (char) (chars[index] ^ (key ^ mask));
	                index++;
	            } while (index < chars.length);
	            // Interned so that equal table entries share one instance.
	            decoded[count++] = new String(chars).intern();
	            position += chunkLength;
	            // Text remaining after this chunk means the char at position gives the next
	            // chunk's length.
	            if (position < packedLength) {
	                chunkLength = packed.charAt(position);
	                continue;
	            }
	            if (lastPart) {
	                break;
	            }
	            // When the first packed text runs out, the second one is decoded with its own key
	            // and a first chunk of 16 chars. The loop ends after that text.
	            packed = "";
	            packedLength = packed.length();
	            chunkLength = 16;
	            position = -1;
	            key = 80;
	            lastPart = true;
	        }
	        strings = decoded;
	 }
	/**
	 * Scales by 1000, truncates toward zero through the int cast, then divides as float. For
	 * example 1.23456 gives 1234 and then 1.234, and -1.2349 gives -1234 and then -1.234.
	 */
	public static float roundToThousandth(double toBeRounded) {
			return (int) (toBeRounded * 1000.0) / 1000.0F;
		}

		/**
		 * Same as the full form with withDiff true, so delta labels appear whenever spec is
		 * non-null.
		 */
		public static ChangeRow addCoordinateRow(JPanel panel, String title,
				String imgPrefix, Matrix4f spec, AtomicInteger row) {

			return addCoordinateRowWithDiff(panel, title, imgPrefix, spec, row, true);
		}
	/**
	 * Adds a title label and three fields holding m03, m13 and m23 at layout row row, plus
	 * optional delta labels on row+1. The shared counter then moves past both rows so the next
	 * caller starts below them.
	 */
	public static ChangeRow addCoordinateRowWithDiff(JPanel panel, String title,
				String imgPrefix, Matrix4f spec, AtomicInteger row, boolean withDiff) {
			ChangeRow changeRow = new ChangeRow();
			changeRow.titleLabel = new JLabel(title + "");
			changeRow.prefix = imgPrefix;
			// Delta labels read spec, so they are turned off when there is no matrix.
			withDiff = withDiff && spec != null;
			changeRow.showDelta=withDiff;
			panel.add(changeRow.titleLabel,
					(strings[31] + String.valueOf(row.get()) + strings[22]));
			
			changeRow.original = spec;
			changeRow.firstInput = new JTextField();
			changeRow.firstInput.setColumns(10);
			changeRow.firstInput.setText(spec == null ? "" : ""
					+ ((Float) roundToThousandth(spec.m03)).toString());
			panel.add(changeRow.firstInput,
					(strings[7] + String.valueOf(row.get()) + strings[6]));
			if(withDiff){//diff
				// Parses the text just set from spec, so the delta is only the rounding loss. For
				// m03 = 1.23456 the field shows 1.234, and -0.00056 rounds toward zero to 0.0.
				float floatValue = Float.parseFloat(changeRow.firstInput.getText());
				changeRow.firstDeltaLabel = new JLabel();
				changeRow.firstDeltaLabel.setText("" + imgPrefix
						+ strings[29] + (floatValue - spec.m03 >= 0 ? strings[19] : "")
						+ ((Float) roundToThousandth(floatValue - spec.m03))
								.toString() + "");
				
				// Delta labels sit one layout row below their fields, in row.get() + 1.
				panel.add(changeRow.firstDeltaLabel, (strings[32]
						+ String.valueOf(row.get() + 1) + strings[20]));
			}
			changeRow.secondInput = new JTextField();
			changeRow.secondInput.setColumns(10);
			changeRow.secondInput.setText(spec == null ? "" : ""
					+ ((Float) roundToThousandth(spec.m13)).toString());
			panel.add(changeRow.secondInput, (strings[0]
					+ String.valueOf(row.get()) + strings[20]));
			if(withDiff){
			float floatValue = Float.parseFloat(changeRow.secondInput.getText());
			changeRow.secondDeltaLabel = new JLabel();
			changeRow.secondDeltaLabel.setText("" + imgPrefix
					+ strings[1]
					+ (floatValue - spec.m13 >= 0 ? strings[9] : "")
					+ ((Float) roundToThousandth(floatValue - spec.m13))
							.toString() + "");
			panel.add(changeRow.secondDeltaLabel, (strings[3]
					+ String.valueOf(row.get() + 1) + strings[20]));}
			changeRow.thirdInput = new JTextField();
			changeRow.thirdInput.setColumns(10);
			changeRow.thirdInput.setText(spec == null ? "" : ""
					+ ((Float) roundToThousandth(spec.m23)).toString());
			panel.add(changeRow.thirdInput, (strings[2]
					+ String.valueOf(row.get()) + strings[20]));
			if(withDiff){
			float floatValue = Float.parseFloat(changeRow.thirdInput.getText());
			changeRow.thirdDeltaLabel = new JLabel();
			changeRow.thirdDeltaLabel.setText("" + imgPrefix
					+ strings[33]
					+ (floatValue - spec.m23 >= 0 ? strings[9] : "")
					+ ((Float) roundToThousandth(floatValue - spec.m23))
							.toString() + "");
			panel.add(changeRow.thirdDeltaLabel, (strings[13]
					+ String.valueOf(row.get() + 1) + strings[20]));}
			// Advances by two because the delta labels occupy the second row, even when withDiff
			// is false.
			row.set(row.get() + 2);
			// Each row built while the pool exists raises the shared flag, which changes later
			// writeSortedMap and computeArcMatrix results.
			if(ObservableNode.getPool()!=null)
				setFlag(++flag);
			return changeRow;
		}
	/**
	 * Starts with empty field text and both boxes selected. storeToggleValues needs numeric text
	 * before it can read these fields.
	 */
	public static FormFields addToggleRow(JPanel panel, String title,
				int counter) {

			return addToggleRowFull(panel, title, counter, "", "", "", true, true);
		}

		/**
		 * The enabled box gates the visible box, and the visible box gates the label and the three
		 * fields. The label and fields start disabled whatever the flags say, until a listener or
		 * loadToggleValues enables them.
		 */
		public static FormFields addToggleRowFull(JPanel panel, String title,
				int counter, String initialFirstToken, String initialSecondToken,
				String initialThirdToken, boolean enableFirstRow, boolean visible) {
			FormFields formFields = new FormFields();
			formFields.title = title;
			formFields.enabledBox = new JCheckBox(title, false);
			formFields.enabledBox.setSelected(enableFirstRow);
			formFields.visibleBox = new JCheckBox(strings[36], false);
			formFields.visibleBox.setSelected(visible);
			final JLabel tokenLabel = new JLabel(strings[24]);
			tokenLabel.setEnabled(false);
			formFields.firstField = new JTextField(initialFirstToken);
			formFields.firstField.setColumns(10);
			formFields.firstField.setEnabled(false);
			formFields.secondField = new JTextField(initialSecondToken);
			formFields.secondField.setColumns(10);
			formFields.secondField.setEnabled(false);
			formFields.thirdField = new JTextField(initialThirdToken);
			formFields.thirdField.setColumns(10);
			formFields.thirdField.setEnabled(false);
			// Fires on user clicks, not on setSelected, so programmatic changes leave the field
			// states alone.
			formFields.visibleBox.addActionListener(e -> {
				JCheckBox chkd = (JCheckBox) e.getSource();
				tokenLabel.setEnabled(chkd.isSelected());
				formFields.firstField.setEnabled(chkd.isSelected());
				formFields.secondField.setEnabled(chkd.isSelected());
				formFields.thirdField.setEnabled(chkd.isSelected());
			});
			formFields.enabledBox.addActionListener(e -> {

				JCheckBox chkd = (JCheckBox) e.getSource();
				formFields.visibleBox.setEnabled(chkd.isSelected());
				// Unchecking the visible box here fires no action, so the fields are disabled
				// explicitly below when the enabled box is cleared.
				formFields.visibleBox.setSelected(false);
				if(!chkd.isSelected()){
					tokenLabel.setEnabled(chkd.isSelected());
					formFields.firstField.setEnabled(chkd.isSelected());
					formFields.secondField.setEnabled(chkd.isSelected());
					formFields.thirdField.setEnabled(chkd.isSelected());
				}

			});
			panel.add(formFields.enabledBox,
					strings[4] + String.valueOf(counter) + strings[20]);
			// visible both preselects the visible box and decides whether it, the label and the
			// fields are laid out at all. The enabled box is always added. Every widget uses the
			// same row counter.
			if (visible) {
				panel.add(formFields.visibleBox,
						strings[32] + String.valueOf(counter) + strings[20]);
				panel.add(tokenLabel,
						strings[3] + String.valueOf(counter) + strings[20]);
				panel.add(formFields.firstField,
						strings[13] + String.valueOf(counter) + strings[20]);
				panel.add(formFields.secondField,
						strings[26] + String.valueOf(counter) + strings[20]);
				panel.add(formFields.thirdField,
						strings[21] + String.valueOf(counter) + strings[20]);
			}
			return formFields;

		}
	

	/**
	 * Both arguments null returns without change.
	 */
	public static void storeToggleValues(FormFields formFields,
			SliderSpec property) {
		if (formFields == null || property == null)
			return;
		// Float.parseFloat throws NumberFormatException on empty or non-numeric text, so every
		// field must hold a number.
		property.set(formFields.title, formFields.enabledBox.isSelected(),
				formFields.visibleBox.isSelected(),
				Float.parseFloat(formFields.firstField.getText()),
				Float.parseFloat(formFields.secondField.getText()),
				Float.parseFloat(formFields.thirdField.getText()));

	}

	/**
	 * Unlike storeToggleValues, this has no null guard. The first field takes min, the second max
	 * and the third majorTickSpacing.
	 */
	public static void loadToggleValues(SliderSpec property,
			FormFields formFields) {
		formFields.enabledBox.setSelected(property.enabled);
		formFields.visibleBox.setSelected(property.visible);
		formFields.firstField.setText("" + property.min);
		formFields.secondField.setText("" + property.max);
		formFields.thirdField.setText("" + property.majorTickSpacing);
		// Everything is disabled first and then re-enabled by the same rule the listeners keep:
		// the visible box needs enabled, and the fields also need visible.
		formFields.visibleBox.setEnabled(false);
		formFields.firstField.setEnabled(false);
		formFields.secondField.setEnabled(false);
		formFields.thirdField.setEnabled(false);
		if(property.enabled){
			formFields.visibleBox.setEnabled(true);
			if(property.visible){
				formFields.firstField.setEnabled(true);
				formFields.secondField.setEnabled(true);
				formFields.thirdField.setEnabled(true);
			}
		}
	}

	/**
	 * Each count is the whole number of that unit left after the larger units are taken off, with
	 * a unit's size from Denomination.convert(1, unit). A zero count drops that unit and its
	 * suffix, so a zero duration yields an empty string.
	 */
	public static String formatDuration(long durationMillis) {
		long daysCnt = (long) (durationMillis
				/ Denomination.convert(1, Denomination.DAY));
		long remainder = (long) (durationMillis
				% Denomination.convert(1, Denomination.DAY));

		long hoursCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.HOURS));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.HOURS));
		long minutesCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.MINUTES));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.MINUTES));
		long secondsCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.SECONDS));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.SECONDS));
		long millisCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.MILLISECONDS));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.MILLISECONDS));
		// Units appear from largest to smallest. A negative input keeps its sign through Java's %
		// and so still prints.
		String str = (daysCnt != 0 ? daysCnt + strings[15] : "") + (hoursCnt != 0 ? hoursCnt + strings[5] : "")
				+ (minutesCnt != 0 ? minutesCnt + strings[35] : "") + (secondsCnt != 0 ? secondsCnt + strings[16] : "")
				+ (millisCnt != 0 ? millisCnt + strings[11] : "");
		return str;
	}

	/**
	 * Peels off units in the same order as formatDuration and returns the first unit with a
	 * nonzero count.
	 */
	public static Denomination largestTimeUnit(long durationMillis) {
		// Returned when every count is zero, as for a zero duration.
		Denomination largest = Denomination.SECONDS;
		long daysCnt = (long) (durationMillis
				/ Denomination.convert(1, Denomination.DAY));
		long remainder = (long) (durationMillis
				% Denomination.convert(1, Denomination.DAY));
		if (daysCnt != 0)
			return largest = Denomination.DAY;

		long hoursCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.HOURS));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.HOURS));
		if (hoursCnt != 0)
			return largest = Denomination.HOURS;

		long minutesCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.MINUTES));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.MINUTES));
		if (minutesCnt != 0)
			return largest = Denomination.MINUTES;

		long secondsCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.SECONDS));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.SECONDS));
		if (secondsCnt != 0)
			return largest = Denomination.SECONDS;

		long millisCnt = (long) (remainder
				/ Denomination.convert(1, Denomination.MILLISECONDS));
		remainder = (long) (remainder
				% Denomination.convert(1, Denomination.MILLISECONDS));
		if (millisCnt != 0)
			return largest = Denomination.MILLISECONDS;

		return largest;
	}

	/**
	 * Tries two patterns in turn and then a manual split. Only the manual path leaves the
	 * calendar's time-of-day fields as they were.
	 */
	public static void parseDateInto(String gpsDateStr, Calendar cal) {
		SimpleDateFormat df = new SimpleDateFormat(strings[17], Locale.FRANCE);
		Date d = new Date();
		try {
			d = df.parse(gpsDateStr);
		} catch (ParseException e1) {
			// Used only when the first pattern fails to parse.
			df = new SimpleDateFormat(strings[37], Locale.FRANCE);

			try {
				d = df.parse(gpsDateStr);
			} catch (ParseException e) {
				// Takes the second space-separated token and splits it into day, month and year.
				// Too few tokens throws ArrayIndexOutOfBoundsException, and non-numeric parts
				// throw NumberFormatException.
				String[] cmp = gpsDateStr.split(" ");
				cmp = cmp[1].split(strings[27]);
				// The year is the table prefix followed by the third part. The month is lowered by
				// one because Calendar months start at 0.
				int year = Integer.parseInt(strings[14]
						+ cmp[2]), month = Integer.parseInt(cmp[1]) - 1, day = Integer
						.parseInt(cmp[0]);
				// Sets only the date fields; hour and minute keep their previous values.
				cal.set(year, month, day);
				month = cal.get(Calendar.MONTH);
				int hours = cal.get(Calendar.HOUR_OF_DAY);
				year = cal.get(Calendar.YEAR);
				day = cal.get(Calendar.DAY_OF_MONTH);
				return;
			}
		}
		// Reached only when one of the two patterns parsed.
		cal.setTime(d);

	}

	/**
	 * Reads the fields in the calendar's own time zone. Month gets +1 to turn Calendar's
	 * zero-based month into 1 to 12.
	 */
	public static String formatCalendarStamp(Calendar cal) {
		String horodate = EMPTY;
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// Hours below 10 are preceded by a table string and others by a space. For hours 14 and
		// minute 7 the tail is " 147", since the day, month and minute branches add nothing.
		horodate += (day < 10 ? "" : "") + day + ""
				+ (month < 10 ? "" : "") + month + "" + year
				+ (hours < 10 ? strings[10] : " ") + hours + ""
				+ (min < 10 ? "" : "") + min;
		return horodate;
	}

	/**
	 * Writes the map's keys on one line, ordered by their integer values, and always returns true.
	 */
	public static boolean writeSortedMap(DataOutputStream os,
			HashMap<String, Integer> referenceMap) {
		int flagValue = getFlag();
		// Keyed by the map's values, so a later key with the same value replaces an earlier one.
		TreeMap<Integer, String> sortedMap = new TreeMap<>();
		Iterator<Map.Entry<String, Integer>> referenceIterator = referenceMap.entrySet().iterator();
		// with the flag set, the first entry is taken without checking for it
		boolean skipCheck = flagValue != 0;
		while (skipCheck || referenceIterator.hasNext()) {
			skipCheck = false;
			Map.Entry<String, Integer> entry = referenceIterator.next();
			// TreeMap orders entries by ascending value whatever the HashMap's iteration order.
			sortedMap.put(entry.getValue(), entry.getKey());
		}
		try {

			String rowString = EMPTY;
			// When the flag is nonzero, the first next() runs without a hasNext() check.
			Iterator<Map.Entry<Integer, String>> sortedIterator = sortedMap.entrySet().iterator();
			skipCheck = flagValue != 0;
			while (skipCheck || sortedIterator.hasNext()) {
				skipCheck = false;
				Map.Entry<Integer, String> map = sortedIterator.next();
				int posX = map.getKey();
				String variableID = map.getValue();
				rowString += variableID;
				rowString += EMPTY;
			}
			// writeBytes keeps only the low byte of each char. Any exception is logged and
			// swallowed.
			os.writeBytes(rowString + NEWLINE);
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}

		return true;
	}

	/**
	 * Writes five table entries in fixed order as one line. The EMPTY appends add nothing between
	 * them.
	 */
	public static boolean writeHeader(DataOutputStream os) {
		try {
			String row = EMPTY;
			row += strings[34];
			row += EMPTY;
			row += strings[12];
			row += EMPTY;
			row += strings[23];
			row += EMPTY;
			row += strings[38];
			row += EMPTY;
			row += strings[28];
			row += EMPTY;
			// Failures are logged and not reported, since the method returns true either way.
			os.writeBytes(row + NEWLINE);
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
		return true;
	}

	/**
	 * Copies the stored matrix so the caller's changes never touch the store. Returns null for a
	 * null store, or when no entry exists on the general path.
	 */
	public static Matrix4f resolveState(PropertyMap store2, Element3 node) {
		if (store2 == null) {
			return null;
		}
		Matrix4f transform = null;

		// Node2 and DebugFlags keep their matrix directly in the store under one key.
		if (node instanceof Node2 || node instanceof DebugFlags) {

			transform = new Matrix4f(
					(Matrix4f) store2.get(strings[25]));
		} else {

			Set<?> stateSet = store2.entries();
			// With several entries it only warns on stderr and still uses the first one the
			// iterator yields.
			if (stateSet.size() > 1) {
				System.err.println(strings[30]);
			}
			Iterator<?> it = stateSet.iterator();
			if (it.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				PropertyMap transformStore = (PropertyMap) entry.getValue();
				// The entry value must be a PropertyMap holding a Matrix4f, or the casts throw
				// ClassCastException.
				Matrix4f t = new Matrix4f((Matrix4f) transformStore
						.get(strings[18]));
				transform = t;
			}
		}

		return transform;
	}

	/** The entity an element stands for: the element itself when it is one, else none. */
	public static Entity toEntity(Element3 element) {
		return element instanceof Entity ? (Entity) element : null;
	}

	/** The stored transform of the element in its state map; identity when it has none. */
	public static geometry.Transform2 computeMatrix(ConfigMap state, Element3 element) {
		Matrix4f stored = resolveState(state, element);
		geometry.Transform2 matrix = stored != null ? new geometry.Transform2(stored) : new geometry.Transform2();
		// Sets identity explicitly, whatever the no-argument constructor yields.
		if (stored == null) {
			matrix.setIdentity();
		}
		return matrix;
	}

	/**
	 * Returns the element itself for a Node2 and the group's node for a Group2, or null otherwise.
	 */
	public static Node2 toFormComponent(Element3 other) {
		Node2 fc = null;
		if (other instanceof Node2) {
			fc = (Node2) other;
		} else if (other instanceof Group2) {
			Group2 group = (Group2) other;
			if (group.childCount() > 1) {
				System.err.println(strings[8]);
			}
			// A Group2 with more than one child still returns getNode(), after a stderr warning.
			fc = ((Group2) other).getNode();
		}
		return fc;
	}

	/**
	 * Computes a rotation about the point (bx, by) whose angle is derived
	 * from the two points, the rotation amount and deltaRap.
	 */
	public static Matrix4f computeArcMatrix(double ax, double ay, double bx,
			double by, double deltaRap, double rotation) {
		float xA = (float) ax;
		float yA = (float) ay;

		int flag = getFlag();
		float xB = (float) bx;
		float yB = (float) by;

		float delta2 = (float) deltaRap;

		// width and h are the offsets from A to B, and lengthAB is their length.
		float width = xB - xA;
		float h = yB - yA;
		float lengthAB = (float) Math.sqrt(width * width + h * h);

		// Rotation amount at which the rotated offset points straight along +y. For A=(0,0),
		// B=(3,4) and deltaRap 1, this is (5-4)/1 = 1.
		float maxRotation = (lengthAB - h) / delta2;
		Matrix4f transform = new Matrix4f();
		transform.setIdentity();

		float sin;
		float cos;
		// In range, the angle is chosen so that the rotated offset's y part equals h +
		// rotation*deltaRap. In the example, rotation 0 gives sin 0 and cos 1 (identity), 0.5
		// gives sin 0.191 and cos 0.982, and 1 gives sin 0.6 and cos 0.8.
		if (rotation <= maxRotation) {
			float root = (float) Math.sqrt(lengthAB * lengthAB - (h + rotation
					* delta2)
					* (h + rotation * delta2));
			// Combined with the cos line, this meets the capped values exactly at maxRotation, so
			// the angle changes continuously.
			sin = (h * (width - root) + (float) rotation * delta2 * width)
					/ (lengthAB * lengthAB);
			cos = (sin * h + root) / width;

			// A nonzero shared flag overrides the in-range result with the capped angle, so
			// rotation is ignored.
			if (flag != 0) {
				sin = width / lengthAB;
				cos = h / lengthAB;
			}
		} else {
			// Beyond maxRotation the angle stays at the cap, with sin w/L and cos h/L.
			sin = width / lengthAB;
			cos = h / lengthAB;
		}

		transform.m00 = cos;
		transform.m01 = -sin;
		transform.m10 = sin;
		transform.m11 = cos;

		// keeps (xB, yB) in place
		transform.m03 = (xB * (1.0F - cos) + yB * sin);

		// Solves sin*xB + cos*yB + m13 = yB, the y half of keeping B fixed.
		transform.m13 = (yB * (1.0F - cos) - xB * sin);

		return transform;
	}

	/**
	 * Rows u, v and w form a basis. a and b are projected onto u and v, rotated by
	 * computeArcMatrix in that plane, and mapped back through the inverse basis.
	 */
	public static Matrix4f computeBendTransform(Point3f a, Point3f b,
			Vector3f A, Vector3f B, double alpha, double delta, boolean inverted) {

		Vector3f u = A;
		Vector3f v = B;
		Vector3f w;

		int auxFlag = defaultFlagCode();
		// w comes from Vectors.cross(u, v) and fills the third basis row.
		w = Vectors.cross(u, v);

		Matrix4f tfIn = new Matrix4f();
		tfIn.setIdentity();
		{
			tfIn.m00 = u.x;
			tfIn.m01 = u.y;
			tfIn.m02 = u.z;

			tfIn.m10 = v.x;
			tfIn.m11 = v.y;
			tfIn.m12 = v.z;

			tfIn.m20 = w.x;
			tfIn.m21 = w.y;
			tfIn.m22 = w.z;

		}
		// tfOut undoes tfIn. For orthonormal u, v and w this inverse equals the transpose.
		Matrix4f tfOut = new Matrix4f(tfIn);
		tfOut.invert();

		double aX, aY, bX, bY;
		// Only the first two rows are used, so the arc is computed in the u-v plane.
		aX = tfIn.m00 * a.x + tfIn.m01 * a.y + tfIn.m02 * a.z;
		aY = tfIn.m10 * a.x + tfIn.m11 * a.y + tfIn.m12 * a.z;
		bX = tfIn.m00 * b.x + tfIn.m01 * b.y + tfIn.m02 * b.z;
		bY = tfIn.m10 * b.x + tfIn.m11 * b.y + tfIn.m12 * b.z;

		// alpha is passed as deltaRap and delta as the rotation amount, or 1 - delta when
		// inverted.
		Matrix4f access = computeArcMatrix(aX, aY, bX, bY, alpha, inverted ? 1
				- delta : delta);

		// Inverted, the result is arc(1 - delta) times the inverse of arc(1), so delta 0 gives
		// arc(1)·arc(1)⁻¹, the identity.
		if (inverted) {
			Matrix4f max = computeArcMatrix(aX, aY, bX, bY, alpha, 1);
			Matrix4f tfOut2 = new Matrix4f(max);
			tfOut2.invert();
			access.mul(tfOut2);
		}

		// Applied to a point right to left: into the basis, then the arc, then back out.
		Matrix4f result = new Matrix4f();
		result.setIdentity();
		result.mul(tfOut);
		result.mul(access);
		result.mul(tfIn);

		// auxFlag is zero only when the shared flag is nonzero. The pool installed here makes
		// later coordinate rows keep raising the flag.
		if (auxFlag == 0) {
			ObservableNode.setPool(new ObservableNode[2]);
		}

		return result;
	}

	/**
	 * Plain static write with no synchronization; every later flag read sees this value.
	 */
	public static void setFlag(int flagValue) {
		FormHelper.flag = flagValue;
	}

	public static int getFlag() {
		return flag;
	}

	/**
	 * Returns 0x73 (115) while the shared flag is zero, and 0 once it is nonzero.
	 */
	public static int defaultFlagCode() {
		return getFlag() == 0 ? 0x73 ^ 0 : 0;
	}
}
