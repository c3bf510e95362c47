/*
 * A Swing layered pane that draws a time-scale chart: a fixed-width label column on the left, a
 * two-row header, shaded grid columns, items painted by the project in four layers, and dashed
 * range markers. The Calendar `cursor` is the date at the left edge of the time area, and
 * `dateToX`/`xToDate` convert between dates and pixels relative to it at the current
 * `model.period`. Ctrl plus the wheel changes the period through `coarserScale`/`finerScale`, a
 * plain left drag shifts the cursor, and a drag on the selected item moves it or one of its ends.
 * Clicks and moves call `paintItems` with `actual` false before reading the selection fields.
 * `updateScaleLabels` must run before the header is painted, because it sets the `model` offset,
 * step, name and note that the header loops and labels read.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point2;
import geometry.PointPosition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class Defaults extends JLayeredPane implements NodeEventListener, MouseListener, MouseMotionListener,
        MouseWheelListener, KeyListener, ComponentListener, KeyFilter, Visitor {

	/**
	 * Width in pixels of the left label column. Every date column adds it to the result of
	 * `dateToX`, and the time area spans `getWidth()` minus it. It is set to 400 in the static
	 * initialiser.
	 */
	public static int timeAxisWidth;
	/**
	 * Height of the top header row, which holds the name and the note. `firstRowTop` is set equal
	 * to it.
	 */
	public static int titleHeight;
	/**
	 * Height of the second header row, which holds the unit labels. Labels are centred vertically
	 * half this height above `headerHeight`.
	 */
	public static int subtitleHeight;
	/**
	 * Y of the boundary between the two header rows. Grid lines start here, so they cross the
	 * label row but not the title row.
	 */
	public static int firstRowTop;
	/**
	 * Y of the bottom of the header, set to `firstRowTop + subtitleHeight` (40 + 40 = 80). Range
	 * lines and the crosshair start here.
	 */
	public static int headerHeight;
	/**
	 * Height added to `getContentHeight` for each shown entry.
	 */
	public static int itemHeight;
	/**
	 * Height added to `getContentHeight` for each sub-item of a shown entry.
	 */
	public static int itemSpacing;
	/**
	 * Derived as 0.8 of `itemSpacing` in the static initialiser: (int)(0.8 * 30) = 24.
	 */
	public static int itemTextHeight;

	/** The view the timeline shows, handed to the controller when the layout is renewed. */
	public static Rectangle viewBounds = new Rectangle();
	public static Point viewPosition = new Point();
	public static int viewOrientation;
	public static double viewZoom = 1.0;
	public static Calendar viewStart;
	public static Calendar viewEnd;

	/**
	 * Set to `VK_CONTROL` by `matches` when a Ctrl key event passes the filter, and reset to -1
	 * after each zoom step in `mouseWheelMoved`. The wheel zooms only while it holds `VK_CONTROL`,
	 * so each zoom step needs a fresh Ctrl event.
	 */
	int pressedKey = -1;

	/**
	 * Snapshot of the selected enabled item's start and end, taken on click and release. Drags
	 * compute the new start and end from these copies rather than from the item's live dates, so
	 * repeated drag events do not add up.
	 */
	Calendar selectionStart = Calendar.getInstance();
	Calendar selectionEnd = Calendar.getInstance();
	/**
	 * Holds the current scale in `period`, plus the `offset` (columns per view), `step`, `name`,
	 * `note`, `phase`, `sequence` and `amount` that `updateScaleLabels` fills for the header. It
	 * starts at `MONTHLY`.
	 */
	protected PaymentPlan model = new PaymentPlan(this, ValueConverter.MONTHLY);
	protected static final int monthCells = 12;
	protected static final int dayCells = 12;
	protected static final int hourCells = 12;
	protected static final int weekCells = 7;

	protected static final int visibleColumns = 5;

	protected static final int yearCells = 12;

	protected static final int quarterCells = 12;

	/**
	 * Calendar sizes used by `updateScaleLabels` and `labelIndex` to size the column counts and to
	 * wrap label indices.
	 */
	protected final int
			daysPerWeek = 7,
			minutesPerHour = 60,
			secondsPerMinute = 60,
			hoursPerDay = 24,
			dayNamesCount = 7,
			monthsPerYear = 12, weeksPerYear = 52;

	/**
	 * Date at the left edge of the time area (x = `timeAxisWidth`). All grid columns, labels and
	 * range lines are measured from it. It is changed in place by `moveDate`, `setCursorDate`, the
	 * wheel handler, drags and double-clicks.
	 */
	Calendar cursor = Calendar.getInstance();

	public PaymentPlan getModel() {
		return model;
	}

	/**
	 * Maps a date to a pixel offset from `startDate`: the whole-second difference divided by
	 * `timeStep.getSeconds(startDate)`, times `width`. For example, a 3600-second step, width 200
	 * and a date 5400 s after start give 1.5 * 200 = 300. A null date yields -1. Callers add
	 * `timeAxisWidth` to the result.
	 */
	public static int dateToX(Calendar date, Calendar startDate, ValueConverter timeStep, int width) {
		if (date == null) {
			return -1;
		}
		// Each time is cut to whole seconds before the subtraction, so milliseconds never shift a
		// column.
		double seconds = date.getTimeInMillis() / 1000 - startDate.getTimeInMillis() / 1000;
		double stepDouble = timeStep.getSeconds(startDate);

		// The cast truncates toward zero, so dates just before `startDate` map to 0 rather than
		// -1.
		return (int) (seconds / stepDouble * width);
	}

	/**
	 * Inverse of `dateToX`, except that the pixel span is `width - timeAxisWidth`, so callers pass
	 * the full component width and an x measured from the time area's left edge. For example,
	 * width 1400 gives a span of 1000; x = 250 with a 3600-second step gives 900 s after start.
	 */
	public static Calendar xToDate(double x, Calendar startDate, ValueConverter timeStep, int width) {
		int pixelWidth = (width - timeAxisWidth);
		double seconds = x * timeStep.getSeconds(startDate) / pixelWidth;
		// The start is truncated to whole seconds and the offset is cast to whole seconds, so the
		// result never carries milliseconds.
		long time = startDate.getTimeInMillis() / 1000 * 1000 + (long) seconds * 1000;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal;
	}

	protected Color background = new Color(255, 255, 255);
	protected AffineTransform identityTransform = new AffineTransform();

	/** Location of last mouse button press event. */
	protected Point2 pressPoint = new Point2();

	/** Location of last mouse button release event. */
	protected Point2 releasePoint = new Point2();

	/**
	 * Copy of `cursor` taken on mouse press. Panning rebuilds the cursor from it on every drag
	 * event, so the shift is measured from the press and not added step by step.
	 */
	protected Calendar dragStartDate = null;
	protected int pressButton;

	/** Interface to the model and the controller. */
	protected AppContext controller = null;

	/** Grid range start date. */
	protected Calendar rangeStart = Calendar.getInstance();

	/** Grid range end date. */
	protected Calendar rangeEnd = Calendar.getInstance();

	/**
	 * Filled during the `paintItems` passes with the item, activity and node under the pointer.
	 * The mouse handlers also write `colorCode`, `mode` and `flags` into it.
	 */
	protected SelectionState2 selection = new SelectionState2();

	/**
	 * Item the wheel zoom re-centres on. It is taken from the selected business item on each wheel
	 * step, and cleared only by a double-click on empty space.
	 */
	Event3 hoveredItem = null;

	/**
	 * When non-null, its x and y offset painted coordinates in `paintItems`, `paintHeader` and
	 * `paintGrid`.
	 */
	Rectangle bounds;

	/**
	 * Target of wheel events while Ctrl is not held. It must be set through `setScrollPane` before
	 * the wheel is used without Ctrl.
	 */
	protected JScrollPane scrollPane = null;

	/**
	 * Returns the live cursor, not a copy, so a caller that changes it moves the view.
	 */
	public Calendar cursorCalendar() {
		return cursor;
	}

	/** Cursor provides the mapping from dates to x coordinates. */
	public void setCursorDate(Date date) {
		// Sets the cursor, then moves it back half a view to a unit boundary so the date appears
		// mid-view. For example, with `MONTHLY` and offset 12 the cursor becomes the first day of
		// the month six months earlier, at midnight.
		cursor.setTime(date);
		Calendar unitBoundary = unitBoundary(cursor, model.period, -model.offset / 2);
		cursor.setTime(unitBoundary.getTime());
	}

	/** Interface to the model and the controller. */
	public AppContext getController() {
		return controller;
	}

	public Refreshable getSelection() {
		return selection;
	}

	/**
	 * Text for labels, fonts, log lines and dialogs, looked up by index throughout the class. It
	 * is filled once by the static initialiser.
	 */
	private static final String[] stringTable;

	static {
		// Fixed at 66 slots; the highest index read in this class is 65.
		String[] strings = new String[66];
		int index = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 8;
		int position = -1;
		int key = 107;
		boolean secondBlock = false;
		// Reads chunks from `data`. Each chunk is preceded by one char that gives its length,
		// except the first chunk of a block, whose length is preset. After one block is read, the
		// loop switches to the second block with a different key and a preset first length.
		while (true) {
			position++;
			// The chunk starts after the length char that `position` pointed at.
			char[] buffer = data.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			// every char (at least the first) is xored with the key and a rotating mask
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 5;
					break;
				}
				// Each char is xored with the block key combined with a mask chosen by the char's
				// position modulo 7.
				buffer[i] = (char) (buffer[i] ^ (key ^ mask));
				i++;
			} while (i < buffer.length);
			// Interned so that equal decoded texts share one instance.
			strings[index++] = new String(buffer).intern();
			position += chunkLength;
			// `position` now points just past the chunk. While it is inside `data`, the char there
			// is the next chunk's length.
			if (position < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			// After the second block the loop ends. After the first block, the state is reset for
			// the second one.
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			length = data.length();
			chunkLength = 3;
			position = -1;
			key = 66;
		}
		stringTable = strings;
		// Layout sizes are set here, after the table, so every static field is ready before the
		// first instance paints.
		timeAxisWidth = 400;
		Defaults.titleHeight = 40;
		Defaults.subtitleHeight = 40;
		Defaults.firstRowTop = Defaults.titleHeight;
		Defaults.headerHeight = Defaults.firstRowTop + Defaults.subtitleHeight;
		Defaults.itemHeight = 40;
		Defaults.itemSpacing = 30;
		Defaults.itemTextHeight = (int) (0.8 * Defaults.itemSpacing);
	}

	/**
	 * `controller` must be non-null, because its project is fetched at once to register this pane
	 * as a node event listener. The pane registers itself for mouse, motion, key and wheel events.
	 * It becomes focusable so that key events reach it, and it adds helper component and focus
	 * listeners built with this pane.
	 */
	public Defaults(AppContext controller) {
		this.controller = controller;
		this.controller.getController().addListener(this);
		setBackground(background);
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		setFocusable(true);
		requestFocusInWindow();
		addComponentListener(new ComponentRepaintListener(this));
		addFocusListener(new FocusRepaintListener(this));
		// The viewport listener is only created here; `setScrollPane` attaches it to a viewport.
		viewportListener = new ViewportChangeListener(this);
		
		identityTransform.setToIdentity();
	}

	protected static final boolean DEBUG = false;

	private ChangeListener viewportListener;

	/**
	 * Detaches the listener from the old viewport before attaching it to the new one, so a
	 * replaced pane stops notifying this one. Passing null just detaches.
	 */
	public void setScrollPane(JScrollPane scroll) {
		if (scrollPane != null) {
			scrollPane.getViewport().removeChangeListener(viewportListener);
		}
		scrollPane = scroll;
		if (scrollPane != null) {
			scrollPane.getViewport().addChangeListener(viewportListener);
		}
	}

	/**
	 * Paints the image. <br>
	 * Applies the following rendering hints:
	 *
	 * <pre>
	 * 	KEY_ANTIALIASING	VALUE_ANTIALIAS_ON
	 * 	KEY_INTERPOLATION	VALUE_INTERPOLATION_BICUBIC
	 * </pre>
	 */

	@Override
	public void paint(Graphics gc) {
		// The preferred size is recomputed before painting, so an enclosing scroll pane sees the
		// height of the current entries. `update` then draws the scene, and `super.paint` draws
		// child components on top of it.
		updatePreferredSize();
		update(gc);
		super.paint(gc);
	}

	@Override
	public void update(Graphics gc) {
		Image hdBuffer = null;
		Rectangle bounds = gc.getClipBounds();
		// Erases the clip area with the background colour before the scene is drawn.
		gc.setColor(getBackground());
		gc.fillRect(0, 0, bounds.width, bounds.height); // erase background
		gc.setColor(getForeground());
		gc.translate(-bounds.x, -bounds.y);
		// Turn on antialiasing and high quality interpolation.
		Graphics2D g2 = (Graphics2D) gc;
		// Antialiasing and bicubic interpolation apply to everything `paintItems` draws next.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

		// Paint actual scene and other items.
		paintItems(true, getMouseLocation(), g2, selection);

		// Reset transform.
		g2.setTransform(new AffineTransform());
		// Draw image buffer.
		gc.drawImage(hdBuffer, bounds.x, bounds.y, this);
	}

	/**
	 * Uses `getMousePosition(true)`, so a pointer over a child component still counts. It returns
	 * null when the pointer is outside, and `paintItems` then uses the origin as the pointer.
	 */
	protected PointPosition getMouseLocation() {
		Point mousePosition = getMousePosition(true);
		if (mousePosition != null) {
			return new PointPosition(mousePosition.x, mousePosition.y);
		} else {
			return null;
		}
	}

	/**
	 * Keeps the current width and takes the height from the entries. `revalidate` lets an
	 * enclosing scroll pane update its scrollbars.
	 */
	protected void updatePreferredSize() {
		setPreferredSize(new Dimension(getWidth(), getContentHeight()));
		revalidate();
	}

	/**
	 * Paints the scene when `actual` is true. Mouse handlers call it with `actual` false and a
	 * null graphics so that only the four project layer calls run and fill the selection for the
	 * pointer. It returns true if any layer reported true.
	 */
	protected boolean paintItems(boolean actual, PointPosition mouse, Graphics2D gc, Refreshable selection) {
		boolean onItem = false;
		String[] layoutValues = Project2.getLayoutValues();
		// Without a `SelectionState2` or layout values, it logs and returns false, and nothing is
		// painted, not even the header.
		if (!(selection instanceof SelectionState2) || layoutValues == null) {
			Log.logger.error(stringTable[4]);
			return onItem;
		}

		// Runs first so that `model.offset` and `step` match the current period before any layer
		// or grid reads them.
		updateScaleLabels();
		Project2 project = controller != null ? controller.getController() : null;

		if (project != null) {
			// The pointer position is shifted by the `bounds` scroll offset, so layers receive
			// content coordinates.
			int scrollX = 0, scrollY = 0;
			if (bounds != null) {
				scrollX = bounds.x;
				scrollY = bounds.y;
			}
			PointPosition scroll = null;
			if (mouse != null) {
				scroll = new PointPosition(mouse);
			} else {
				scroll = new PointPosition(0f, 0f);
			}
			scroll.add(new PointPosition(scrollX, scrollY));

			Color color = new Color(100, 150, 0);
			Stroke noStroke = new BasicStroke(1.0f);
			Composite compositeNone = null;
			// A dashed stroke, 5 px on and 5 px off, shared by the crosshair and the range lines.
			float[] pattern = { 5 };
			Stroke inputStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, pattern,
					0.0f);

			// The grid is drawn before the layers, so items cover the shaded columns.
			if (actual) {
				paintGrid(gc, cursor);
			}

			// All four layers always run, each in its own `if`, so a hit in one layer does not
			// skip the later ones.
			if (project.paintFirstLayer(actual, scroll, gc, cursor, model, visibleColumns, getWidth())) {
				onItem = true;
			}
			if (project.paintSecondLayer(actual, scroll, gc, cursor, model, visibleColumns, getWidth())) {
				onItem = true;
			}
			if (project.paintThirdLayer(actual, scroll, gc, cursor, model, visibleColumns, getWidth())) {
				onItem = true;
			}
			if (project.paintTopLayer(actual, scroll, gc, cursor, model, visibleColumns, getWidth())) {
				onItem = true;
			}
			if (actual) {
				// The crosshair is drawn only when the pointer is right of the label column: a
				// vertical line from the header bottom down to the pointer, and a horizontal line
				// from the left edge to the pointer.
				if ((int) scroll.x >= timeAxisWidth) {
					TextRenderer.drawLine(gc,
							new Point2(scrollX + (int) scroll.x, scrollY + headerHeight),
							new Point2(scrollX + (int) scroll.x, (int) scroll.y), color, inputStroke, compositeNone);
					TextRenderer.drawLine(gc,
							new Point2(scrollX, (int) scroll.y),
							new Point2(scrollX + (int) scroll.x, (int) scroll.y), color, inputStroke, compositeNone);
				}

				// The range end set by `matchesRange` is mapped to a column. The line is drawn
				// only at or right of the label column, which means only when the end is not
				// before the cursor.
				int endColumn = dateToX(rangeEnd, cursor, model.period, getWidth() - timeAxisWidth) + timeAxisWidth;
				// Draw selection end range
				if (endColumn >= timeAxisWidth) {
					Color color2 = new Color(0, 0, 255);
					TextRenderer.drawLine(gc,
							new Point2(scrollX + endColumn, scrollY + headerHeight),
							new Point2(scrollX + endColumn, this.getHeight()),
							color2, inputStroke, compositeNone);
				}
				int startColumn = dateToX(rangeStart, cursor, model.period, getWidth() - timeAxisWidth) + timeAxisWidth;
				// Draw selection start range
				if (startColumn >= timeAxisWidth) {
					Color color2 = new Color(200, 100, 100);
					TextRenderer.drawLine(gc,
							new Point2(scrollX + startColumn, scrollY + headerHeight),
							new Point2(scrollX + startColumn, this.getHeight()),
							color2, inputStroke, compositeNone);
				}

			}

		}

		// The header is painted last, so it covers any item drawn under it. This also happens when
		// there is no project.
		if (actual) {
			paintHeader(gc, cursor);
		}

		return onItem;
	}

	/**
	 * Sets the header data for the current period. `offset` is the number of columns, `sequence`
	 * the integer column width, `step` the cursor field that the first label starts from, and
	 * `name` and `note` the titles for the current and the next coarser unit. For `YEAR` nothing
	 * is set, so the previous values remain.
	 */
	protected void updateScaleLabels() {
		Date date = cursor.getTime();

		int cursorMonth = cursor.get(Calendar.MONTH);
		int cursorSecond = cursor.get(Calendar.SECOND);
		int cursorMinute = cursor.get(Calendar.MINUTE);
		int cursorHour = cursor.get(Calendar.HOUR_OF_DAY);
		int cursorYear = cursor.get(Calendar.YEAR);
		int cursorDay = cursor.get(Calendar.DAY_OF_MONTH);
		int cursorDayOfWeek = cursor.get(Calendar.DAY_OF_WEEK);

		String[] layoutValues = Project2.getLayoutValues();

		int lastDayOfMonth = cursor.getActualMaximum(Calendar.DAY_OF_MONTH);

		int monthStartDay = cursor.getActualMinimum(Calendar.DAY_OF_WEEK);

		int weeksInMonth = cursor.getActualMaximum(Calendar.WEEK_OF_MONTH);

		int weekOfYear = cursor.get(Calendar.WEEK_OF_YEAR);

		weekOfYear = cursor.get(Calendar.WEEK_OF_YEAR);

		int lastDayOfYear = cursor.getActualMaximum(Calendar.DAY_OF_YEAR);

		// For example, `MONTHLY` at width 1200 gives sequence 100, offset 12, step equal to the
		// cursor month, the year as name and the year plus one as note.
		switch (model.period) {
		case SECONDLY:

			// 60 / 5 gives 12 columns. The width is divided by 13, one more than the column count.
			model.sequence = getWidth() / (minutesPerHour / 5 + 1);
			model.offset = minutesPerHour / 5;
			model.step = cursorSecond;
			model.name = cursorHour + stringTable[24] + cursorMinute + stringTable[51]
					+ DateTimes.formatDate(cursor.getTime(), stringTable[18]) + "";
			// `(cursorMinute + 1) % 60` wraps minute 59 to 0.
			model.note = cursorHour + stringTable[41] + (cursorMinute + 1) % 60 + stringTable[60]
					+ DateTimes.formatDate(unitBoundary(cursor, ValueConverter.HOURLY, 1).getTime(), stringTable[62])
					+ "";
			model.phase = model.offset - 1;
			break;

		case MINUTLY:
			model.sequence = getWidth() / (minutesPerHour / 5 + 1);
			model.offset = minutesPerHour / 5;
			model.step = cursorMinute;
			model.name = cursorHour + stringTable[65] + DateTimes.formatDate(cursor.getTime(), stringTable[62]) + "";
			model.note = (cursorHour + 1) % 24 + stringTable[20]
					+ DateTimes.formatDate(unitBoundary(cursor, ValueConverter.HOURLY, 1).getTime(), stringTable[62])
					+ "";
			model.phase = model.offset - 1;
			break;

		case HOURLY:
			model.sequence = getWidth() / (hoursPerDay / 2 + 1);
			model.offset = hoursPerDay / 2;
			model.step = cursorHour;
			model.name = weekdayName(cursorDayOfWeek) + " " + DateTimes.formatDate(cursor.getTime(), stringTable[62]);
			// The next weekday wraps Saturday (7) to Sunday (1).
			model.note = weekdayName(cursorDayOfWeek + 1 == 8 ? 1 : cursorDayOfWeek + 1) + " "
					+ DateTimes.formatDate(unitBoundary(cursor, ValueConverter.HALF_DAY, 1).getTime(),
							stringTable[62]);
			model.phase = model.offset - 1;
			break;

		// One column per day, 7 in all. `phase` is 1 here and `offset - 1` in the finer scales.
		case HALF_DAY:
			model.sequence = getWidth() / 7;
			model.offset = 7;
			model.step = cursorDayOfWeek;
			model.name = stringTable[63] + weekOfYear + stringTable[59] + cursorYear + "";
			model.note = stringTable[0] + (weekOfYear + 1) + stringTable[49] + cursorYear + "";
			model.phase = 1;
			break;

		// Five columns, one per week, labelled from the cursor's week of the year.
		case WEEKLY:

			model.sequence = getWidth() / 5;
			model.offset = 5;
			model.step = weekOfYear;

			model.name = monthName(cursorMonth) + " " + cursorYear;
			// `% 12` wraps December (11) to January (0).
			model.note = monthName((cursorMonth + 1) % 12) + " " + cursorYear;
			model.phase = 0;
			int daysFromMonday = cursorDayOfWeek - 2;
			break;

		case MONTHLY:
			model.sequence = getWidth() / 12;
			model.offset = 12;
			model.step = cursorMonth;
			model.name = cursorYear + "";
			model.note = (cursorYear + 1) + "";
			model.phase = 0;

			// Pixels per day across a full year. For example, 1200 / 365 ≈ 3.29.
			model.amount = (double) getWidth() / lastDayOfYear;
			break;

		case YEAR:

			break;
		}
	}

	/**
	 * Pixel distance between the cursor and one unit after it. The header uses it to centre labels
	 * in their columns and to place the half-day midlines.
	 */
	protected int getColumnWidth() {
		int column0 = timeAxisWidth + dateToX(offsetDate(cursor, model.period, 0), cursor, model.period,
				getWidth() - timeAxisWidth);
		int column1 = timeAxisWidth + dateToX(offsetDate(cursor, model.period, 1), cursor, model.period,
				getWidth() - timeAxisWidth);
		return column1 - column0;
	}

	/**
	 * Draws the two header bands, the unit labels and grid lines for `offset + 7` columns, the
	 * boundary to the next coarser unit, the name and note on either side of that boundary, and
	 * the label-column corner. It always returns true.
	 */
	protected boolean paintHeader(Graphics2D gc, Calendar cursor) {
		String[] layoutValues = Project2.getLayoutValues();
		Hashtable fontAttributes = new Hashtable();
		fontAttributes.put(TextAttribute.FAMILY, stringTable[8]);
		fontAttributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		fontAttributes.put(TextAttribute.SIZE, 50);
		AffineTransform viewTransform = new AffineTransform();
		viewTransform.setToIdentity();
		int scrollX = 0, scrollY = 0;
		if (bounds != null) {
			scrollX = bounds.x;
			scrollY = 2 * bounds.y;
		}
		Color color = new Color(200, 200, 200);
		Color color2 = new Color(0, 0, 200);
		Stroke noStroke = new BasicStroke(2);
		Stroke noStroke2 = new BasicStroke(0);
		// Top band across the full width; the second band below it is a lighter fill.
		TextRenderer.drawRectangle(gc,
				new Point2(scrollX, scrollY), getWidth(), firstRowTop,
				FillStyle.FILLED_AND_HEDGE, color, color2, noStroke, noStroke2, null, null);
		Color color2_ = new Color(220, 220, 220);
		TextRenderer.drawRectangle(gc,
				new Point2(scrollX, scrollY + firstRowTop), getWidth(), headerHeight - firstRowTop,
				FillStyle.FILLED, color2_, null, null, null, null, null);

		Color gridPenColor = new Color(0, 0, 200);
		Stroke gridPen = new BasicStroke(0);
		Composite compositeNone = null;

		// Columns start at the cursor's unit start. For example, `MONTHLY` makes 19 passes, from
		// the cursor's month onward.
		int prevX = timeAxisWidth;
		int columnWidth = getColumnWidth();
		for (int i = 0; i < model.offset + 7; i++) {

			Calendar gridDate = startOfUnit(cursor, model.period, i);
			int columnX = timeAxisWidth + dateToX(gridDate, cursor, model.period, getWidth() - timeAxisWidth);

			// In the day scale, each column also gets a dashed midline, which splits the day into
			// halves.
			if (model.period == ValueConverter.HALF_DAY) {
				Stroke inputStroke = null;
				inputStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[] { 5 },
						0.0f);
				Color color4 = new Color(200, 200, 200);

				if (columnX >= timeAxisWidth) {
					TextRenderer.drawLine(gc,
							new Point2(scrollX + columnX + columnWidth / 2, scrollY + headerHeight),
							new Point2(scrollX + columnX + columnWidth / 2, scrollY + this.getHeight()),
							color4, inputStroke, compositeNone);
				}

			}

			gridPenColor = new Color(150, 150, 150);
			gridPen = new BasicStroke(1.0f);
			// Grid lines left of the label column are skipped, so columns before the cursor leave
			// no line in the label area.
			if (columnX >= timeAxisWidth) {
				TextRenderer.drawLine(gc,
						new Point2(scrollX + columnX, scrollY + firstRowTop),
						new Point2(scrollX + columnX, scrollY + this.getHeight()),
						gridPenColor, gridPen, compositeNone);
			}

			// The label index comes from `model.step` plus the column number, so
			// `updateScaleLabels` must have run for the current period.
			String labelText = labelText(labelIndex(i)) + "";

			Color color3 = new Color(0, 0, 0);
			Color color3_ = new Color(0, 0, 0);
			boolean edged = false;

			String font2 = stringTable[44];
			int fontSize2 = 18;
			int fontStyle2 = Font.PLAIN;
			int alignment2 = 1;
			float angle2 = 0;
			Font font_ = new Font(font2, fontStyle2, fontSize2);
			float height2 = TextRenderer.getTextHeight(gc, labelText, font_);
			float width2 = TextRenderer.getTextWidth(gc, labelText, font_);
			// The label is centred horizontally in its column and vertically in the second header
			// row.
			TextRenderer.drawText(gc, labelText,
					new Point2(
							scrollX + columnX + 0.5 * columnWidth - 0.5 * width2,
							scrollY + headerHeight - 0.5 * subtitleHeight + 0.5 * height2),
					font_, edged, color3, color3_, alignment2, angle2, viewTransform);

		}

		// Boundary between the current and the next unit of the coarser scale.
		ValueConverter nextScale = coarserScale(ValueConverter.MONTHLY);
		// `coarserScale` switches on `model.period`, not on its argument, so this is the start of
		// the next coarser unit. For example, `MONTHLY` leads to `YEAR`, whose boundary is 1
		// January of the next year.
		int boundaryX = timeAxisWidth
				+ dateToX(unitBoundary(cursor, nextScale, 1), cursor, model.period, getWidth() - timeAxisWidth);
		TextRenderer.drawLine(gc,
				new Point2(scrollX + boundaryX, scrollY + 0),
				new Point2(scrollX + boundaryX, scrollY + firstRowTop),
				gridPenColor, gridPen, compositeNone);

		String name = model.name;
		Color textColor = new Color(0, 0, 0);
		Color textColor2 = new Color(0, 0, 0);
		boolean edged = false;
		String fontName = stringTable[10];
		int fontStyle = Font.PLAIN;
		int fontSize = 18;
		int alignment = 1;
		float angle = 0;
		Font font = new Font(fontName, fontStyle, fontSize);
		float nameHeight = TextRenderer.getTextHeight(gc, name, font);
		float nameWidth = TextRenderer.getTextWidth(gc, name, font);
		// The name is centred between the label column and the boundary; the note is centred
		// between the boundary and the right edge.
		TextRenderer.drawText(gc, name,
				new Point2(
						scrollX + timeAxisWidth + (boundaryX - timeAxisWidth) / 2 - 0.5 * nameWidth,
						scrollY + firstRowTop / 2 + 0.5 * nameHeight),
				font, edged, textColor, textColor2, alignment, angle, viewTransform);
		String note = model.note;
		float noteHeight = TextRenderer.getTextHeight(gc, note, font);
		float noteWidth = TextRenderer.getTextWidth(gc, note, font);
		TextRenderer.drawText(gc, note,
				new Point2(
						scrollX + boundaryX + (getWidth() - boundaryX) / 2 - 0.5 * noteWidth,
						scrollY + firstRowTop / 2 + 0.5 * noteHeight),
				font, edged, textColor, textColor2, alignment, angle, viewTransform);

		Color axisColor = new Color(200, 200, 200);
		Color axisColor2 = new Color(0, 0, 200);
		Stroke axisStroke = new BasicStroke(2);
		Stroke axisStroke2 = new BasicStroke(0);
		// Repaints the label-column corner over the header rows, so labels and lines that run into
		// it are covered.
		TextRenderer.drawRectangle(gc,
				new Point2(scrollX, scrollY), timeAxisWidth, firstRowTop,
				FillStyle.FILLED_AND_HEDGE, axisColor, axisColor2, axisStroke, axisStroke2, null, null);
		Color axisColor3 = new Color(220, 220, 220);
		TextRenderer.drawRectangle(gc,
				new Point2(scrollX, scrollY + firstRowTop), timeAxisWidth, headerHeight - firstRowTop,
				FillStyle.FILLED, axisColor3, null, null, null, null, null);
		// When the label column is hidden, it is blanked in white below the header.
		if (!controller.isLabelColumnVisible()) {
			Color blankColor = new Color(255, 255, 255);
			TextRenderer.drawRectangle(gc,
					new Point2(0.0, scrollY + headerHeight), timeAxisWidth, getHeight(),
					FillStyle.FILLED, blankColor, null, null, null, null, null);
		}

		Color lineColor = new Color(0, 0, 0);
		Stroke lineStroke = new BasicStroke(1.0f);
		Composite compositeNone2 = null;
		// Separators: a thin line under the title row, and thicker lines under the header and
		// right of the label column.
		TextRenderer.drawLine(gc,
				new Point2(scrollX, scrollY + firstRowTop),
				new Point2(scrollX + getWidth(), scrollY + firstRowTop),
				lineColor, lineStroke, compositeNone2);
		TextRenderer.drawLine(gc,
				new Point2(scrollX, scrollY + headerHeight),
				new Point2(scrollX + getWidth(), scrollY + headerHeight),
				lineColor, new BasicStroke(2.0f), compositeNone2);
		TextRenderer.drawLine(gc,
				new Point2(scrollX + timeAxisWidth, scrollY),
				new Point2(scrollX + timeAxisWidth, scrollY + getHeight()),
				lineColor, new BasicStroke(2.0f), compositeNone2);
		// When runtime flags are present, the shared layout values are replaced with a fresh
		// two-slot array.
		if (RuntimeFlags.current() != null) {
			Project2.setLayoutValues(new String[2]);
		}
		return true;
	}

	/**
	 * Shades off-period columns. In the day scale these are Saturdays and Sundays; in the hour,
	 * minute and second scales they are units whose hour is 0–7 or 21–23. It always returns true.
	 */
	protected boolean paintGrid(Graphics2D gc, Calendar cursor) {

		Hashtable fontAttributes = new Hashtable();
		String[] layoutValues = Project2.getLayoutValues();
		fontAttributes.put(TextAttribute.FAMILY, stringTable[34]);
		fontAttributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		fontAttributes.put(TextAttribute.SIZE, 50);
		AffineTransform viewTransform = new AffineTransform();
		viewTransform.setToIdentity();
		int scrollX = 0, scrollY = 0;
		// When `bounds` is set, that area is cleared before shading.
		if (bounds != null) {
			int boundsX = bounds.x;
			scrollY = bounds.y;
			gc.clearRect(2 * boundsX, 2 * scrollY, bounds.width, bounds.height);
		}
		Color color = new Color(200, 200, 200);
		Color color2 = new Color(0, 0, 200);
		Stroke noStroke = new BasicStroke(2);
		Stroke noStroke2 = new BasicStroke(0);
		Composite compositeNone = null;
		Composite compositeNone2 = null;

		int prevX = timeAxisWidth;
		// Walks the same `offset + 7` columns as the header. `prevX` carries the previous column's
		// x, which `paintColumn` needs for the width.
		for (int i = 0; i < model.offset + 7; i++) {

			Calendar gridDate = startOfUnit(cursor, model.period, i);
			int columnX = timeAxisWidth + dateToX(gridDate, cursor, model.period, getWidth() - timeAxisWidth);

			if (model.period == ValueConverter.HALF_DAY) {
				int dayOfWeek = gridDate.get(Calendar.DAY_OF_WEEK);
				if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
					paintColumn(gc, cursor, scrollY, color, noStroke, noStroke2, compositeNone,
							compositeNone2, prevX, columnX, i);

				}

			}
			if (model.period == ValueConverter.HOURLY) {
				int hour = gridDate.get(Calendar.HOUR_OF_DAY);
				if ((hour >= 0 && hour <= 7) || (hour >= 21 && hour <= 23)) {
					paintColumn(gc, cursor, scrollY, color, noStroke, noStroke2, compositeNone,
							compositeNone2, prevX, columnX, i);

				}
			}
			if (model.period == ValueConverter.MINUTLY || model.period == ValueConverter.SECONDLY) {
				int hour = gridDate.get(Calendar.HOUR_OF_DAY);
				if ((hour >= 0 && hour <= 7) || (hour >= 21 && hour <= 23)) {

					paintColumn(gc, cursor, scrollY, color, noStroke, noStroke2, compositeNone,
							compositeNone2, prevX, columnX, i);
				}

			}

			// Updated on every pass, shaded or not, so the next width is always measured from the
			// column just before it.
			prevX = columnX;
		}
		return true;
	}

	/**
	 * Fills one shaded column starting at `columnX`, normally using the previous column's width.
	 * When that width is zero or negative, as with the first column at the label edge, it starts
	 * at the label column and takes its width from the next grid date.
	 */
	private void paintColumn(Graphics2D gc, Calendar cursor, int scrollY, Paint color, Stroke noStroke,
			Stroke noStroke2, Composite compositeNone, Composite compositeNone2, int prevX, int columnX, int i) {
		String[] layoutValues = Project2.getLayoutValues();
		Color backColor = new Color(200, 200, 200);
		int lineColumnX = columnX, columnWidth = 0;
		// For example, if the first column and `prevX` are both 400 and the next column is at 500,
		// the rectangle runs from 400 and is 100 px wide.
		if (lineColumnX - prevX <= 0) {
			Calendar gridDate2 = startOfUnit(cursor, model.period, i + 1);
			int columnX2 = timeAxisWidth + dateToX(gridDate2, cursor, model.period, getWidth() - timeAxisWidth);

			lineColumnX = timeAxisWidth;
			columnWidth = columnX2 - timeAxisWidth;
			if (layoutValues == null) {
				columnWidth = lineColumnX - prevX;
			}
		} else {
			columnWidth = lineColumnX - prevX;
		}

		// The rectangle starts below the title row and is as tall as the whole component.
		TextRenderer.drawRectangle(gc, new Point2(lineColumnX, scrollY + firstRowTop),
				columnWidth, this.getHeight(), FillStyle.FILLED, color, backColor, noStroke, noStroke2, compositeNone,
				compositeNone2);
	}

	/**
	 * Returns the next coarser scale for `model.period`; the parameter is returned only if the
	 * period matches no case. `YEAR` maps to itself.
	 */
	protected ValueConverter coarserScale(ValueConverter timeScale) {
		String[] layoutValues = Project2.getLayoutValues();
		switch (model.period) {
		case YEAR:
			timeScale = ValueConverter.YEAR;
			break;
		case MONTHLY:
			timeScale = ValueConverter.YEAR;
			break;
		case WEEKLY:
			timeScale = ValueConverter.MONTHLY;
			break;
		case HALF_DAY:
			timeScale = ValueConverter.WEEKLY;
			break;
		case HOURLY:
			timeScale = ValueConverter.HALF_DAY;
			break;
		case MINUTLY:
			timeScale = ValueConverter.HOURLY;
			break;
		case SECONDLY:
			timeScale = ValueConverter.MINUTLY;
			break;
		}
		return timeScale;
	}

	/**
	 * Returns the next finer scale for `model.period`, likewise ignoring the parameter. `SECONDLY`
	 * maps to itself, so zooming in stops there.
	 */
	protected ValueConverter finerScale(ValueConverter timeScale) {
		String[] layoutValues = Project2.getLayoutValues();
		switch (model.period) {
		case YEAR:
			timeScale = ValueConverter.MONTHLY;
			break;
		case MONTHLY:
			timeScale = ValueConverter.WEEKLY;
			break;
		case WEEKLY:
			timeScale = ValueConverter.HALF_DAY;
			break;
		case HALF_DAY:
			timeScale = ValueConverter.HOURLY;
			break;
		case HOURLY:
			timeScale = ValueConverter.MINUTLY;
			break;
		case MINUTLY:
			timeScale = ValueConverter.SECONDLY;
			break;
		case SECONDLY:
			timeScale = ValueConverter.SECONDLY;
			break;
		}
		return timeScale;
	}

	/**
	 * Copies `gridDate`'s fields into a new Calendar, with `day` units added to the field for
	 * `timeScale`. The lenient Calendar normalises overflow; for example, second 59 plus 2 becomes
	 * second 1 of the next minute. Unhandled scales give null.
	 */
	protected Calendar offsetDate(Calendar gridDate, ValueConverter timeScale, int day) {
		String[] layoutValues = Project2.getLayoutValues();
		Calendar result = Calendar.getInstance();
		long millis = 0;
		switch (timeScale) {
		case SECONDLY:
			result.set(gridDate.get(Calendar.YEAR), gridDate.get(Calendar.MONTH), gridDate.get(Calendar.DAY_OF_MONTH),
					gridDate.get(Calendar.HOUR_OF_DAY), gridDate.get(Calendar.MINUTE),
					gridDate.get(Calendar.SECOND) + day * 1);
			return result;
		case MINUTLY:
			result.set(gridDate.get(Calendar.YEAR), gridDate.get(Calendar.MONTH), gridDate.get(Calendar.DAY_OF_MONTH),
					gridDate.get(Calendar.HOUR_OF_DAY), gridDate.get(Calendar.MINUTE) + day * 1,
					gridDate.get(Calendar.SECOND));
			return result;
		case HOURLY:
			result.set(gridDate.get(Calendar.YEAR), gridDate.get(Calendar.MONTH), gridDate.get(Calendar.DAY_OF_MONTH),
					gridDate.get(Calendar.HOUR_OF_DAY) + day * 1, gridDate.get(Calendar.MINUTE),
					gridDate.get(Calendar.SECOND));
			return result;
		// The day scale adds whole days and the week scale adds 7 days per unit; neither truncates
		// the time of day.
		case HALF_DAY:
			result.set(gridDate.get(Calendar.YEAR), gridDate.get(Calendar.MONTH),
					gridDate.get(Calendar.DAY_OF_MONTH) + 1 * day, gridDate.get(Calendar.HOUR_OF_DAY),
					gridDate.get(Calendar.MINUTE), gridDate.get(Calendar.SECOND));
			return result;
		case WEEKLY:
			result.set(gridDate.get(Calendar.YEAR), gridDate.get(Calendar.MONTH),
					gridDate.get(Calendar.DAY_OF_MONTH) + 7 * day, gridDate.get(Calendar.HOUR_OF_DAY),
					gridDate.get(Calendar.MINUTE), gridDate.get(Calendar.SECOND));
			return result;
		case MONTHLY:
			result.set(gridDate.get(Calendar.YEAR), gridDate.get(Calendar.MONTH) + day, gridDate.get(Calendar.DAY_OF_MONTH),
					gridDate.get(Calendar.HOUR_OF_DAY), gridDate.get(Calendar.MINUTE),
					gridDate.get(Calendar.SECOND));
			return result;
		case YEAR:
			result.set(gridDate.get(Calendar.YEAR) + day, gridDate.get(Calendar.MONTH), gridDate.get(Calendar.DAY_OF_MONTH),
					gridDate.get(Calendar.HOUR_OF_DAY), gridDate.get(Calendar.MINUTE),
					gridDate.get(Calendar.SECOND));
			return result;
		default:
			return null;
		}
	}

	/**
	 * Truncates the cursor to the start of its unit, at midnight or the top of the hour, minute or
	 * second, then advances `unitCount` units. Callers use it for grid column starts. Unhandled
	 * units give null.
	 */
	protected Calendar startOfUnit(Calendar cursor, ValueConverter unit, int unitCount) {
		String[] layoutValues = Project2.getLayoutValues();

		Calendar startDate = Calendar.getInstance();
		switch (unit) {

		case YEAR:
			startDate.set(cursor.get(Calendar.YEAR) + unitCount, Calendar.JANUARY, 1, 0, 0, 0);
			return startDate;
		case MONTHLY:
			startDate.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH) + unitCount, 1, 0, 0, 0);
			return startDate;
		// Weeks start on Monday. Sunday (1) goes back 6 days, and any other day goes back
		// `DAY_OF_WEEK - 2`; for example, Wednesday (4) goes back 2.
		case WEEKLY:

			int weekDayOffset = (cursor.get(Calendar.DAY_OF_WEEK) == 1 ? 6 : cursor.get(Calendar.DAY_OF_WEEK) - 2);
			startDate.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH),
					cursor.get(Calendar.DAY_OF_MONTH) - weekDayOffset + 7 * unitCount, 0, 0, 0);
			return startDate;
		case HALF_DAY:
			startDate.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH),
					cursor.get(Calendar.DAY_OF_MONTH) + unitCount, 0, 0, 0);
			return startDate;
		case HOURLY:

			startDate.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH), cursor.get(Calendar.DAY_OF_MONTH),
					cursor.get(Calendar.HOUR_OF_DAY) + unitCount, 0, 0);
			return startDate;
		case MINUTLY:

			startDate.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH), cursor.get(Calendar.DAY_OF_MONTH),
					cursor.get(Calendar.HOUR_OF_DAY), cursor.get(Calendar.MINUTE) + unitCount, 0);
			return startDate;
		case SECONDLY:

			startDate.set(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH), cursor.get(Calendar.DAY_OF_MONTH),
					cursor.get(Calendar.HOUR_OF_DAY), cursor.get(Calendar.MINUTE), cursor.get(Calendar.SECOND) + unitCount);
			return startDate;
		default:
			return null;
		}
	}

	/**
	 * Returns the unit start `offset` units from `time`. For `YEAR` and `WEEKLY` the offset is
	 * ignored, and the result is the start of the next year or the next Monday.
	 */
	public Calendar unitBoundary(Calendar time, ValueConverter unit, int offset) {
		String[] layoutValues = Project2.getLayoutValues();
		Calendar startDate = Calendar.getInstance();
		long millis = 0;
		switch (unit) {

		case YEAR:

			// `month + (12 - month)` is always 12, which the lenient Calendar rolls to January of
			// the next year.
			int monthsLeft = 12 - time.get(Calendar.MONTH);
			startDate.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + monthsLeft, 1, 0, 0, 0);

			return startDate;
		case MONTHLY:

			startDate.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + offset, 1, 0, 0, 0);

			return startDate;
		case WEEKLY:
			// Days to the next Monday: `9 - DAY_OF_WEEK`. For example, Wednesday (4) gives 5 and
			// Saturday (7) gives 2.
			int firstDay = 9 - time.get(Calendar.DAY_OF_WEEK);

			// Sunday would give 8, so it is set to 1, the next day.
			firstDay = time.get(Calendar.DAY_OF_WEEK) == 1 ? 1 : firstDay;

			startDate.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH) + firstDay,
					0, 0, 0);

			return startDate;
		case HALF_DAY:

			startDate.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH) + offset,
					0, 0, 0);

			return startDate;

		case HOURLY:
			startDate.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH),
					time.get(Calendar.HOUR_OF_DAY) + offset, 0, 0);
			return startDate;

		case MINUTLY:

			startDate.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH),
					time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE) + offset, 0);

			return startDate;
		case SECONDLY:

			startDate.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH),
					time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND) + offset);

			return startDate;
		default:
			return null;
		}
	}

	/**
	 * Shifts the cursor in place by `offset` units of `unit`, then repaints. `YEAR` and other
	 * units fall to the default and leave the fields unchanged. For example, day 30 plus 7 in the
	 * week scale rolls into the next month.
	 */
	protected void moveDate(Calendar cursor, ValueConverter unit, int offset) {
		int year = cursor.get(Calendar.YEAR), month = cursor.get(Calendar.MONTH), day = cursor.get(Calendar.DAY_OF_MONTH),
				hour = cursor.get(Calendar.HOUR_OF_DAY), minute = cursor.get(Calendar.MINUTE),
				second = cursor.get(Calendar.SECOND);
		String[] layoutValues = Project2.getLayoutValues();
		switch (unit) {

		case MONTHLY:
			month += offset;
			break;
		case WEEKLY:
			day += 7 * offset;
			break;
		case HALF_DAY:
			day += offset;
			break;
		case HOURLY:
			hour += offset;
			break;
		case MINUTLY:
			minute += offset;
			break;
		case SECONDLY:
			second += offset;
			break;
		default:
			break;
		}
		// Rebuilding the Calendar from its fields drops milliseconds only if they were already
		// clear; overflowing fields are normalised by the lenient Calendar.
		cursor.set(year, month, day, hour, minute, second);
		this.repaint();
	}

	/**
	 * Height of the scrolled content: the two header rows (80 px) plus 40 px per shown entry and
	 * 30 px per sub-item. For example, two shown entries, one with 3 sub-items, give 80 + 40 + 40
	 * + 90 = 250. `controller` must be non-null; a null project gives just 80.
	 */
	protected int getContentHeight() {

		String[] layoutValues = Project2.getLayoutValues();

		int h = 0;
		h = h + titleHeight + subtitleHeight;
		Project2 cntrl = controller.getController();
		if (cntrl == null) {
			return h;
		}

		for (Iterator iter = cntrl.getEntries().iterator(); iter.hasNext();) {
			ReportEntry node = (ReportEntry) iter.next();
			// This works out to `isShowAll() || node.isEnabled()`.
			if (!cntrl.isShowAll() && node.isEnabled() || cntrl.isShowAll()) {
				h += itemHeight;

				ArrayList previous = node.getSubItems();
				// A null sub-item list adds nothing.
				h += previous != null ? previous.size() * itemSpacing : 0;

			}
		}

		return h;
	}

	/**
	 * Converts column `column` into the value its label shows, starting from `model.step`. `YEAR`
	 * and other periods give -1.
	 */
	protected int labelIndex(int column) {
		int index = 0;

		switch (model.period) {
		case MONTHLY:
			// Month index 0–11 for `monthName`. For example, step 10 and column 3 give 1
			// (February).
			index = (model.step + column) % yearCells;

			break;
		case WEEKLY:
			// Weeks run 1–52: a remainder of 0 shows as 52. For example, step 50 and column 3 give
			// 53 % 52 = 1.
			index = (model.step + column) % weeksPerYear;
			index = index == 0 ? 52 : index;
			break;
		case HALF_DAY:
			// Weekday numbers 1–7 wrap once. For example, step 6 and column 3 give 9 - 7 = 2
			// (Monday). A sum above 14 stays above 7 and gets `weekdayName`'s default text.
			index = model.step + column;
			if (model.step + column > 7) {
				index = model.step + column - 7;
			}
			break;
		case HOURLY:
			index = (model.step + column) % hoursPerDay;
			break;
		case MINUTLY:
			// Minutes and seconds both wrap at 60.
			index = (model.step + column) % secondsPerMinute;
			break;
		case SECONDLY:
			index = (model.step + column) % minutesPerHour;
			break;
		default:
			index = -1;
			break;
		}

		return index;

	}

	/**
	 * Builds the header label for an index from `labelIndex`: a month name, the week prefix with a
	 * number, a weekday name, or a plain number, with a suffix in the minute scale. `YEAR` gives
	 * no text.
	 */
	protected String labelText(int index) {
		String text = "";
		switch (model.period) {
		case YEAR:
			text += "";
			break;

		case MONTHLY:
			text += monthName(index);
			break;

		case WEEKLY:
			text += stringTable[0] + index;
			break;

		case HALF_DAY:
			text += weekdayName(index);
			break;

		case HOURLY:
			text += index + "";
			break;

		case MINUTLY:
			text += index + stringTable[16];
			break;

		case SECONDLY:
			text += index + "";
			break;
		default:
			text = "";
			break;

		}
		return text;
	}

	/**
	 * Expects Calendar weekday numbers 1–7; any other index gets the default entry.
	 */
	protected String weekdayName(int index) {
		String text = stringTable[22];

		if (index == Calendar.MONDAY) {
			text = stringTable[35];
		}

		if (index == Calendar.TUESDAY) {
			text = stringTable[25];
		}

		if (index == Calendar.WEDNESDAY) {
			text = stringTable[5];
		}

		if (index == Calendar.THURSDAY) {
			text = stringTable[26];
		}

		if (index == Calendar.FRIDAY) {
			text = stringTable[3];
		}

		if (index == Calendar.SATURDAY) {
			text = stringTable[13];
		}

		if (index == Calendar.SUNDAY) {
			text = stringTable[61];
		}

		return text;
	}

	/**
	 * Expects Calendar month numbers 0–11; any other index gets the default entry.
	 */
	protected String monthName(int index) {
		String text = stringTable[29];
		if (index == Calendar.JANUARY) {
			text = stringTable[2];
		}

		if (index == Calendar.FEBRUARY) {
			text = stringTable[30];
		}

		if (index == Calendar.MARCH) {
			text = stringTable[64];
		}

		if (index == Calendar.APRIL) {
			text = stringTable[50];
		}

		if (index == Calendar.MAY) {
			text = stringTable[48];
		}

		if (index == Calendar.JUNE) {
			text = stringTable[36];
		}

		if (index == Calendar.JULY) {
			text = stringTable[27];
		}

		if (index == Calendar.AUGUST) {
			text = stringTable[19];
		}

		if (index == Calendar.SEPTEMBER) {
			text = stringTable[54];
		}

		if (index == Calendar.OCTOBER) {
			text = stringTable[53];
		}

		if (index == Calendar.NOVEMBER) {
			text = stringTable[42];
		}

		if (index == Calendar.DECEMBER) {
			text = stringTable[31];
		}

		return text;
	}

	/**
	 * The component handlers do nothing.
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Only repaints. The Ctrl state that the wheel handler checks comes from `matches`, not from
	 * here.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		e.getKeyCode();
		repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		e.getKeyCode();
		repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/** Changes the time scale while the control key is held, otherwise scrolls. */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Without Ctrl, the event is sent on to the scroll pane with its source changed, so the
		// pane scrolls as if it had received the event.
		String[] layoutValues = Project2.getLayoutValues();
		Defaults applet = this;
		if (pressedKey != KeyEvent.VK_CONTROL) {
			e.setSource(scrollPane);
			scrollPane.dispatchEvent(e);
			return;
		}

		ValueConverter oldPeriod = applet.model.period;

		// A negative rotation (wheel away from the user) makes the scale coarser, but never
		// coarser than `MONTHLY`, because `YEAR` is replaced. Any other rotation makes it finer,
		// down to `SECONDLY`.
		if (e.getWheelRotation() < 0) {
			String message = stringTable[47]
					+ -e.getWheelRotation()
					+ stringTable[45];
			ValueConverter newPeriod = applet.coarserScale(applet.model.period);
			if (ValueConverter.YEAR == newPeriod) {
				newPeriod = ValueConverter.MONTHLY;
			}
			applet.model.period = newPeriod;
		} else {
			String message = stringTable[58]
					+ e.getWheelRotation() + stringTable[55];
			ValueConverter newPeriod = applet.finerScale(applet.model.period);
			applet.model.period = newPeriod;
		}

		// Refreshes `model.offset` for the new period before it is used to re-centre.
		applet.updateScaleLabels();

		Event3 item = applet.selection.selectedBusiness;

		if (item != null) {
			applet.hoveredItem = item;
		}

		// When there is a hovered item, the cursor is set to half a view before the item's start.
		// For example, at `HOURLY` (offset 12) the cursor moves 6 hours before the start.
		if (applet.hoveredItem != null) {

			applet.cursor.setTime(applet.hoveredItem.getStart().getTime());
			Calendar offsetDate = applet.offsetDate(applet.cursor, applet.model.period, -applet.model.offset / 2);
			applet.cursor.setTime(offsetDate.getTime());
			applet.repaint();
			applet.pressedKey = -1;
			return;
		}

		// Otherwise the centre is kept: the time spans of the area under the old and the new
		// period are compared, and the cursor moves back by half the difference. For example,
		// going from 12 h to 24 h moves it 6 h earlier, so the middle date stays the same.
		Calendar d2 = applet.xToDate(applet.getWidth() - timeAxisWidth, applet.cursor, oldPeriod, applet.getWidth());
		Calendar d1 = applet.xToDate(applet.getWidth() - timeAxisWidth, applet.cursor, applet.model.period,
				applet.getWidth());

		long width2 = d2.getTimeInMillis() - applet.cursor.getTimeInMillis();
		long width1 = d1.getTimeInMillis() - applet.cursor.getTimeInMillis();

		long startOffset = (width1 - width2) / 2;

		applet.cursor.setTimeInMillis(applet.cursor.getTimeInMillis() - startOffset);

		applet.repaint();
		// Cleared so that the next wheel step zooms only after another Ctrl event.
		applet.pressedKey = -1;
	}

	/**
	 * Handles a drag in one of two ways. On the selected enabled item, it moves the item or one of
	 * its ends and returns. Otherwise, with the left button, it pans the view by whole units.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {

		int dx = (int) (e.getX() - pressPoint.x), dy = (int) (e.getY() - pressPoint.y);

		String[] layoutValues = Project2.getLayoutValues();
		Defaults applet = this;

		String operation = "";

		Event3 active = applet.selection.selectedBusiness;

		Calendar selectedDate = Calendar.getInstance();
		Calendar endDate = Calendar.getInstance();

		if (applet.selection.selectedBusiness != null) {
			selectedDate = applet.selection.selectedBusiness.getStart();

			endDate = applet.selection.selectedBusiness.getEnd();
		}

		Calendar
				minStartDate = Calendar.getInstance(),
				maxEndDate = Calendar.getInstance(),
				maxStartDate = Calendar.getInstance(),
				minEndDate = Calendar.getInstance();
		if (applet.selection.selectedBusiness != null) {
			minStartDate = applet.selection.selectedBusiness.getMinStart();
			maxEndDate = applet.selection.selectedBusiness.getMaxEnd();
			maxStartDate = applet.selection.selectedBusiness.getMaxStart();
			minEndDate = applet.selection.selectedBusiness.getMinEnd();
		}
		// The item is edited only when the selected business item is also the selected activity.
		if (active != null && applet.selection.selectedBusiness == applet.selection.selectedActivity) {
			if (applet.selection.selectedBusiness.isEnabled()) {
				int columnX1 = dateToX(applet.selectionStart, applet.cursor, applet.model.period,
						applet.getWidth() - timeAxisWidth),
						columnX2 = dateToX(applet.selectionEnd, applet.cursor, applet.model.period,
								applet.getWidth() - timeAxisWidth);
				// Pixel tolerance: a press within 2 px of the start or end column picks that edge.
				// A press strictly between the two picks the middle. The operation string chosen
				// here decides which branch below runs.
				int columnX3 = 2;
				int pressX = (int) applet.pressPoint.x - timeAxisWidth;
				if (pressX >= (columnX1 - columnX3) && pressX <= (columnX1 + columnX3)) {
					System.out.println(stringTable[28]);
					operation = stringTable[23];
				} else if (pressX >= (columnX2 - columnX3) && pressX <= (columnX2 + columnX3)) {
					System.out.println(stringTable[32]);
					operation = stringTable[6];
				} else if (pressX > (columnX1 + columnX3) && pressX < (columnX2 - columnX3)) {
					System.out.println(stringTable[14]);
					operation = stringTable[6];
				}
			} else {
				// A disabled item shows an information dialog instead of being edited.
				new JOptionPane();
				JOptionPane.showMessageDialog(applet.getController(),
						stringTable[17],
						stringTable[56],
						JOptionPane.INFORMATION_MESSAGE);
				if (layoutValues == null) {
					operation = stringTable[7];
				}
			}
		} else {
			operation = stringTable[7];
		}

		// `offsetStart` is the time under the pointer minus the time under the press point, both
		// measured from the same cursor, so it is the drag distance in time. `offsetEnd` is the
		// item's duration.
		long offsetStart = 0, offsetEnd = 0;
		if (applet.selection.selectedBusiness != null) {
			Calendar selected = xToDate(applet.pressPoint.x, applet.cursor, applet.model.period, applet.getWidth());

			Calendar mousePosition = xToDate(e.getX(), applet.cursor, applet.model.period, applet.getWidth());

			offsetStart = mousePosition.getTimeInMillis() - selected.getTimeInMillis();
			offsetEnd = applet.selection.selectedBusiness.getDuration();

		}
		// Clamps the start shift so that the new start is not before `minStart` or after
		// `maxStart`, and the new end is not after `minEnd`. For example, with start 10:00,
		// `minStart` 9:00, `maxStart` 12:00, a duration of 1 h and `minEnd` 12:30, a +2 h drag
		// becomes +1.5 h.
		long startToMaxStart = maxStartDate.getTimeInMillis() - applet.selectionStart.getTimeInMillis();
		long maxStartToEnd = minEndDate.getTimeInMillis() - (applet.selectionStart.getTimeInMillis() + offsetEnd);
		long deltaS = Math.min(Math.max(offsetStart, -(applet.selectionStart.getTimeInMillis() - minStartDate.getTimeInMillis())),
				Math.min(startToMaxStart, maxStartToEnd));

		// Moves the whole item, keeping its duration. The new start and end are written into the
		// Calendars returned by `getStart()` and `getEnd()`, and the project is then notified.
		if (operation.equals(stringTable[6])) {
			selectedDate.setTimeInMillis(
					applet.selectionStart.getTimeInMillis() + deltaS);

			endDate.setTimeInMillis(selectedDate.getTimeInMillis() + offsetEnd);
			applet.selection.selectedBusiness.setModified(true);
			applet.controller.getController().itemChanged((Item3) applet.selection.selectedBusiness);
			return;
		} else if (operation.equals(stringTable[12])) {
			// Changes the start only and recomputes the duration. When the shifted start would
			// reach the end, it is placed 20 ms before the end.
			if ((applet.selectionStart.getTimeInMillis() + offsetStart) >= endDate.getTimeInMillis()) {

				selectedDate.setTimeInMillis(endDate.getTimeInMillis() - 20);
				if (layoutValues == null) {
					selectedDate.setTimeInMillis(applet.selectionStart.getTimeInMillis() + offsetStart);
				}

			} else {
				selectedDate.setTimeInMillis(applet.selectionStart.getTimeInMillis() + offsetStart);
			}
			applet.selection.selectedBusiness.setDuration(endDate.getTimeInMillis() - selectedDate.getTimeInMillis());
			applet.selection.selectedBusiness.setModified(true);
			applet.controller.getController().itemChanged((Item3) applet.selection.selectedBusiness);
			return;
		} else if (operation.equals(stringTable[43])) {
			// Changes the end only. When the shifted end would reach the start, it is placed 20 ms
			// after the start.
			if ((applet.selectionEnd.getTimeInMillis() + offsetStart) <= selectedDate.getTimeInMillis()) {
				endDate.setTimeInMillis(selectedDate.getTimeInMillis() + 20);
				if (layoutValues == null) {
					endDate.setTimeInMillis(applet.selectionEnd.getTimeInMillis() + offsetStart);
				}
			} else {
				endDate.setTimeInMillis(applet.selectionEnd.getTimeInMillis() + offsetStart);
			}
			applet.selection.selectedBusiness.setDuration(endDate.getTimeInMillis() - selectedDate.getTimeInMillis());
			applet.selection.selectedBusiness.setModified(true);
			applet.controller.getController().itemChanged((Item3) applet.selection.selectedBusiness);
			return;
		}

		// Reached when no edit branch matched. Only a left-button drag pans.
		if (applet.pressButton == MouseEvent.BUTTON1) {
			// Integer division, so only whole units move the view. For example, 100 px per unit
			// and dx = 250 give 2 units, and a drag under 100 px does nothing.
			int unitDiff = dx / applet.model.period.pixelsPerUnit(applet.dragStartDate, applet.getWidth() - timeAxisWidth);
			AppContext controller = applet.controller;
			Project2 cntrl = controller != null ? controller.getController() : null;
			if (cntrl != null) {

				// The cursor is rebuilt from the press snapshot and then moved back, so dragging
				// right shows earlier dates.
				applet.cursor.setTime(applet.dragStartDate.getTime());
				applet.moveDate(applet.cursor, applet.model.period, -unitDiff);
			}
		}

		applet.repaint();
	}

	/**
	 * Builds text from the cursor's day, month and year. The month is made 1-based with the `+ 1`.
	 */
	protected String getDateText() {
		int month = cursor.get(Calendar.MONTH) + 1;
		int hour = cursor.get(Calendar.HOUR_OF_DAY);
		int year = cursor.get(Calendar.YEAR);
		int day = cursor.get(Calendar.DAY_OF_MONTH);
		String date = day + "" + "" + (month < 10 ? "" : "") + month
				+ "" + year;
		return date;
	}

	protected String getHourText() {
		int hour = cursor.get(Calendar.HOUR_OF_DAY);
		return String.valueOf(hour);
	}

	/**
	 * Picks what to describe in this order: the node list (through a `StatusTextBuilder`), then
	 * the selected activity, then the selected node. With a description it shows the tooltip;
	 * without one it moves the popup and clears the remembered source.
	 */
	public void updateTooltip(PointPosition mouse) {
		String[] layoutValues = Project2.getLayoutValues();
		Defaults applet = this;
		float x = 10;

		Describable dto = null;

		if (applet.selection.nodes != null) {
			StatusTextBuilder desc = new StatusTextBuilder(applet);
			dto = desc;
		} else if (applet.selection.selectedActivity != null) {
			dto = applet.selection.selectedActivity;
		} else if (applet.selection.selectedNode != null) {
			dto = applet.selection.selectedNode;
		}

		if (dto != null) {

			applet.showTooltip(mouse, dto);
			if (layoutValues == null) {
				applet.showPopupAt(mouse.x, mouse.y);
			}
		} else {
			applet.showPopupAt(mouse.x, mouse.y);
		}

		applet.repaint();
	}

	/**
	 * Refreshes the selection, fills it for the pointer with a non-painting `paintItems` pass,
	 * then updates the tooltip from the result.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		Defaults applet = this;

		PointPosition mouse = new PointPosition(e.getX(), e.getY());
		applet.selection.refresh();

		applet.paintItems(false, mouse, null, applet.getSelection());

		applet.updateTooltip(mouse);
	}

	public void showTooltip(final PointPosition mouse, final Describable dto) {
		// Rebuilds the popup only when the source differs from the last one shown, so moving over
		// the same item does not recreate it. The description is wrapped between fixed table
		// entries; `css` is null, so the style part is always skipped.
		if (dto != tooltipSource) {
			tooltipSource = dto;
			String css = null;
			String styleHead = stringTable[21];
			styleHead += stringTable[1];
			if (css != null) {
				styleHead += stringTable[37] + css + stringTable[40];
			}
			styleHead += dto.describe();
			styleHead += stringTable[57];
			styleHead += stringTable[11];

			showPopup(mouse, new RawMessage(styleHead));
		}
	}

	/**
	 * Last source shown in a tooltip. `showPopupAt` clears it, so the next `showTooltip` builds a
	 * new popup even for the same source.
	 */
	private Describable tooltipSource;

	/**
	 * A null message moves the popup to extreme coordinates instead of building one.
	 */
	private void showPopup(final PointPosition mouse, @Nullable Message tooltip) {
		if (tooltip == null) {
			showPopupAt(Float.MAX_VALUE, Float.MIN_VALUE);
			return;
		}

		ComponentGroup popup = new ComponentGroup();
		popup.addAction(null, tooltip);
		DebugFlags.showPopup(popup, this, (int) mouse.x, (int) mouse.y);
	}

	/**
	 * Adds the component's screen location to x and y before moving the popup.
	 * `getLocationOnScreen` requires the component to be showing on screen.
	 */
	public void showPopupAt(float x, float y) {
		tooltipSource = null;
		Point displayPosition = Defaults.this.getLocationOnScreen();
		DebugFlags.moveTo(displayPosition.x + x, displayPosition.y + y);
	}

	/**
	 * Left click: fills the selection with a non-painting pass, then remembers the selected
	 * enabled item's start and end for dragging. A double-click on an item centres the view on it;
	 * a double-click on empty space centres it on the clicked date. Right click: opens the item
	 * menu, or a dialog if the item is disabled.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		Defaults applet = this;
		String[] layoutValues = Project2.getLayoutValues();
		PointPosition mouse = new PointPosition(e.getX(), e.getY());

		System.out.println(stringTable[52] + mouse);
		switch (e.getButton()) {

		case MouseEvent.BUTTON1:
			applet.selection.refresh();

			applet.selection.colorCode = 500;

			applet.selection.mode = e.getButton();

			// `flags` stores the click count, so the value 2 below means a double-click.
			applet.selection.flags = e.getClickCount();

			applet.paintItems(false, mouse, null, applet.getSelection());
			if (applet.selection.selectedBusiness != null) {
				if (applet.selection.selectedBusiness == applet.selection.selectedActivity) {
					if (applet.selection.selectedBusiness.isEnabled()) {

						applet.selectionStart.setTime(applet.selection.selectedBusiness.getStart().getTime());
						applet.selectionEnd.setTime(applet.selection.selectedBusiness.getEnd().getTime());
					}
				}
			}

			// Moves the cursor to a unit boundary half a view before the item's start. For
			// example, at `MONTHLY` that is the first day of the month six months earlier.
			if (applet.selection.selectedBusiness != null && applet.selection.flags == 2) {
				applet.cursor.setTime(applet.selection.selectedBusiness.getStart().getTime());
				Calendar offsetDate = applet.unitBoundary(applet.cursor, model.period, -applet.model.offset / 2);
				applet.cursor.setTime(offsetDate.getTime());

			}

			// The business selection is kept only while it matches the activity under the pointer.
			if (applet.selection.selectedBusiness != applet.selection.selectedActivity) {
				applet.selection.selectedBusiness = null;
			}
			if (applet.selection.selectedActivity == null && applet.selection.selectedNode == null) {

				applet.selection.selectedBusiness = null;
				// The clicked x is measured from the label column, and the cursor is set half a
				// view before that date.
				if (applet.selection.flags == 2) {
					applet.hoveredItem = null;

					Calendar selected = applet.xToDate(mouse.x - timeAxisWidth, applet.cursor, applet.model.period,
							applet.getWidth());

					applet.cursor.setTime(selected.getTime());

					Calendar offsetDate = applet.offsetDate(applet.cursor, applet.model.period, -applet.model.offset / 2);
					applet.cursor.setTime(offsetDate.getTime());
				}
			}

			applet.repaint();
			return;
		// The menu is offered only when the selected business item is also the activity under the
		// pointer.
		case MouseEvent.BUTTON3:
			applet.selection.refresh();

			applet.selection.colorCode = 500;

			applet.selection.mode = e.getButton();

			applet.selection.mode = e.getClickCount();

			applet.paintItems(false, mouse, null, applet.selection);
			if (applet.selection.selectedBusiness == null || applet.selection.selectedBusiness != applet.selection.selectedActivity) {
			} else {
				if (applet.selection.selectedBusiness.isEnabled()) {
					PopupMenuBuilder menu = new PopupMenuBuilder(applet.selection.selectedBusiness, applet);
					menu.createPopupMenu(e.getComponent(), (int) mouse.x, (int) mouse.y);
				} else {
					new JOptionPane();
					JOptionPane.showMessageDialog(applet.getController(),
							stringTable[39],
							stringTable[46],
							JOptionPane.INFORMATION_MESSAGE);
				}

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Tells the session that the pointer entered or left this pane; `controller` must be non-null.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {

		controller.getSession().enter(this);
	}

	@Override
	public void mouseExited(MouseEvent e) {

		controller.getSession().leave(this);
	}

	/**
	 * Records the press point, the button and a copy of the cursor. `mouseDragged` measures all
	 * movement from these values.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX(), y = e.getY();
		pressPoint.x = x;
		pressPoint.y = y;
		dragStartDate = Calendar.getInstance();
		dragStartDate.setTime(cursor.getTime());
		pressButton = e.getButton();
	}

	/**
	 * After a left-button release, the selected enabled item's new start and end are saved, so the
	 * next drag starts from where this one left it.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		Defaults applet = this;
		String[] layoutValues = Project2.getLayoutValues();
		Point2 mouse = new Point2(e.getX(), e.getY());
		switch (e.getButton()) {

		case MouseEvent.BUTTON1:
			applet.selection.refresh();

			applet.selection.mode = e.getButton();

			if (applet.selection.selectedBusiness != null) {
				if (applet.selection.selectedBusiness.isEnabled()) {

					applet.selectionStart.setTime(applet.selection.selectedBusiness.getStart().getTime());
					applet.selectionEnd.setTime(applet.selection.selectedBusiness.getEnd().getTime());
					applet.releasePoint = mouse;
				}

			}
			applet.repaint();

		}

	}

	private static JButton createButton(String title, String tooltip, ActionListener l) {
		JButton b = new JButton(title);
		b.setToolTipText(tooltip);
		b.addActionListener(l);
		return b;
	}

	private static boolean isAlwaysTrue() {
		return true;
	}

	/**
	 * Moves the view one unit of the current period backward or forward. `moveDate` repaints as
	 * well, and the method always returns true.
	 */
	public boolean moveBackward() {
		moveDate(cursor, model.period, -1);
		repaint();
		return true;
	}

	public boolean moveForward() {
		moveDate(cursor, model.period, 1);
		repaint();
		return true;
	}

	/**
	 * Several node events only print a table entry, some only repaint, and the rest do nothing.
	 */
	@Override
	public void onNodeAdded(EventContext context) {
		System.out.println(stringTable[15]);
	}

	@Override
	public void onNodeRemoved(EventContext context) {
		System.out.println(stringTable[33]);
	}

	@Override
	public void onNodeChangedC(EventContext context) {
		System.out.println(stringTable[38]);
	}

	@Override
	public void onNodeChangedD(EventContext context) {
		repaint();
	}

	@Override
	public void onNodeChangedE(EventContext context) {
		repaint();
	}

	@Override
	public void onNodeChangedF(EventContext context) {
		repaint();
	}

	@Override
	public void onNodeChangedG(EventContext context) {
		repaint();
	}

	@Override
	public void onNodeChangedH(EventContext context) {
		repaint();
	}

	/**
	 * Records Ctrl for the wheel handler and returns true for every key code.
	 */
	@Override
	public boolean matches(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			pressedKey = KeyEvent.VK_CONTROL;
			return true;

		default:
			return true;
		}

	}

	@Override
	public void onNodeChangedI(EventContext context) {
		System.out.println(stringTable[9]);
	}

	@Override
	public void onNodeChangedJ(EventContext context) {
	}

	@Override
	public void onNodeChangedK(EventContext context) {
	}

	@Override
	public void onNodeChangedL(EventContext context) {
	}

	@Override
	public void onNodeChangedM(EventContext context) {
	}

	@Override
	public void onNodeChangedN(EventContext context) {
	}

	@Override
	public void onNodeChangedO(EventContext context) {
	}

	@Override
	public void onNodeChangedP(EventContext context) {
	}

	/**
	 * Stores the range that `paintItems` draws as dashed start and end lines, then repaints. It
	 * always returns false.
	 */
	@Override
	public boolean matchesRange(long start, long end) {
		rangeStart.setTimeInMillis(start);
		rangeEnd.setTimeInMillis(end);
		repaint();

		return false;
	}

	/**
	 * Collapses the range to its start, so both range lines fall on one column. It always returns
	 * false.
	 */
	@Override
	public boolean isReady() {
		rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());

		return false;
	}

	@Override
	public void onNodeChangedQ(EventContext context) {
	}

	@Override
	public void onNodeChangedR(EventContext context) {
	}

	@Override
	public void onNodeChangedS(EventContext context) {
	}

	@Override
	public void onNodeChangedT(EventContext context) {
	}

	@Override
	public void register(Marker2 m) {
	}

	@Override
	public void onNodeChangedU(EventContext context) {
	}

	@Override
	public void onNodeChangedV(EventContext context) {
	}

	@Override
	public void onNodeChangedW(EventContext context) {
	}

}
